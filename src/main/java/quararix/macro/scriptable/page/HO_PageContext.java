/*
 * Declares the page context that the page events list as their second argument type; it can open a
 * page by id and return its HO_Page, or open a page in a new window without returning anything.
 */
package quararix.macro.scriptable.page;

import quararix.macro.ClientSide;
import quararix.macro.Tips;

@Tips(value = "${HO_PageContext}")
@ClientSide
public interface HO_PageContext {
	@Tips(value = "${HO_PageContext_openPageById}")
	@ClientSide
	HO_Page openPageById(String pageId, Object params);
	
	@Tips(value = "${HO_PageContext_openPageInNewWindow}")
	@ClientSide
	void openPageInNewWindow(String pageId, Object params);

}
