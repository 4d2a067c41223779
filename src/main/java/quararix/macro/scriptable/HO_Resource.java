/*
 * Base for resource host objects. HO_Chart, HO_ChartView, HO_Point, HO_Series and HO_FreeReport
 * extend it, inheriting the id, resource type and client id getters.
 */
package quararix.macro.scriptable;

import quararix.macro.HostObject;
import quararix.macro.ResourceType;
import quararix.macro.Tips;

public interface HO_Resource extends HostObject {

	@Tips("${HO_Resource_getId}")
	public String getId();

	@Tips("${HO_Resource_getResourceType}")
	public ResourceType getResourceType();

	@Tips("${ClientID}")
	public String getClientId();
	
}
