/*
 * Scriptable resource type raising onTest, marked for both sides, with one property marked
 * client-side only.
 */
package quararix.macro.testee.scriptable;

import quararix.macro.BothSide;
import quararix.macro.ClientSide;
import quararix.macro.Events;

@Events(HE_onTest.class)
@BothSide
public interface HO_MyResource extends HO_Testee {
	public String getResourceMessage();

	@ClientSide
	public String getClientSideProperty();
}
