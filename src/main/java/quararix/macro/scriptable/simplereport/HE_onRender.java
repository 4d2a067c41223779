/*
 * Describes the onRender host event for simple reports, with a displayName template string and
 * report and report-context argument types.
 */
package quararix.macro.scriptable.simplereport;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onRender extends HostEvent{
	public static final String name="onRender";
	public static final String displayName="onRender(${SpreadsheetReportOnRenderReport})";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_SimpleReport.class,HO_SimpleReportContext.class};
}
