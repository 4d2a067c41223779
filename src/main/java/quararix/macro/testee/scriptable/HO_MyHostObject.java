/*
 * Scriptable host object that adds its own message getter to HO_Testee.
 */
package quararix.macro.testee.scriptable;

public interface HO_MyHostObject extends HO_Testee {
	public String getHostObjectMessage();
}
