/*
 * Client-side chart built on HO_Resource. It declares the before-renderer, after-renderer and
 * pointClick events. Three @Function getters return untyped options, chart and SVG objects, and
 * resizeTo takes width and height as plain ints.
 */
package quararix.macro.scriptable.chart;

import quararix.macro.ClientSide;
import quararix.macro.Events;
import quararix.macro.Function;
import quararix.macro.Tips;
import quararix.macro.scriptable.HO_Resource;

@Tips("${HO_Chart}")
@Events({HE_beforeRenderer.class, HE_afterRenderer.class, HE_onPointClick.class})
@ClientSide
public interface HO_Chart extends HO_Resource{
	
	@Tips("${HO_Chart_getOptions}")
	@Function
	@ClientSide
	public Object getOptions();
	
	@Tips("${HO_Chart_getChart}")
	@Function
	@ClientSide
	public Object getChart();
	
	@Tips("${HO_Chart_getSVG}")
	@Function
	@ClientSide
	public Object getSVG();
	
	@Tips("${HO_Chart_resizeTo}")
	@ClientSide
	public void resizeTo(int width,int height);
	
}
