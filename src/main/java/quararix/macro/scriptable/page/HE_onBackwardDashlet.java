/*
 * Describes the onBackwardDashlet host event through constants: its name, a ClientSide module
 * type, and page, page-context and dashlet argument types.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onBackwardDashlet extends HostEvent{
	public static final String name="onBackwardDashlet";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class,HO_Dashlet.class};
}
