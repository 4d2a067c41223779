/*
 * Declares the client-side onRefresh event, passing one HO_FreeReport, which lists it as its only
 * event.
 */
package quararix.macro.scriptable.freereport;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onRefresh extends HostEvent {

	public static final String name = "onRefresh";
	public static final ModuleType moduleType = ModuleType.ClientSide; 
	public static final Class<?>[] parameters = new Class[]{HO_FreeReport.class};

}
