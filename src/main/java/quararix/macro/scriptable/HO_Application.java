/*
 * Scriptable application object, marked @BothSide as a whole, that gives the application name. Its
 * two page-opening methods are further marked @ClientSide, and every member names a @Tips key
 * rather than inline text.
 */
package quararix.macro.scriptable;

import quararix.macro.BothSide;
import quararix.macro.ClientSide;
import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips({"${HO_Application_1}","${HO_Application_2}"})
@BothSide
public interface HO_Application extends HostObject{
	
	@Tips("${HO_Application_getApplicationName}")
	public String getApplicationName();
	
	@Tips("${HO_Application_openOlapQuery}")
	@ClientSide
	public void openOlapQuery(String url,Object param);
	
	@Tips("${HO_Application_openURL}")
	@ClientSide
	public void openURL(String url,String target,String windowName,String features);
	
}
