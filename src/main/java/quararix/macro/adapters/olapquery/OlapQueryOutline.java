/*
 * Describes the OLAP query resource to the macro layer. It lists the host object classes that
 * scripts may use, resolves an object name to its host object class, and offers a list of names
 * that depends on the module type. The olapTable and olapQuery constants are the names shared with
 * the adapter's target map and its event dispatch.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.scriptable.chart.HO_Chart;
import quararix.macro.scriptable.chart.HO_ChartView;
import quararix.macro.scriptable.chart.HO_Point;
import quararix.macro.scriptable.olapquery.HO_Axis;
import quararix.macro.scriptable.olapquery.HO_Cell;
import quararix.macro.scriptable.olapquery.HO_Column;
import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_GridFilter;
import quararix.macro.scriptable.olapquery.HO_Member;
import quararix.macro.scriptable.olapquery.HO_OlapQuery;
import quararix.macro.scriptable.olapquery.HO_OlapTable;
import quararix.macro.scriptable.olapquery.HO_PopupMenu;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.macro.scriptable.olapquery.HO_Row;

/**
 * # 多维查询特有outline
 * 
 *
 */
public class OlapQueryOutline implements IResourceOutline {

	private String resourceId; 
	
	@Override
	public void init(String resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.olapQuery;
	}

	/**
	 * Names are compared in order. olapQuery, which equals the resource type's enum name, gives
	 * HO_OlapQuery; olapTable gives HO_OlapTable; any other name, such as chart, gives
	 * HO_ChartView. objectName must be non-null because equals is called on it first.
	 */
	@Override
	public Class<? extends HostObject> getHostObjectClass(String objectName) {
		//选择资源类型
		if (objectName.equals(getResourceType().name())) {			
			return HO_OlapQuery.class;
		}
		//选择目标名称
		else if (objectName.equals(olapTable)) {			
			return HO_OlapTable.class;
		} else if (null != objectName) {
			return HO_ChartView.class;
		} else {
			return HostObject.class;
		}
	}

	public static final String olapTable = "olapTable";
	@Override
	public String[] getObjectNames(ModuleType moduleType) {
		// Server-side modules get olapQuery and olapTable; every other module type gets olapTable,
		// olapQuery and chart, in that order.
		if(ModuleType.ServerSide.equals(moduleType)) {
			return new String[] { getResourceType().name(), olapTable};
		}
		else {
			return new String[] {olapTable,olapQuery,ResourceType.chart.name()};				
		}
		
	}

	//代理对象
	public static final String olapQuery = "olapQuery";
	

	
	//-------------------OlapQuery相关的类--------------------------------------
	@Override
	public Class<? extends HostObject>[] getAvailableHostObjectClasses() {
		return new Class[] { 
				HO_OlapQuery.class,
				HO_OlapTable.class,
				HO_Axis.class,
				HO_Row.class,
				HO_Column.class,
				HO_Cell.class,
				HO_Member.class,
				HO_Data.class,
				HO_Position.class,
				HO_PopupMenu.class,
				HO_GridFilter.class,
				HO_ChartView.class,
				HO_Chart.class,
				HO_Point.class};
	}
}
