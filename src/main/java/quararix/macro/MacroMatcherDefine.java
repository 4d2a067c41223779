/*
 * Parses a matcher definition XML string into the ids it lists, grouped by match type. It then
 * answers whether any id in a given list is among them. All parsing happens once, in the
 * constructor; the getters only expose the results.
 */
package quararix.macro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.util.XmlUtility;

/**
 * 宏匹配定义
 */
public class MacroMatcherDefine {
	
	private List<String> datasourceIDList = new ArrayList<String>();
	
	private List<String> businessViewIDList = new ArrayList<String>();
	
	private List<String> simpleReportIDList = new ArrayList<String>();
	
	/**
	 * Maps each match type to the set of ids listed for it. Duplicate ids collapse into one, and
	 * repeated match elements of the same type are merged.
	 */
	private Map<String, Set<String>> matchIDMap = new HashMap<String, Set<String>>();
	
	private Set<String> allIds = new HashSet<String>();
	
	public MacroMatcherDefine(String matcherDefine){
		loadFromXML(matcherDefine);
	}
	
	private void loadFromXML(String xmlStr){
		Document doc = XmlUtility.parse(xmlStr);
		// If the string does not parse to a document, all lists, the map and allIds stay empty.
		if(doc == null){
			return;
		}
		NodeList matchList = doc.getElementsByTagName("match");
		for(int i=0; i<matchList.getLength(); i++){
			Element elem = (Element)matchList.item(i);
			String type = elem.getAttribute("type");
			Set<String> ids = new HashSet<String>();
			// getElementsByTagName searches all descendants, so matchItem elements nested deeper
			// under a match are collected too. A matchItem without an id attribute adds an empty
			// string.
			NodeList items = elem.getElementsByTagName("matchItem");
			for(int j=0; j<items.getLength(); j++){
				Element item = (Element)items.item(j);
				String id = item.getAttribute("id");
				ids.add(id);
			}
			// A match element with no items adds no map entry, so getIDListByType returns an empty
			// list for its type.
			if(ids.size() > 0){
				if(!matchIDMap.containsKey(type)){
					matchIDMap.put(type, ids);
				}else{
					matchIDMap.get(type).addAll(ids);
				}
				allIds.addAll(ids);
			}
		}
		
		// The three known types are copied into lists from HashSets, so the order of each list is
		// not defined.
		String type = "datasource";
		if(matchIDMap.containsKey(type)){
			datasourceIDList.addAll(matchIDMap.get(type));
		}
		
		type = "businessview";
		if(matchIDMap.containsKey(type)){
			businessViewIDList.addAll(matchIDMap.get(type));
		}
		
		type = "simplereport";
		if(matchIDMap.containsKey(type)){
			simpleReportIDList.addAll(matchIDMap.get(type));
		}
	}
	
	public List<String> getDatasourceIDList() {
		return datasourceIDList;
	}

	public List<String> getBusinessViewIDList() {
		return businessViewIDList;
	}

	public List<String> getSimpleReportIDList() {
		return simpleReportIDList;
	}
	
	public List<String> getIDListByType(String type){
		// Returns a new copy, whereas the other getters hand out the internal collections
		// themselves.
		List<String> list = new ArrayList<String>();
		if(matchIDMap.containsKey(type)){
			list.addAll(matchIDMap.get(type));
		}
		return list;
	}
	

	public Set<String> getAllIds() {
		return allIds;
	}

	public boolean isMatchSome(List<String> ids){
		// Null or empty input gives false. Otherwise the method returns true on the first id found
		// in allIds; for example, allIds {a, b} and ids [x, b] gives true.
		if(ids == null || ids.size() == 0){
			return false;
		}
		
		for(String id : ids){
			if(allIds.contains(id)){
				return true;
			}
		}
		return false;
	}
}
