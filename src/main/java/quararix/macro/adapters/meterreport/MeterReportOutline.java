/*
 * Describes the meter report resource to the macro layer. It lists the host object classes that
 * scripts may use, maps an object name to its class, and keeps the id given to init for
 * getResourceId.
 */
package quararix.macro.adapters.meterreport;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.scriptable.chart.HO_Chart;
import quararix.macro.scriptable.chart.HO_ChartView;
import quararix.macro.scriptable.chart.HO_Point;
import quararix.macro.scriptable.meter.HO_MeterReport;

public class MeterReportOutline implements IResourceOutline {

	private String resourceId;

	@Override
	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		return new Class[] { 
				HO_MeterReport.class,
				HO_ChartView.class,
				HO_Chart.class,
				HO_Point.class };
	}

	@Override
	public Class getHostObjectClass(String objectName) {
		// The meterReport name maps to HO_MeterReport. Any other non-null name, such as chart,
		// falls through to HO_ChartView, and null yields null.
		if(ResourceType.meterReport.name().equals(objectName)) {
			return HO_MeterReport.class;
		} else if(null != objectName) {
			return HO_ChartView.class;
		}
		else {
			return null;
		}
	}

	@Override
	public String[] getObjectNames(ModuleType moduleType) {
		// moduleType is not consulted, so every module sees the same two names.
		return new String[] {ResourceType.meterReport.name(),ResourceType.chart.name() };		
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.meterReport;
	}

	@Override
	public void init(String resourceId) {
		this.resourceId = resourceId;
	}
}
