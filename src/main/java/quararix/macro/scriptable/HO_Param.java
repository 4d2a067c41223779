/*
 * Client-side, read-only view of a report parameter. It gives the parameter's id, name and alias,
 * its parameter type and component type, and two value pairs. Each pair has a display form and a
 * raw form, all returned as String.
 */
package quararix.macro.scriptable;

import quararix.macro.ClientSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips("${HO_Param}")
@ClientSide
public interface HO_Param extends HostObject {

	@Tips("${HO_Param_getId}")
	@ClientSide
	public String getId();

	@Tips("${HO_Param_getName}")
	@ClientSide
	public String getName();
	
	@Tips("${HO_Param_getAlias}")
	@ClientSide
	public String getAlias();
	
	@Tips("${HO_Param_getParamType}")
	@ClientSide
	public String getParamType();

	@Tips("${HO_Param_getComponentType}")
	@ClientSide
	public String getComponentType();
	
	@Tips("${HO_Param_getDisplayValue}")
	@ClientSide
	public String getDisplayValue();

	/**
	 * getValue pairs with getDisplayValue, and getCurrentValue pairs with getCurrentDisplayValue.
	 * Since every getter returns String, callers convert numbers or other types themselves.
	 */
	@Tips("${HO_Param_getValue}")
	@ClientSide
	public String getValue();
	
	@Tips("${HO_Param_getCurrentDisplayValue}")
	@ClientSide
	public String getCurrentDisplayValue();

	@Tips("${HO_Param_getCurrentValue}")
	@ClientSide
	public String getCurrentValue();
}
