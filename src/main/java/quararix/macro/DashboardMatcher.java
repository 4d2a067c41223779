package quararix.macro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.decisionpanel.dashboard.DashboardBO;
import quararix.freequery.metadata.BusinessViewBO;
import quararix.util.XmlUtility;

/**
 * the type matcher the dashboard resource pack
 */
public class DashboardMatcher {
	//match the datasource id list.
	List<String> datasourceIDList;
	//match the business view id list.
	List<String> businessViewIDList;
	//match the simple report id list.
	List<String> simpleReportIDList;
	
	/**
	 * Parses the definition at once, so a malformed XML string fails here rather than at match
	 * time.
	 */
	public DashboardMatcher(String matcherDefine){
		loadFromXML(matcherDefine);
	}
	
	/**
	 * e.g:  <pack><match type="datasource"><matchItem id="xx"/><matchItem id="yy"/></match></pack>
	 * if obj is a simple report, dashboard, business view, datasource matchder the specific resourcepack.
	 * @param obj
	 * @return
	 */
	public boolean match(Object obj){
		// Only DashboardBO is examined; any other object never matches. The business view must not
		// be null, since its data source ID is read before any list is checked.
		if (obj instanceof DashboardBO) {
			DashboardBO dbo = (DashboardBO) obj;
			 String dashboardId = dbo.getId(); 
			 BusinessViewBO bvb = dbo.getBusinessView();
			 String datasourceId = bvb.getDataSourceID();
			 String businessViewId = dbo.getBusinessViewId();
			 
			 // The three lists are alternatives: a hit in any one is enough, and a list that is
			 // null or empty is skipped, not treated as match-all.
			 if(datasourceIDList!=null && datasourceIDList.size()>0){
				 if(datasourceIDList.contains(datasourceId)){
					 return true;
				 }
			 }
			 if(businessViewIDList!=null && businessViewIDList.size()>0){
				 if(businessViewIDList.contains(businessViewId)){
					 return true;
				 }
			 }
			 if(simpleReportIDList!=null && simpleReportIDList.size()>0){
				 if(simpleReportIDList.contains(dashboardId)){
					 return true;
				 }
			 }
		}
		
		return false;
	}
	
	/**
	 * check is match via  resource id map.
	 * @param map
	 * @return
	 */
	public boolean match(HashMap<String, String> map){
		 // Missing keys give null, which matches only if a list holds null; an empty map therefore
		 // never matches.
		 String dsId = map.get("DATASOURCEID");
		 String bizViewId = map.get("BUSINESSVIEWID");
		 String dashboardId = map.get("DASHBOARDID");
		 
		 if(datasourceIDList!=null && datasourceIDList.size()>0){
			 if(datasourceIDList.contains(dsId)){
				 return true;
			 }
		 }
		 if(businessViewIDList!=null && businessViewIDList.size()>0){
			 if(businessViewIDList.contains(bizViewId)){
				 return true;
			 }
		 }
		 if(simpleReportIDList!=null && simpleReportIDList.size()>0){
			 if(simpleReportIDList.contains(dashboardId)){
				 return true;
			 }
		 }
		 return false;
	}

	/**
	 * Load from xml
	 * @param xmlStr
	 */
	public void loadFromXML(String xmlStr){

		// Each match element replaces its list, so with two elements of the same type only the
		// last one counts. Unknown types are ignored.
		Document doc = XmlUtility.parse(xmlStr);
		// must be have "match" item
		NodeList list = doc.getElementsByTagName("match");
		for(int i=0;i<list.getLength();i++){
			Element n = (Element)list.item(i);
			if(n.getAttribute("type").equals("datasource")){
				setDataSource(n);
			}
			else if(n.getAttribute("type").equals("businessview")){
				setBusinessView(n);
			}
			else if(n.getAttribute("type").equals("simplereport")){
				setSimpleReport(n);
			}
		}
	}

	/**
	 * Set SimpleReport
	 * @param e
	 */
	private void setSimpleReport(Element e){
		// A new list is built on every call, so earlier items of this type are dropped. A
		// matchItem without an id adds an empty string.
		simpleReportIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for(int i=0;i<list.getLength();i++)
		{
			Element it =(Element)list.item(i);
			simpleReportIDList.add(it.getAttribute("id"));
		}
	}
	
	/**
	 * Set BusinessView
	 * @param e
	 */
	private void setBusinessView(Element e)	{
		businessViewIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for(int i=0;i<list.getLength();i++){
			Element it =(Element)list.item(i);
			businessViewIDList.add(it.getAttribute("id"));
		}
	}

	/**
	 * Set DataSource
	 * @param e
	 */
	private void setDataSource(Element e){
		datasourceIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for(int i=0;i<list.getLength();i++){
			Element it =(Element)list.item(i);
			datasourceIDList.add(it.getAttribute("id"));
		}
	}
}
