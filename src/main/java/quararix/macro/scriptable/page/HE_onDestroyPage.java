/*
 * Describes the onDestroyPage host event through its name, a ClientSide module type, and page then
 * page-context argument types.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onDestroyPage extends HostEvent{
	public static final String name="onDestroyPage";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class};

}
