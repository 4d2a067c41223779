/*
 * Client-side free report that reads a cell by row and column and a parameter value by name or
 * alias. Both results are untyped, and onRefresh is its only declared event.
 */
package quararix.macro.scriptable.freereport;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips("${HO_FreeReport}")
@Events({HE_onRefresh.class})
@ClientSide
public interface HO_FreeReport extends HO_Resource{

	@Tips("${HO_FreeReport_getCell}")
	@ClientSide
	public Object getCell(int row,int col);
	
	@Tips("${HO_FreeReport_getParamValue}")
	@ClientSide
	public Object getParamValue(String nameOrAlias);
	
}
