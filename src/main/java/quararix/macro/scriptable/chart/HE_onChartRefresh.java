/*
 * Declares the client-side event named chartRefresh, whose handler receives one HO_ChartView; its
 * name string drops the "on" prefix.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_onChartRefresh extends HostEvent {

	final public static String name = "chartRefresh";
	final public static ModuleType moduleType = ModuleType.ClientSide;
	final public static Class<?>[] parameters = new Class<?>[]{HO_ChartView.class};

}
