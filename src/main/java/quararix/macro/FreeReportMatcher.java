package quararix.macro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.freequery.managereport.MappingClientIdAndTabledata;
import quararix.util.XmlUtility;

/**
 * Free Report Matcher
 *
 */
public class FreeReportMatcher {
    /**
     * Key read from the map passed to match(HashMap).
     */
    public static final String JR_FREEREPORTID = "FREEREPORTID";
	List<String> complexReportIDList;
	
	/**
	 * Constructor
	 * @param matcherDefine
	 */
	public FreeReportMatcher(String matcherDefine) {
		loadFromXML(matcherDefine);
	}

	/**
	 * Match the model
	 * @param reportObj
	 * @return
	 */
	public boolean match(Object reportObj) {
		// Only MappingClientIdAndTabledata instances are checked; anything else returns false.
		if(reportObj instanceof MappingClientIdAndTabledata){
			String reportId = ((MappingClientIdAndTabledata) reportObj).getReportId();
			// A null or empty ID list matches nothing.
			if (complexReportIDList != null && complexReportIDList.size() > 0) {
				if (complexReportIDList.contains(reportId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Match the model
	 * @param map
	 * @return
	 */
	public boolean match(HashMap<String, String> map){
		 // If the key is absent the ID is null and matches only a null entry.
		 String reportId = map.get(JR_FREEREPORTID);
		 if (complexReportIDList != null && complexReportIDList.size() > 0) {
			 if (complexReportIDList.contains(reportId)) {
				 return true;
			 }
		 }
		 return false;
	}

	/**
	 * Load from the XML
	 * @param xmlStr
	 */
	public void loadFromXML(String xmlStr){

		Document doc = XmlUtility.parse(xmlStr);
		// must be have "match" item
		NodeList list = doc.getElementsByTagName("match");
		for(int i=0;i<list.getLength();i++){
			Element n = (Element)list.item(i);
			// Only match elements of type "simplereport" are read here; the last one wins because
			// setComplexReport replaces the list.
			if(n.getAttribute("type").equals("simplereport")){
				setComplexReport(n);
			}
		}
	}
	
	/**
	 * Set Complex Report
	 * @param e
	 */
	private void setComplexReport(Element e) {
		complexReportIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for(int i=0;i<list.getLength();i++)
		{
			Element it =(Element)list.item(i);
			complexReportIDList.add(it.getAttribute("id"));	
		}		
	}

	/**
	 * Get Complex Report IDList
	 * @return
	 */
	public List<String> getComplexReportIDList() {
		return complexReportIDList;
	}

	/**
	 * Set Complex Report IDList
	 * @param complexReportIDList
	 */
	public void setComplexReportIDList(List<String> complexReportIDList) {
		// Stores the given list itself, so later changes by the caller show up in matching.
		this.complexReportIDList = complexReportIDList;
	}
}
