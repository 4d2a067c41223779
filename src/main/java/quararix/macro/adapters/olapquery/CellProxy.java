/*
 * Wraps one rendered table entry for scripts. The entry is classified once at construction, and
 * the wrapper then exposes either a data view or a member view according to that class.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_Cell;
import quararix.macro.scriptable.olapquery.HO_Data;
import quararix.macro.scriptable.olapquery.HO_Member;
import quararix.olap.query.ICell;
import quararix.olap.query.IMember;
import quararix.olap.query.IRenderableText;

/***
 * cell上的值是IRenderableText的一个派生类实现(ICell IMember),根据cell上的实例类型构造新的代理实例(HO_Data HO_Member)
 *
 * 动态构造实例CellProxy,代理HO_Cell跟根据getCellType属性设置HO_Data或者HO_Member代理实现
 * 使用对象proxy的时候统一调用CellProxy.getData或CellProxy.getMember来获取映射的IO对象
 */
public class CellProxy implements HO_Cell {
	
	private IRenderableText renderableText;
	public CellProxy(IRenderableText renderableText){
		this.renderableText = renderableText;
		// ICell is tested first, so an object that is both an ICell and an IMember becomes Data.
		// For Data or Member exactly one of data and member is set; for Unknown both stay null.
		if(renderableText instanceof ICell){
			type = Type.Data;
			data = new DataProxy((ICell)renderableText);
		}
		else if (renderableText instanceof IMember) {
			type = Type.Member;
			member = new MemberProxy((IMember)renderableText);
		}else{
			type = Type.Unknown;
		}
	}
	
	
	//代理属性---------------------------------------------------------------------------------------------

	//在smartbi里这两只能选一
	//cell类型
	private Type type;
	//数据类型
	private HO_Data data;
	//成员类型
	private HO_Member member;
	
	

	//代理方法---------------------------------------------------------------------------------------------

	@Override
	public Type getCellType() {
		return type;
	}
	@Override
	public HO_Data getData() {
		return data;
	}

	@Override
	public HO_Member getMember() {
		return member;
	}



}
