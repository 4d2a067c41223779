/*
 * Declares the client-side seriesClick event, passing an HO_ChartView first and then an HO_Series.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onSeriesClick extends HostEvent {

	final public static String name = "seriesClick";
	final public static ModuleType moduleType = ModuleType.ClientSide;
	final public static Class<?>[] parameters = new Class<?>[]{HO_ChartView.class,HO_Series.class};

}
