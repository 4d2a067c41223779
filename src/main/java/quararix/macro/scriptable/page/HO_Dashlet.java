/*
 * Declares the script-visible dashlet object, which extends HO_Resource and offers title access,
 * backward and forward navigation, DOM tree access and portlet opening. HO_Page returns this type
 * from its find, add and open-in-slot methods. The backward and forward dashlet events carry it as
 * their last argument, and getCurrentPortlet leads on to an HO_Portlet.
 */
package quararix.macro.scriptable.page;

import quararix.macro.ClientSide;
import quararix.macro.Function;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips(value = "${HO_Dashlet}")
@ClientSide
public interface HO_Dashlet extends HO_Resource{
	@Tips(value = "${HO_Dashlet_setTitle}")
	@ClientSide
	void setTitle(String title);
	
	@Tips(value = "${HO_Dashlet_getTitle}")
	@ClientSide
	@Function	
	String getTitle();
	
	/**
	 * Overrides HO_Resource's getId to attach the dashlet-specific tip key and the ClientSide
	 * marker.
	 */
	@Override
	@Tips(value = "${HO_Dashlet_getId}")
	@ClientSide
	String getId();
	
	@Tips(value = "${HO_Dashlet_goBackward}")
	@ClientSide
	void goBackward();
	
	@Tips(value = "${HO_Dashlet_goForward}")
	@ClientSide
	void goForward();

	@Tips(value = "${HO_Dashlet_getDomTree}")
	@ClientSide
	Object getDomTree();
	
	@Tips(value = "${HO_Dashlet_openPortlet}")
	@ClientSide
	void openPortlet(String portletId);
	
	@Tips(value = "${HO_Dashlet_openOtherPortlet}")
	@ClientSide
	void openOtherPortlet(String portletId);
	
	@Tips(value = "${HO_Dashlet_getCurrentPortletId}")
	@ClientSide
	String getCurrentPortletId();
	
	@Tips(value = "${HO_Dashlet_getCurrentPortlet}")
	@ClientSide
	HO_Portlet getCurrentPortlet();
	
	
	
}
