/*
 * Client-side series with no members or events of its own, passed as the second argument of
 * seriesClick.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips("${HO_Series}")
@Events({})
@ClientSide
public interface HO_Series extends HO_Resource {

}
