/*
 * Declares the onCommon host event, which takes no parameters and has a null moduleType, unlike
 * the chart events that fix ClientSide.
 */
package quararix.macro.scriptable;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onCommon extends HostEvent {
	public static String name = "onCommon";
	public static ModuleType moduleType = null;
	public static Class<?>[] parameters = new Class[] {};
}
