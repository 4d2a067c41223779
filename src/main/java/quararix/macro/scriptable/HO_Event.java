/*
 * Scriptable event object exposing the target host object, the event name and the event's
 * arguments as an untyped array.
 */
package quararix.macro.scriptable;

import quararix.macro.BothSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips("${HO_Event}")
@BothSide
public interface HO_Event extends HostObject {

    @Tips("${HO_Event_getTarget}")
    public HostObject getTarget();

    @Tips("${HO_Event_getEventName}")
    public String getEventName();

    @Tips("${HO_Event_getArguments}")
    @BothSide
    public Object[] getArguments();
}
