/*
 * Mirrors onBackwardDashlet for the onForwardDashlet host event, with page, page context and
 * dashlet as argument types.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onForwardDashlet extends HostEvent{
	public static final String name="onForwardDashlet";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_Page.class,HO_PageContext.class,HO_Dashlet.class};
}
