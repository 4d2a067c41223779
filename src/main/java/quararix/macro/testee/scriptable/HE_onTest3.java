/*
 * Declares the client-side event onTest3, which takes no parameters and is listed on HO_MyTarget.
 */
package quararix.macro.testee.scriptable;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onTest3 extends HostEvent {
	static final String name = "onTest3";
	static final ModuleType moduleType = ModuleType.ClientSide;
	static final Class<?>[] parameters = {};
}
