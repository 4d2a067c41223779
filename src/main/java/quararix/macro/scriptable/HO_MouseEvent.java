/*
 * Client-side mouse event with no members of its own, passed as the third argument of pointClick.
 */
package quararix.macro.scriptable;

import quararix.macro.ClientSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips("${HO_MouseEvent}")
@ClientSide
public interface HO_MouseEvent extends HostObject{
}
