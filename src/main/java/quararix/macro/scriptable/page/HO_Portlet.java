/*
 * Declares the script-visible portlet returned by HO_Dashlet's getCurrentPortlet, with show and
 * hiden, rendering, data refresh, and parameter fill and commit operations. Unlike HO_Dashlet, it
 * extends no interface and declares no events. All of its members are @ClientSide, and only
 * getPortletObject is marked @Function.
 */
package quararix.macro.scriptable.page;

import quararix.macro.ClientSide;
import quararix.macro.Function;
import quararix.macro.Tips;

@Tips(value = "${HO_Portlet}")
@ClientSide
public interface HO_Portlet {
	@Tips(value = "${HO_Portlet_show}")
	@ClientSide
	void show() ;
	
	@Tips(value = "${HO_Portlet_hiden}")
	@ClientSide
	void hiden() ;
	
	@Tips(value = "${HO_Portlet_render}")
	@ClientSide
	void render();
	
	@Tips(value = "${HO_Portlet_getPortletObject}")
	@ClientSide
	@Function
	Object getPortletObject();
	
	@Tips(value = "${HO_Portlet_refreshData}")
	@ClientSide
	void refreshData() ;
	
	@Tips(value = "${HO_Portlet_fillParamValueFromObj}")
	@ClientSide
	void fillParamValueFromObj(String paramName, Object paramValue);
	
	@Tips(value = "${HO_Portlet_fillParamValue}")
	@ClientSide
	void fillParamValue(String paramName, String paramValue,String spareValue);
	
	@Tips(value = "${HO_Portlet_commitParamValue}")
	@ClientSide
	void commitParamValue() ;
}
