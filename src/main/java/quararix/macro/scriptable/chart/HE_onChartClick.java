/*
 * Declares the client-side event whose name string is chartClick, without the "on" prefix the
 * interface name carries; its handler receives one HO_ChartView.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

/**
 * 不是onchcange
 */
public interface HE_onChartClick extends HostEvent {

	final public static String name = "chartClick";
	final public static ModuleType moduleType = ModuleType.ClientSide;
	final public static Class<?>[] parameters = new Class<?>[]{HO_ChartView.class};

}
