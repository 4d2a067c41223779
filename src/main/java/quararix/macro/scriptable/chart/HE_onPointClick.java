/*
 * Declares the client-side pointClick event with three parameters in this order: the HO_ChartView,
 * the HO_Point and the HO_MouseEvent. HO_Chart and HO_ChartView list it in @Events.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.HostEvent;
import quararix.macro.ModuleType;
import quararix.macro.scriptable.HO_MouseEvent;

public interface HE_onPointClick extends HostEvent {

	final public static String name = "pointClick";
	final public static ModuleType moduleType = ModuleType.ClientSide;
	final public static Class<?>[] parameters = new Class<?>[]{HO_ChartView.class,HO_Point.class,HO_MouseEvent.class};

}
