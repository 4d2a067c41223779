/*
 * Describes the chart resource to scripts as one object named after ResourceType.chart, which
 * resolves to HO_ChartView. The chart and point host classes are listed as available as well. init
 * only stores the resource id for getResourceId.
 */
package quararix.macro.adapters.chart;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.scriptable.chart.HO_Chart;
import quararix.macro.scriptable.chart.HO_ChartView;
import quararix.macro.scriptable.chart.HO_Point;

public class ChartOutline implements IResourceOutline{
	
	private String resourceId;
	@Override
	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		return new Class[] {HO_ChartView.class,HO_Chart.class,HO_Point.class};
	}

	/**
	 * Only the chart name resolves. HO_Chart and HO_Point appear in the class list but not by
	 * name, and any other name gives null.
	 */
	@Override
	public Class getHostObjectClass(String objectName) {
		if(ResourceType.chart.name().equals(objectName))
			return HO_ChartView.class;
		return null;
	}

	@Override
	public String[] getObjectNames(ModuleType moduleType) {
		return new String[] { ResourceType.chart.name() };
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.chart;
	}

	@Override
	public void init(String resourceId) {
		this.resourceId = resourceId;
	}

}
