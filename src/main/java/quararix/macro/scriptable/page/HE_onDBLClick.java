/*
 * Describes the onDBLClick host event, which HO_FolderPortlet lists in its events, with a folder
 * portlet, a page and two strings as arguments.
 */
package quararix.macro.scriptable.page;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onDBLClick extends HostEvent{
	public static final String name="onDBLClick";
	public static final ModuleType moduleType=ModuleType.ClientSide;
	public static final Class<?>[] parameters={HO_FolderPortlet.class,HO_Page.class,String.class,String.class};
}
