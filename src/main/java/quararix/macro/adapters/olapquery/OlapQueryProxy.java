/*
 * Wraps an IOlapQueryBO as the query object that scripts see. The id and client id are read from
 * it on each call, and the olap table is built once from the query result and then kept.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.ResourceType;
import quararix.macro.scriptable.olapquery.HO_OlapQuery;
import quararix.macro.scriptable.olapquery.HO_OlapTable;
import quararix.olap.query.IOlapQueryBO;

public class OlapQueryProxy implements HO_OlapQuery {
	
	//原始对象
	private IOlapQueryBO olapQueryBO;

	//构造方法
	public OlapQueryProxy(IOlapQueryBO olapQueryBO){
		this.olapQueryBO = olapQueryBO;
	}
	
	
	//代理属性---------------------------------------------------------------------------------------------

	//Olap表格对象
	private HO_OlapTable olapTable;

	//代理方法---------------------------------------------------------------------------------------------
	
	
	@Override
	public void refreshData() {
	}
	@Override
	public void setParamValue(String paramId, Object paramValue, String paramDisplayValue) {
	}
	@Override
	public Object getParamValue(String paramId) { 
		return null;
		
	}
	@Override
	public Object getGridFilters() { 
		return null;
	}
	@Override
	public HO_OlapTable getOlapTable() {
		// The result is fetched only on the first call, so later calls return the same
		// OlapTableProxy even if the query's result changes. This lets the adapter's targets map
		// and its onWarning argument share one table.
		if(olapTable == null){
			olapTable = new OlapTableProxy(olapQueryBO.getResult());
		}
		return olapTable;
	}
	@Override
	public String getId() {
		// Read from the wrapped query on each call rather than cached.
		return olapQueryBO.getId();
	}
	@Override
	public ResourceType getResourceType() {
		return RESOURCE_TYPE;
	}
	@Override
	public String getHead() {
		return null;
	}
	@Override
	public String getTail() {
		return null;
	}
	@Override
	public void setHead(String text, boolean noNeedReplace) {
	}
	@Override
	public void setTail(String text, boolean noNeedReplace) {
	}



	@Override
	public void setReport() {
	}

	@Override
	public void setSubtotal() {
	}

	@Override
	public String getClientId() {
		return olapQueryBO.getClientId();
	}

	@Override
	public String getMemberCatpion(String memberName) {
		return null;
	}
}
