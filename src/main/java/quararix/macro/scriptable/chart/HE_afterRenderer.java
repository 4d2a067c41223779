/*
 * Declares the client-side afterRenderer event, whose handler receives one HO_ChartView. HO_Chart
 * and HO_ChartView both list it in @Events.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;

public interface HE_afterRenderer extends HostEvent {
	final public static String name = "afterRenderer";
	final public static ModuleType moduleType = ModuleType.ClientSide;
	final public static Class<?>[] parameters = new Class<?>[]{HO_ChartView.class};
}
