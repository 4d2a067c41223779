/*
 * Host object that always returns the fixed text in MESSAGE.
 */
package quararix.macro.testee;

import quararix.macro.HostObject;

public class MyTarget implements HostObject {
	public static final String MESSAGE = "MyTarget";

	public String getMessage() {
		return MESSAGE;
	}
}
