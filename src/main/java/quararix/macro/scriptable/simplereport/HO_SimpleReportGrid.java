/*
 * Declares the grid that HO_SimpleReport's getGrid returns. It gives the header row count, the row
 * count, cell and field lookup by int position, and the whole grid data. getHeaderRows,
 * getRowCount and getGridData are its only @Function members.
 */
package quararix.macro.scriptable.simplereport;

import quararix.macro.ClientSide;
import quararix.macro.Function;
import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips(value = "${HO_SimpleReportGrid}")
@ClientSide
public interface HO_SimpleReportGrid extends HostObject{
	@Tips(value = "${HO_SimpleReportGrid_getHeaderRows}")
	@ClientSide
	@Function
	int getHeaderRows();

	@Tips(value = "${HO_SimpleReportGrid_getRowCount}")
	@ClientSide
	@Function
	int getRowCount();
	
	/**
	 * A cell is addressed by two ints, row first, and a field by its column number alone.
	 */
	@Tips(value = "${HO_SimpleReportGrid_getCell}")
	@ClientSide
	Object getCell(int rowNum, int colNum);
	
	@Tips(value = "${HO_SimpleReportGrid_getFieldByColNum}")
	@ClientSide
	Object getFieldByColNum(int colNum);
	
	@Tips(value = "${HO_SimpleReportGrid_getGridData}")
	@ClientSide
	@Function
	Object getGridData();
	

	

	
	
	
}
