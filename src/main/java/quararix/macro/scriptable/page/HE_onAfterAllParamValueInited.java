/*
 * Declares the onAfterAllParamValueInited host event through constants: its name, a ClientSide
 * module type, and page and page-context argument types.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onAfterAllParamValueInited extends HostEvent{
	public static final String name="onAfterAllParamValueInited";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class};
}
