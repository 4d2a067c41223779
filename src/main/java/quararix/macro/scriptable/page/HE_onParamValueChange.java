/*
 * Describes the onParamValueChange host event, with page, page context and an HO_Param as
 * arguments; its constants match onParamValueChanged except for the name.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;
import quararix.macro.scriptable.HO_Param;

public interface HE_onParamValueChange extends HostEvent{
	public static final String name="onParamValueChange";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class,HO_Param.class};

}
