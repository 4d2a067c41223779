/*
 * Declares the script-visible page object, covering identity, parameter values, DOM access, data
 * refresh, and dashlets placed in named slots. Its @Events annotation lists six host events, each
 * of which takes an HO_Page as its first argument. Methods that locate, add or open content in a
 * slot return an HO_Dashlet. Parameters are set by name through two fill methods, and
 * commitParamValue takes no arguments.
 */
package quararix.macro.scriptable.page;

import java.util.List;

import quararix.macro.BothSide;
import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Function;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips(value = "${HO_Page}")
@Events({ HE_onRenderPage.class,
		HE_onDestroyPage.class,
		HE_onParamValueChanged.class,
		HE_onBeforeRenderPage.class,
		HE_onBackwardDashlet.class,
		HE_onForwardDashlet.class
		})
@ClientSide
public interface HO_Page extends HO_Resource{
	// getId and getName are the only members here marked @BothSide; every other method is
	// @ClientSide.
	@Override
	@Tips(value = "${HO_Page_getId}")
	@BothSide
	String getId();
	
	@Tips(value = "${HO_Page_getName}")
	@BothSide
	String getName();
	
	@Tips(value = "${HO_Page_getParamValueByName}")
	@ClientSide
	Object getParamValueByName(String name);
	
	@Tips(value = "${HO_Page_load}")
	@ClientSide
	void load(String pageId,Object params);

	@Tips(value = "${HO_Page_getDomTree}")
	@ClientSide
	@Function
	Object getDomTree();

	@Tips(value = "${HO_Page_refreshData}")
	@ClientSide
	Object refreshData();
	
	// The Obj variant takes an untyped value, while fillParamValue takes the value and its display
	// text as separate Strings.
	@Tips(value = "${HO_Page_fillParamValueFromObj}")
	@ClientSide
	void fillParamValueFromObj(String paramName, Object paramValue);
	
	@Tips(value = "${HO_Page_fillParamValue}")
	@ClientSide
	void fillParamValue(String paramName, String paramValue,String paramText);
	
	@Tips(value = "${HO_Page_commitParamValue}")
	@ClientSide
	Object commitParamValue();
	
	@Tips(value = "${HO_Page_getPublicParams}")
	@ClientSide
	@Function
	Object getPublicParams();
	
	@Tips(value = "${HO_Page_findDashletByReportId}")
	@ClientSide
	HO_Dashlet findDashletByReportId(String reportId);
	
	// The position inside the slot is a String rather than an int, the same type that HO_Slot's
	// getIndexInSlot returns.
	@Tips(value = "${HO_Page_findDashletBySlotId}")
	@ClientSide
	HO_Dashlet findDashletBySlotId(String slotId,String indexInSlot);
	
	@Tips(value = "${HO_Page_findSlot}")
	@ClientSide
	Object findSlot(String slotId);
		
	@Tips(value = "${HO_Page_addDashletToSlot}")
	@ClientSide
	HO_Dashlet addDashletToSlot(String slotId,String resourceId);
	
	// isDetail arrives as a String, not a boolean, so callers pass its text form.
	@Tips(value = "${HO_Page_openPortletInSlot}")
	@ClientSide
	HO_Dashlet openPortletInSlot(String slotId,String portletID,String isDetail, String roleId);
	
	@Tips(value = "${HO_Page_openPageInSlot}")
	@ClientSide
	HO_Dashlet openPageInSlot(String slotId,String pageId,String linkType,String roleId,List params);
	
	@Tips(value = "${HO_Page_deleteDashlet}")
	@ClientSide
	void deleteDashlet(String dashletId);
	
	// Among the dashlet operations, only this one is marked @Function.
	@Tips(value = "${HO_Page_getAllDashlet}")
	@ClientSide
	@Function
	List<HO_Dashlet> getAllDashlet();
	
	@Tips(value = "${HO_Page_openResourceInNewWindow}")
	@ClientSide
	void openResourceInNewWindow(String resourceID, Object vModelParams, boolean isVisualModelObj);
	
	@Tips(value = "${HO_Page_mergeParamToPublic}")
	@ClientSide
	void mergeParamToPublic(String paramName, String paramValue, Object disType, String sourceId);
	
}
