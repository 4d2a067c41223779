/*
 * Client-side point with an empty @Events list. It looks up member objects by header name and
 * value objects by series name, both untyped, and gives the current X and Y aliases as strings.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips("${HO_Point}")
@Events({})
@ClientSide
public interface HO_Point extends HO_Resource {

	@Tips("${HO_Point_getMemberObj}")
	@ClientSide
	public Object getMemberObj(String headerName);
	
	@Tips("${HO_Point_getCurrentPointValueObj}")
	@ClientSide
	public Object getCurrentPointValueObj(String seriesName);
	
	@Tips("${HO_Point_getCurrentYAlias}")
	@ClientSide
	public String getCurrentYAlias();
	
	@Tips("${HO_Point_getCurrentXAlias}")
	@ClientSide
	public String getCurrentXAlias();
	
	
}
