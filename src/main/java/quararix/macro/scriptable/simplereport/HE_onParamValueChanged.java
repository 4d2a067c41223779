/*
 * Describes the report-level onParamValueChanged host event. Unlike the page event of the same
 * name, it adds a displayName template and takes a report, a report context and an HO_Param.
 */
package quararix.macro.scriptable.simplereport;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;
import quararix.macro.scriptable.HO_Param;

public interface HE_onParamValueChanged extends HostEvent{
	public static final String name="onParamValueChanged";
	public static final String displayName="onParamValueChanged(${SpreadsheetReportOnParamValueChanged})";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_SimpleReport.class,HO_SimpleReportContext.class,HO_Param.class};
}
