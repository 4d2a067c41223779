/*
 * Base scriptable interface giving every test host object a message getter and setter.
 */
package quararix.macro.testee.scriptable;

import quararix.macro.HostObject;

public interface HO_Testee extends HostObject {

	public String getMessage();

	public void setMessage(String msg);
}
