/*
 * Describes a simple-report resource to the macro layer: which host object classes it exposes,
 * which class an object name maps to, and which object names scripts can use. init stores the
 * resource id that getResourceId returns, so getResourceId gives null until init has run.
 * getResourceType always answers simpleReport, whatever id was stored.
 */
package quararix.macro.adapters.simplereport;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.scriptable.HO_Param;
import quararix.macro.scriptable.chart.HO_Chart;
import quararix.macro.scriptable.chart.HO_ChartView;
import quararix.macro.scriptable.chart.HO_Point;
import quararix.macro.scriptable.simplereport.HO_SimpleReport;
import quararix.macro.scriptable.simplereport.HO_SimpleReportContext;
import quararix.macro.scriptable.simplereport.HO_SimpleReportGrid;

public class SimpleReportOutline implements IResourceOutline {

	/**
	 * Set only by init and never cleared; a second init call overwrites it.
	 */
	private String resourceId;

	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		// Seven classes, covering report, grid, context, parameter and the three chart types; each
		// call builds a new array.
		return new Class[] { HO_SimpleReport.class, HO_SimpleReportGrid.class, HO_SimpleReportContext.class, HO_Param.class, HO_ChartView.class, HO_Chart.class, HO_Point.class };
	}

	/**
	 * Mapping by exact string: "simpleReport" gives HO_SimpleReport, "simpleReportContext" gives
	 * HO_SimpleReportContext, and any other non-null name, such as "chart" or "foo", falls through
	 * to HO_ChartView; only null returns null.
	 */
	public Class getHostObjectClass(String hostObjectName) {
		if (ResourceType.simpleReport.name().equals(hostObjectName)) {
			return HO_SimpleReport.class;
		} else if ("simpleReportContext".equals(hostObjectName)) {
			return HO_SimpleReportContext.class;
		} else if (null != hostObjectName) {
			return HO_ChartView.class;
		}
		return null;
	}

	public String[] getObjectNames(ModuleType moduleType) {
		// moduleType is ignored, so both module types get the same two names; "chart" resolves
		// through getHostObjectClass to HO_ChartView.
		return new String[] { ResourceType.simpleReport.name(), ResourceType.chart.name() };
	}

	public String getResourceId() {
		return resourceId;
	}

	public ResourceType getResourceType() {
		return ResourceType.simpleReport;
	}

	public void init(String resourceId) {
		this.resourceId = resourceId;
	}

}
