/*
 * Declares the script-visible simple report object. Scripts use it to look up fields, add a
 * header, a tail and links to the rendered report, read the current link or cell, and fill
 * parameters. Its @Events annotation lists onRender, onRenderTable and onParamValueChanged from
 * this package, and each of them takes the report as its first argument. Most column-addressed
 * operations come in pairs keyed by alias or by name. Links attach to a cell, row, column, title,
 * chart or filter, and the current link cell, row and column are read back through getters.
 */
package quararix.macro.scriptable.simplereport;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips(value = "${HO_SimpleReport}")
@Events({HE_onRender.class,HE_onRenderTable.class,HE_onParamValueChanged.class})
@ClientSide
public interface HO_SimpleReport extends HO_Resource {
	// The alias and name lookups share one signature, a String in and an int out, and only their
	// method name and tip key tell them apart.
	@Tips(value = "${HO_SimpleReport_getFieldIndexByAlias}")
	@ClientSide
	int getFieldIndexByAlias(String dsName);
	
	@Tips(value = "${HO_SimpleReport_getFieldIndexByName}")
	@ClientSide
	int getFieldIndexByName(String dsName);
	
	@Tips(value = "${HO_SimpleReport_getFieldAlias}")
	@ClientSide
	String getFieldAlias(int colNum);
	
	@Tips(value = "${HO_SimpleReport_setHeader}")
	@ClientSide
	void setHeader(String strExtHeader);
	
	@Tips(value = "${HO_SimpleReport_setTail}")
	@ClientSide
	void setTail(String strExtTail);
	
	@Tips(value = "${HO_SimpleReport_refreshData}")
	@ClientSide
	void refreshData();
	
	@Tips(value = "${HO_SimpleReport_getGrid}")
	@ClientSide
	HO_SimpleReportGrid getGrid();
	
	// Cell, row and column links take int positions plus an untyped link object, while the ByAlias
	// and ByName variants address a column through a String instead.
	@Tips(value = "${HO_SimpleReport_addCellLink}")
	@ClientSide
	void addCellLink(int nRow,int nCol, Object linkObj);
	
	@Tips(value = "${HO_SimpleReport_addColumnLink}")
	@ClientSide
	void addColumnLink(int nCol, Object linkObj);
	
	@Tips(value = "${HO_SimpleReport_addRowLink}")
	@ClientSide
	void addRowLink(int nRow, Object linkObj);
	
	@Tips(value = "${HO_SimpleReport_addColumnLinkByAlias}")
	@ClientSide
	void addColumnLinkByAlias(String dsName,Object linkObj);
	
	@Tips(value = "${HO_SimpleReport_addColumnLinkByName}")
	@ClientSide
	void addColumnLinkByName(String dsName,Object linkObj);
	
	// Adds a third String, colFilters, to the alias-keyed column link signature.
	@Tips(value = "${HO_SimpleReport_addFilterLinkByAlias}")
	@ClientSide
	void addFilterLinkByAlias(String dsName, Object linkObj,String colFilters);
	
	// These three getters return the current link's cell as an untyped object and its row and
	// column as ints.
	@Tips(value = "${HO_SimpleReport_getCurrentLinkCell}")
	@ClientSide
	Object getCurrentLinkCell();
	
	@Tips(value = "${HO_SimpleReport_getCurrentLinkCol}")
	@ClientSide
	int getCurrentLinkCol();
	
	@Tips(value = "${HO_SimpleReport_getCurrentLinkRow}")
	@ClientSide
	int getCurrentLinkRow();
	
	@Tips(value = "${HO_SimpleReport_addTitleLink}")
	@ClientSide
	void addTitleLink(String colsTitle, Object linkObj);
	
	// Chart links come in two forms: by a String position or by an int series index.
	@Tips(value = "${HO_SimpleReport_addChartLinkByTitle}")
	@ClientSide
	void addChartLinkByTitle(String pos, Object linkObj);
		
	@Tips(value = "${HO_SimpleReport_addChartLinkByIndex}")
	@ClientSide
	void addChartLinkByIndex(int sIndex,Object linkObj);
	
	@Tips(value = "${HO_SimpleReport_showSelectReportFieldsDialog}")
	@ClientSide
	void showSelectReportFieldsDialog(Object fields, String title);
	
	@Tips(value = "${HO_SimpleReport_getCurrentCellValue}")
	@ClientSide
	Object getCurrentCellValue();
	
	@Tips(value = "${HO_SimpleReport_getCellsValueFromField}")
	@ClientSide
	Object getCellsValueFromField(String fieldName);
	
	@Tips(value = "${HO_SimpleReport_getCurrentFieldValue}")
	@ClientSide
	Object getCurrentFieldValue(String fieldName);
	
	@Tips(value = "${HO_SimpleReport_getCurrentFieldRealValue}")
	@ClientSide
	Object getCurrentFieldRealValue(String fieldName);
	
	@Tips(value = "${HO_SimpleReport_getCurrentChartSeriesParamObj}")
	@ClientSide
	Object getCurrentChartSeriesParamObj(String paramName);
	
	@Tips(value = "${HO_SimpleReport_writeParamsToContext}")
	@ClientSide
	void writeParamsToContext();
	
	@Tips(value = "${HO_SimpleReport_autoFillParams}")
	@ClientSide
	void autoFillParams();
	
	// refreshReport is a String, not a boolean, unlike the isVisible flag of setFieldVisible.
	@Tips(value = "${HO_SimpleReport_fillParamValue}")
	@ClientSide
	void fillParamValue(String paramName, Object paramValue, String refreshReport);
	
	@Tips(value = "${HO_SimpleReport_fillParamValueFromObj}")
	@ClientSide
	void fillParamValueFromObj(String paramName, Object paramValue);
	
	@Tips(value = "${HO_SimpleReport_setFieldVisible}")
	@ClientSide
	void setFieldVisible(String value, boolean isVisible);
	
	// Both jump methods take and return untyped objects, so the interface does not fix their
	// shape.
	@Tips(value = "${HO_SimpleReport_getFieldDatasByJump}")
	@ClientSide
	Object getFieldDatasByJump(Object jumpObj);
	
	@Tips(value = "${HO_SimpleReport_getRelatedFieldsByJump}")
	@ClientSide
	Object getRelatedFieldsByJump(Object jumpObj);
	
	// The auto-command pair repeats the alias-or-name split and takes the command itself as a
	// String.
	@Tips(value = "${HO_SimpleReport_addAutoCmdByAlias}")
	@ClientSide
	void addAutoCmdByAlias(String dsName, String autoCommand);
	
	@Tips(value = "${HO_SimpleReport_addAutoCmdByName}")
	@ClientSide
	void addAutoCmdByName(String dsName, String autoCommand);
}
