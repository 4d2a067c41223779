package quararix.freequery.jump;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.freequery.report.SimpleReportBO;
import quararix.util.XmlUtility;

/**
 * Stand-in for the simple-report jump-rule matcher: a definition of
 * {@code <match type="datasource|businessview|simplereport"><matchItem id="..."/></match>}
 * elements accepts a report whose data source, business view or report id is listed.
 */
public class JumpRuleMatcher {
    private final Map<String, Set<String>> ids = new HashMap<String, Set<String>>();

    public JumpRuleMatcher(String matcherDefine) {
        Document doc = XmlUtility.parse(matcherDefine);
        if (doc == null) {
            return;
        }
        NodeList matches = doc.getElementsByTagName("match");
        for (int i = 0; i < matches.getLength(); i++) {
            Element match = (Element) matches.item(i);
            Set<String> set = ids.computeIfAbsent(match.getAttribute("type"), k -> new HashSet<String>());
            NodeList items = match.getElementsByTagName("matchItem");
            for (int j = 0; j < items.getLength(); j++) {
                set.add(((Element) items.item(j)).getAttribute("id"));
            }
        }
    }

    public boolean match(SimpleReportBO report) {
        return matches(report.getDataSourceId(), report.getBusinessViewId(), report.getId());
    }

    /** The map form, with the keys DATASOURCEID, BUSINESSVIEWID and REPORTID. */
    public boolean match(HashMap<String, String> map) {
        return matches(map.get("DATASOURCEID"), map.get("BUSINESSVIEWID"), map.get("REPORTID"));
    }

    private boolean matches(String dataSourceId, String businessViewId, String reportId) {
        return contains("datasource", dataSourceId) || contains("businessview", businessViewId)
                || contains("simplereport", reportId);
    }

    private boolean contains(String type, String id) {
        Set<String> set = ids.get(type);
        return id != null && set != null && set.contains(id);
    }
}
