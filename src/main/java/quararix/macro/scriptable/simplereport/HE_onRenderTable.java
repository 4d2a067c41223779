/*
 * Describes the onRenderTable host event; its constants match onRender except for the name and the
 * displayName template string.
 */
package quararix.macro.scriptable.simplereport;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onRenderTable extends HostEvent{
	public static final String name="onRenderTable";
	public static final String displayName="onRenderTable(${SpreadsheetReportOnRender})";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_SimpleReport.class,HO_SimpleReportContext.class};
}
