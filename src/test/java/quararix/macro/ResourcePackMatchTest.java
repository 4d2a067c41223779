/*
 * Unit checks of ResourcePack.matches and MacroMatcherDefine, with no host started. Packs are
 * built in memory from a type and matcher XML, then tried against business objects and against
 * maps of id keys. Each pack type is expected to compare a different field of the object with the
 * matcher's ids, grouped by match type. An object of a kind the pack type does not handle fails to
 * match.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

import quararix.decisionpanel.dashboard.DashboardBO;
import quararix.freequery.managereport.MappingClientIdAndTabledata;
import quararix.freequery.metadata.BusinessViewBO;
import quararix.macro.testee.MyResource;
import quararix.olap.query.OlapQueryBO;

public class ResourcePackMatchTest {

    /**
     * Each array's first element is the match type and the rest are item ids. For example,
     * {"datasource","DS1","DS2"} gives one match with two matchItem elements. With no arrays the
     * result is <matcher></matcher>.
     */
    static String define(String[]... matches) {
        StringBuilder sb = new StringBuilder("<matcher>");
        for (String[] match : matches) {
            sb.append("<match type=\"").append(match[0]).append("\">");
            for (int i = 1; i < match.length; i++) {
                sb.append("<matchItem id=\"").append(match[i]).append("\"/>");
            }
            sb.append("</match>");
        }
        return sb.append("</matcher>").toString();
    }

    static ResourcePack pack(String type, String define) {
        ResourcePack pack = new ResourcePack();
        pack.setType(type);
        pack.setMatcherDefine(define);
        return pack;
    }

    static OlapQueryBO query(String id, String cubeId, String dataSourceId) {
        return new OlapQueryBO(id, "client-" + id,
                new OlapQueryBO.Cube(cubeId, new OlapQueryBO.DataSource(dataSourceId)));
    }

    /**
     * Pairs alternate arguments as key and value. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void olapPackMatchesByDataSourceCubeOrReport() {
        ResourcePack pack = pack("OLAP_REPORT", define(new String[] { "datasource", "DS1" },
                new String[] { "businessview", "CUBE1" }, new String[] { "simplereport", "Q1" }));
        // An OLAP pack is expected to match if any one of these is listed: the data source, the
        // cube (under businessview) or the query id (under simplereport).
        assertTrue(pack.matches(query("Q9", "CUBE9", "DS1")));
        assertTrue(pack.matches(query("Q9", "CUBE1", "DS9")));
        assertTrue(pack.matches(query("Q1", "CUBE9", "DS9")));
        assertFalse(pack.matches(query("Q9", "CUBE9", "DS9")));
        // A bare id string does not match an OLAP pack, although it does match a PAGE pack.
        assertFalse(pack.matches("Q1"));
        assertTrue(pack.matches(map("CUBEID", "CUBE1")));
        assertFalse(pack.matches(map("DATASOURCEID", "DS9", "REPORTID", "Q9")));
    }

    @Test
    public void pageAndFreeReportPacksMatchListedIds() {
        ResourcePack page = pack("PAGE", define(new String[] { "simplereport", "P1" }));
        assertTrue(page.matches("P1"));
        assertFalse(page.matches("P2"));
        assertTrue(page.matches(map("PAGEID", "P1")));
        // The id must be listed under simplereport; the same id under datasource does not match.
        assertFalse(pack("PAGE", define(new String[] { "datasource", "P1" })).matches("P1"));

        ResourcePack free = pack("FREE_REPORT", define(new String[] { "simplereport", "F1" }));
        assertTrue(free.matches(new MappingClientIdAndTabledata("F1")));
        assertFalse(free.matches(new MappingClientIdAndTabledata("F2")));
        assertTrue(free.matches(map("FREEREPORTID", "F1")));
    }

    @Test
    public void dashboardPackMatchesByDataSourceViewOrId() {
        ResourcePack pack = pack("Dashboard", define(new String[] { "datasource", "DS1" },
                new String[] { "businessview", "BV1" }, new String[] { "simplereport", "D1" }));
        assertTrue(pack.matches(new DashboardBO("D9", "BV9", new BusinessViewBO("DS1"))));
        assertTrue(pack.matches(new DashboardBO("D9", "BV1", new BusinessViewBO("DS9"))));
        assertTrue(pack.matches(new DashboardBO("D1", "BV9", new BusinessViewBO("DS9"))));
        assertFalse(pack.matches(new DashboardBO("D9", "BV9", new BusinessViewBO("DS9"))));
        assertTrue(pack.matches(map("DASHBOARDID", "D1")));
        // The lower-case dashboard type is expected not to match, so pack types are compared
        // case-sensitively.
        assertFalse(pack("dashboard", define(new String[] { "simplereport", "D1" }))
                .matches(new DashboardBO("D1", "BV9", new BusinessViewBO("DS9"))));
    }

    @Test
    public void spreadsheetPackMatchesAnObjectById() {
        ResourcePack pack = pack("SPREADSHEET_REPORT", define(new String[] { "SpreadsheetReport", "MyResourceId" }));
        assertTrue(pack.matches(new MyResource()));
        assertFalse(pack.matches(new Object()));
        assertTrue(pack.matches(map("RESOURCEID", "MyResourceId")));
        // Whitespace and line breaks between the XML elements are expected not to affect matching.
        assertTrue(pack("SPREADSHEET_REPORT", "<matcher><match type=\"SpreadsheetReport\">\n"
                + "  <matchItem id=\"MyResourceId\"/>\n</match></matcher>").matches(new MyResource()));
        assertFalse(pack("SPREADSHEET_REPORT", define(new String[] { "SpreadsheetReport", "Other" }))
                .matches(new MyResource()));
    }

    @Test
    public void matcherDefineListsIdsByType() {
        MacroMatcherDefine define = new MacroMatcherDefine(define(new String[] { "datasource", "DS1", "DS2" },
                new String[] { "simplereport", "R1" }, new String[] { "datasource", "DS3" },
                new String[] { "combinedquery", "C1" }));
        assertEquals(new HashSet<String>(Arrays.asList("DS1", "DS2", "DS3")),
                new HashSet<String>(define.getDatasourceIDList()));
        assertEquals(Arrays.asList("R1"), define.getSimpleReportIDList());
        assertTrue(define.getBusinessViewIDList().isEmpty());
        assertEquals(Arrays.asList("C1"), define.getIDListByType("combinedquery"));
        // Five ids in all: DS1, DS2 and DS3 from the two datasource matches, plus R1 and C1.
        assertEquals(5, define.getAllIds().size());
        // isMatchSome is true as soon as any given id is in the matcher.
        assertTrue(define.isMatchSome(Arrays.asList("X", "C1")));
        assertFalse(define.isMatchSome(Arrays.asList("X")));
    }
}
