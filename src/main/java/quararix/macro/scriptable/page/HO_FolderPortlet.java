/*
 * Extends the dashlet object with a stop-event flag setter and getter, and lists onDBLClick as its
 * only event.
 */
package quararix.macro.scriptable.page;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;

@Events({HE_onDBLClick.class})
@ClientSide
public interface HO_FolderPortlet extends HO_Dashlet{
	@Tips(value = "${HO_FolderPortlet_setStopEvent}")
	@ClientSide
	void setStopEvent(boolean stop);
	
	@Tips(value = "${HO_FolderPortlet_getStopEvent}")
	@ClientSide
	void getStopEvent();
}
