/*
 * Matches resources against a set of ids read from the first match element of an XML definition.
 * An object matches when its public getId() returns an id in the set. A map matches when its
 * RESOURCEID value is in the set.
 */
package quararix.macro;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import quararix.util.XmlUtility;

public class SpreadsheetReportMatcher {
	public static final String RESOURCEID = "RESOURCEID";
	private Set<String> resourceIdList;
	
	public SpreadsheetReportMatcher(String matcherDefine){
		resourceIdList = new HashSet<String>();
		loadFromXML(matcherDefine);
	}
	
	/**
	 * Any reflection failure, such as a missing public getId or a result that is not a String, is
	 * logged and returns false.
	 */
	public boolean match(Object obj){
		try{
			Method method = obj.getClass().getMethod("getId");
			String id = (String)(method.invoke(obj));
			return resourceIdList.contains(id);
		}catch(Exception ex){
			Logger.getLogger(getClass()).error(ex.getMessage(), ex);
		}
		return false;
	}
	
	public boolean match(HashMap<String,String> map) {
		return resourceIdList.contains(map.get(RESOURCEID));
	}
	
	public void loadFromXML(String xmlStr){
		Document doc =  XmlUtility.parse(xmlStr);
		//<matcher><match type="SpreadsheetReport"><matchItem id="1563DE2E20C0E6B8DEC40E834ED8BBDB"></matchItem></match></matcher>
		Node matchNode = doc.getElementsByTagName("match").item(0);
		// Without a match element, the set stays empty and nothing matches. Only direct element
		// children are read, whatever their tag; text and whitespace nodes between them are
		// skipped.
		if (matchNode != null){
			NodeList list = matchNode.getChildNodes();
			for(int i = 0; i < list.getLength(); i++){
				if(list.item(i).getNodeType() != Node.ELEMENT_NODE){
					continue;
				}
				Element matchItem = (Element)list.item(i);
				resourceIdList.add(matchItem.getAttribute("id"));
			}
		}
	}

}
