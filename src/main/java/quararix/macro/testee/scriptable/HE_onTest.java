/*
 * Declares the server-side event onTest, whose parameters are a String followed by an
 * HO_MyHostObject.
 */
package quararix.macro.testee.scriptable;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onTest extends HostEvent {
	static final String name = "onTest";
	static final ModuleType moduleType = ModuleType.ServerSide;
	static final Class<?>[] parameters = { String.class, HO_MyHostObject.class };
}
