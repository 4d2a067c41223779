/*
 * Parses an XML matcher definition into a list of page IDs. It then answers whether a page ID is
 * in that list, whether the ID is passed directly as a String or stored under the PAGEID key of a
 * map. The constructor runs loadFromXML, so the list is filled before either match call.
 */
package quararix.macro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.util.XmlUtility;

public class PageResourcePackageMatcher {
	public static final String JR_PAGEID = "PAGEID";
	/**
	 * Stays null when the XML has no match element of type simplereport, and both match methods
	 * then return false.
	 */
	List<String> simpleReportIDList;
	public PageResourcePackageMatcher(String matcherDefine){
		loadFromXML(matcherDefine);
	}
	/**
	 * Any argument that is not a String returns false.
	 */
	public boolean match(Object obj){
		if(obj instanceof String){
			String pageId = (String)obj;
			if ((simpleReportIDList != null) && (simpleReportIDList.size() > 0) && simpleReportIDList.contains(pageId)){
				return true;
			}
		}
		return false;
	}
	
	public boolean match(HashMap<String,String> map) {
		String pageId = map.get(JR_PAGEID);
		if ((simpleReportIDList != null) && (simpleReportIDList.size() > 0) && simpleReportIDList.contains(pageId)){
			return true;
		}
		return false;
	}
	
	public void loadFromXML(String xmlStr){
		Document doc = XmlUtility.parse(xmlStr);
		NodeList list = doc.getElementsByTagName("match");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element n = (Element)list.item(i);
			// Each simplereport element replaces the list, so only the ids of the last such
			// element survive.
			if (n.getAttribute("type").equals("simplereport")){
				setSimpleReport(n);
			}
		}
	}
	private void setSimpleReport(Element e){
		simpleReportIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element it = (Element)list.item(i);
			simpleReportIDList.add(it.getAttribute("id"));
		}
		
	}

}
