/*
 * Declares the server-side event onTest2, which takes no parameters and is listed on HO_MyTarget.
 */
package quararix.macro.testee.scriptable;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onTest2 extends HostEvent {
	static final String name = "onTest2";
	static final ModuleType moduleType = ModuleType.ServerSide;
	static final Class<?>[] parameters = {};
}
