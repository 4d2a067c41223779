/*
 * Client-side chart view, passed as the first argument of every chart event declared alongside it.
 * It offers a chart id and an untyped context, and getChartObject reaches the HO_Chart itself.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Function;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips("${HO_ChartView}")
@Events({HE_beforeRenderer.class, HE_afterRenderer.class, HE_onPointClick.class})
@ClientSide
public interface HO_ChartView extends HO_Resource {

	@Tips("${HO_ChartView_getChartId}")
	@Function
	@ClientSide
	public String getChartId();
	
	@Tips("${HO_ChartView_getContext}")
	@Function
	@ClientSide
	public Object getContext();
	
	@Tips("${HO_ChartView_getChartObject}")
	@Function
	@ClientSide
	public HO_Chart getChartObject();
	
}
