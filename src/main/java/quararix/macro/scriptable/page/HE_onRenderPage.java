/*
 * Describes the onRenderPage host event, one of HO_Page's declared events, with page and
 * page-context argument types.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onRenderPage extends HostEvent{
	public static final String name="onRenderPage";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class};
}
