/*
 * Scriptable target type raising onTest2 and onTest3, with tips text on the type and on
 * getMessage.
 */
package quararix.macro.testee.scriptable;

import quararix.macro.Events;
import quararix.macro.Tips;

@Tips("HO_MyTarget's tips.")
@Events({ HE_onTest2.class, HE_onTest3.class })
public interface HO_MyTarget extends HO_Testee {
	public String getTargetMessage();

	@Tips("HO_MyTarget.getMessage()'s tips.")
	public String getMessage();
}
