/*
 * Abstract base that forwards every style, text, clickable and group-name getter and setter
 * straight to the wrapped IRenderableText and keeps no state of its own, so a setter changes the
 * wrapped object and the change is seen by anything else that shares it.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_RenderableText;
import quararix.olap.query.IRenderableText;

public abstract class RenderableTextProxy implements HO_RenderableText
{
	private IRenderableText renderableText;
	
	public RenderableTextProxy(IRenderableText renderableText) 
	{
		this.renderableText = renderableText;
	}
	
	@Override
	public int getStyleNo()
	{
		return renderableText.getStyleNo();
	}

	@Override
	public String getText()
	{
		return renderableText.getText();
	}
	
	@Override
	public boolean isClickable()
	{
		return renderableText.isClickable();
	}
	
	@Override
	public void setClickable(boolean clickable)
	{
		renderableText.setClickable(clickable);
	}
	
	@Override
	public void setGroupName(String groupName)
	{
		renderableText.setGroupName(groupName);
	}

	@Override
	public String getGroupName()
	{
		return renderableText.getGroupName();
	}	
	
	@Override
	public void setStyleNo(int styleNo) {
		renderableText.setStyleNo(styleNo);
	}
}
