/*
 * Describes page resources to the macro system: which host-object classes scripts may use, which
 * object names exist for each module type, and which host-object class an object name maps to. The
 * class list is a static array shared by all instances and can be extended at runtime. Class
 * lookup checks the page object names first, then the catalog element's type, and hands any other
 * type to the outline built for that id.
 */
package quararix.macro.adapters.page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quararix.catalogtree.ICatalogElement;
import quararix.macro.HostObject;
import quararix.macro.IResourceOutline;
import quararix.macro.MacroService;
import quararix.macro.ModuleType;
import quararix.macro.ResourceType;
import quararix.macro.adapters.ResourceOutlineFactory;
import quararix.macro.scriptable.HO_Param;
import quararix.macro.scriptable.chart.HO_Chart;
import quararix.macro.scriptable.chart.HO_ChartView;
import quararix.macro.scriptable.chart.HO_Point;
import quararix.macro.scriptable.meter.HO_MeterReport;
import quararix.macro.scriptable.olapquery.HO_Axis;
import quararix.macro.scriptable.olapquery.HO_Cell;
import quararix.macro.scriptable.olapquery.HO_Column;
import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_Member;
import quararix.macro.scriptable.olapquery.HO_OlapQuery;
import quararix.macro.scriptable.olapquery.HO_OlapTable;
import quararix.macro.scriptable.olapquery.HO_PopupMenu;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.macro.scriptable.olapquery.HO_Row;
import quararix.macro.scriptable.page.HO_Dashlet;
import quararix.macro.scriptable.page.HO_Page;
import quararix.macro.scriptable.page.HO_PageContext;
import quararix.macro.scriptable.page.HO_Portlet;
import quararix.macro.scriptable.page.HO_Slot;
import quararix.macro.scriptable.simplereport.HO_SimpleReport;
import quararix.macro.scriptable.simplereport.HO_SimpleReportContext;
import quararix.macro.scriptable.simplereport.HO_SimpleReportGrid;

public class PageOutline implements IResourceOutline
{
	private String resourceId;

	/**
	 * Shared by every instance; registerAvailableHostObjectClasses replaces it with a longer array
	 * rather than changing it in place.
	 */
	private static Class<? extends HostObject>[] availableHostObjectClasses = new Class[] { HO_Page.class,
			HO_PageContext.class, HO_Param.class, HO_Dashlet.class, HO_Portlet.class, HO_SimpleReport.class,
			HO_SimpleReportGrid.class, HO_SimpleReportContext.class, HO_OlapQuery.class, HO_OlapTable.class,
			HO_Axis.class, HO_Row.class, HO_Column.class, HO_Cell.class, HO_Member.class, HO_Data.class,
			HO_Position.class, HO_PopupMenu.class, HO_MeterReport.class, HO_ChartView.class, HO_Chart.class,
			HO_Slot.class, HO_Point.class};

	public static void registerAvailableHostObjectClasses(Class<? extends HostObject>[] classes)
	{
		// The new classes are appended after the current ones, keeping order and any duplicates;
		// arrays returned earlier by getAvailableHostObjectClasses keep their old contents.
		List<Class<? extends HostObject>> list = new ArrayList<Class<? extends HostObject>>();
		list.addAll(Arrays.asList(availableHostObjectClasses));
		list.addAll(Arrays.asList(classes));
		availableHostObjectClasses = list.toArray(new Class[list.size()]);
	}

	@Override
	public Class<? extends HostObject>[] getAvailableHostObjectClasses()
	{
		return availableHostObjectClasses;
	}

	@Override
	public Class getHostObjectClass(String objectName)
	{
		if (ResourceType.page.name().equals(objectName) || ResourceType.resourceInPage.name().equals(objectName))
			return HO_Page.class;
		// Any other name is treated as a catalog element id; an id with no catalog element maps to
		// HO_ChartView.
		ICatalogElement resNode = MacroService.getInstance().getCatalogTreeModule()
				.getCatalogElementById(objectName);
		if(resNode==null)
			return HO_ChartView.class;
		String resourceType = resNode.getType();
		if ("SIMPLE_REPORT".equals(resourceType))
			return HO_SimpleReport.class;
		else if("Dashboard".equals(resourceType) || "DashboardMap".equals(resourceType))
			return HO_MeterReport.class;
		else if ("OLAP_REPORT".equals(resourceType))
			return HO_OlapTable.class;
		else if ("PAGE".equals(resourceType))
			return HO_Page.class;
		else {
			// For any other catalog type the outline created for this id decides, given the
			// element's type as its object name; when no outline is created the result is null.
			IResourceOutline outline = ResourceOutlineFactory.getInstance().createOutline(objectName);
			if (outline != null) {
				return outline.getHostObjectClass(resourceType);
			} else {
				return null;
			}
		}
	}

	@Override
	public String[] getObjectNames(ModuleType moduleType) {
		// Server-side modules see only resourceInPage; any other module type, null included, gets
		// both page and resourceInPage.
		if (ModuleType.ServerSide.equals(moduleType))
			return new String[]{ResourceType.resourceInPage.name()};
		return new String[] { ResourceType.page.name(), ResourceType.resourceInPage.name() };
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.page;
	}

	@Override
	public void init(String resourceId)
	{
		this.resourceId = resourceId;
	}

}
