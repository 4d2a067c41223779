/*
 * Declares a slot handle that exposes its slot id and index as Strings and carries an empty
 * @Events list.
 */
package quararix.macro.scriptable.page;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;

@Tips(value = "${HO_Slot}")
@Events({})
@ClientSide
public interface HO_Slot {
	@Tips(value = "${HO_Slot_getSlotId}")
	@ClientSide
	String getSlotId();
	
	@Tips(value = "${HO_Slot_getIndexInSlot}")
	@ClientSide
	String getIndexInSlot();
	
}
