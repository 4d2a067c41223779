/*
 * Decides whether an OLAP query, or a map describing one, belongs to a resource pack, using id
 * lists read from the pack's matcher definition XML. The constructor parses the XML once through
 * loadFromXML, which fills up to three lists: data sources, business views and simple reports.
 * Both match methods return true when any list holds the matching id. A list whose type has no
 * match element stays null and is skipped.
 */
package quararix.macro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.olap.query.OlapQueryBO;
import quararix.util.XmlUtility;

public class OlapResourcePackageMatcher {

	/**
	 * 数据源id列表
	 */
	List<String> datasourceIDList;

	/**
	 * 业务主题id列表
	 */
	List<String> businessViewIDList;

	/**
	 * 简单报表id列表
	 */
	List<String> simpleReportIDList;

	public OlapResourcePackageMatcher(String matcherDefine) {
		loadFromXML(matcherDefine);
	}

	/**
	 * Checks the data source id, then the cube id against the business view list, then the query's
	 * own id, returning true on the first hit; any object that is not an OlapQueryBO yields false.
	 * The cube and its data source are dereferenced before any list is checked.
	 */
	public boolean match(Object obj) {
		if (obj instanceof OlapQueryBO) {
			OlapQueryBO reportBO = (OlapQueryBO)obj;
			String reportId = reportBO.getId();
			String cubeId = reportBO.getCube().getId();
			String dataSourceId = reportBO.getCube().getDataSource().getId();
			if (datasourceIDList != null &&  datasourceIDList.size() > 0) {
				if (datasourceIDList.contains(dataSourceId)) {
					return true;
				}
			}
			if (businessViewIDList != null &&  businessViewIDList.size() > 0) {
				if (businessViewIDList.contains(cubeId)) {
					return true;
				}
			}

			if (simpleReportIDList != null &&  simpleReportIDList.size() > 0) {
				if (simpleReportIDList.contains(reportId)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Reads ids under the keys DATASOURCEID, CUBEID and REPORTID; a missing key gives null, which
	 * never matches, since parsed ids are attribute strings. For example, a data source list
	 * ["ds1"] with DATASOURCEID "ds1" returns true at the first check.
	 */
	public boolean match(HashMap<String, String> map){
		String dataSourceId = map.get("DATASOURCEID");
		String cubeId = map.get("CUBEID");
		String reportId = map.get("REPORTID");
		if (datasourceIDList != null &&  datasourceIDList.size() > 0) {
			if (datasourceIDList.contains(dataSourceId)) {
				return true;
			}
		}
		if (businessViewIDList != null &&  businessViewIDList.size() > 0) {
			if (businessViewIDList.contains(cubeId)) {
				return true;
			}
		}

		if (simpleReportIDList != null &&  simpleReportIDList.size() > 0) {
			if (simpleReportIDList.contains(reportId)) {
				return true;
			}
		}

		return false;
	}

	public void loadFromXML(String xmlStr) {
		Document doc = XmlUtility.parse(xmlStr);
		// getElementsByTagName searches all descendants, so match elements are found at any depth;
		// a missing or unknown type attribute is ignored.
		NodeList list = doc.getElementsByTagName("match");
		for (int i = 0; i < list.getLength(); i++) {
			Element n = (Element) list.item(i);
			if (n.getAttribute("type").equals("datasource")) {
				setDataSource(n);
			} else if (n.getAttribute("type").equals("businessview")) {
				setBusinessView(n);
			} else if (n.getAttribute("type").equals("simplereport")) {
				setSimpleReport(n);
			}
		}
	}

	private void setBusinessView(Element e) {
		// Each call starts a fresh list, so when two match elements share a type only the later
		// one's items are kept.
		businessViewIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for (int i = 0; i < list.getLength(); i++) {
			Element it = (Element) list.item(i);
			// An item with no id attribute adds an empty string, because DOM getAttribute returns
			// "" for an absent attribute.
			businessViewIDList.add(it.getAttribute("id"));
		}
	}

	private void setDataSource(Element e) {
		datasourceIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for (int i = 0; i < list.getLength(); i++) {
			Element it = (Element) list.item(i);
			datasourceIDList.add(it.getAttribute("id"));
		}
	}
	
	private void setSimpleReport(Element e) {
		simpleReportIDList = new ArrayList<String>();
		NodeList list = e.getElementsByTagName("matchItem");
		for (int i = 0; i < list.getLength(); i++) {
			Element it = (Element) list.item(i);
			simpleReportIDList.add(it.getAttribute("id"));
		}
	}

}
