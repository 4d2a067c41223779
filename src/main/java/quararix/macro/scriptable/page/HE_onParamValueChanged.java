/*
 * Describes the page-level onParamValueChanged host event, which HO_Page lists in its events, with
 * page, page context and an HO_Param as arguments.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;
import quararix.macro.scriptable.HO_Param;

public interface HE_onParamValueChanged extends HostEvent{
	public static final String name="onParamValueChanged";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class,HO_Param.class};
}
