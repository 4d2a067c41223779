/*
 * Checks that modules saved under a resource pack run for the resources that the pack's matcher
 * selects. It also holds helpers that other tests use to build packs and fire events. Every pack
 * is created under RESOURCE_PACKS. Lookups by client id read the resource object from a session
 * attribute, so each case stores one there first. The test also covers updating and deleting
 * packs, a pack with a malformed matcher, and a custom package helper added for a new resource
 * type.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.framework.ModuleHost;
import quararix.freequery.report.SimpleReportBO;
import quararix.olap.query.OlapQueryBO;
import quararix.state.StateModule;

public class ResourcePackFireTest {
    static MacroService service = MacroService.getInstance();
    static ModuleHost host;
    static StateModule state;

    @BeforeClass
    public static void startHost() throws Exception {
        host = ModuleHost.start();
        state = host.getStateModule();
    }

    static String pack(String name, String type, String define) {
        return service.createResourcePack("RESOURCE_PACKS", name, name + " alias", "", type, define);
    }

    /**
     * Builds a matcher with one match holding one item. For example, define("datasource", "DS")
     * gives <matcher><match type="datasource"><matchItem id="DS"/></match></matcher>.
     */
    static String define(String type, String id) {
        return ResourcePackMatchTest.define(new String[] { type, id });
    }

    /** Fires onRenderTable on the query and returns what the scripts logged. */
    static String fire(OlapQueryBO query) {
        // The first flush empties any output left by earlier firings, so the second flush returns
        // only what this firing logged.
        service.flushMacroConsole(false);
        service.fire(query, "olapTable", "onRenderTable", new Object[] { query.getResult() }, true);
        return service.flushMacroConsole(false);
    }

    @Test
    public void packModulesRunForTheResourcesTheirPackMatches() {
        String packId = pack("J5-olap", "OLAP_REPORT", define("datasource", "J5-DS"));
        FireTest.module(packId, "J5-m", "olapTable", "onRenderTable", FireTest.log("'pack ' + x.getRowSize()"));
        OlapQueryBO matched = FireTest.query("J5-Q1", "J5-DS");
        OlapQueryBO other = FireTest.query("J5-Q2", "J5-OTHER");
        assertEquals("info: pack 1<br>", fire(matched));
        assertEquals("", fire(other));

        // After this update the pack is expected to match the J5-OTHER data source, as the firing
        // below shows.
        service.updateResourcePack(packId, "J5-olap", "J5 new", "", "OLAP_REPORT", define("datasource", "J5-OTHER"),
                define("datasource", "J5-DS"));
        assertEquals("J5 new", service.getResourcePackById(packId).getAlias());
        assertTrue(service.getResourcePacksByType("OLAP_REPORT").stream().anyMatch(p -> p.getId().equals(packId)));
        assertEquals("info: pack 1<br>", fire(other));
        // getMacroModules looks up the resource object in the session under this client id.
        state.setSessionAttribute("J5-Q2-client", other);
        assertEquals("J5-m", service.getMacroModules("J5-Q2-client", "J5-Q2", "olapTable", "onRenderTable").get(0).getName());
        service.deleteResourcePack(packId);
        assertNull(service.getResourcePackById(packId));
        assertTrue(service.getMacroModulesByResId(packId).isEmpty());
        assertEquals("", fire(other));
        // A matcher that is not well-formed XML is still stored as given and reads back unchanged.
        String badId = pack("J5-bad", "J5-NONE", "<matcher>");
        assertEquals("<matcher>", service.getResourcePackById(badId).getMatcherDefine());
        service.deleteResourcePack(badId);

        String simpleId = pack("J5-simple", "SIMPLE_REPORT", define("businessview", "J5-BV"));
        FireTest.module(simpleId, "J5-s", "T", "onE", FireTest.log("1"));
        state.setSessionAttribute("J5-S-client", new SimpleReportBO("J5-S", "J5-DS", "J5-BV"));
        assertEquals("J5-s", service.getMacroModules("J5-S-client", "J5-S", "T", "onE").get(0).getName());

        // The helper accepts only the J5_TYPE type. It matches when the session object is one of
        // the matcher's ids, so J5-X-object matches below and J5-Y-object does not.
        service.getResourcePackageHelpers().add(new IResourcePackageHelper() {
            public boolean accept(String type) {
                return "J5_TYPE".equals(type);
            }

            public boolean match(Object obj, MacroMatcherDefine define) {
                return define.getAllIds().contains(obj);
            }

            public Set<String> getMatcherReportIds(MacroMatcherDefine define) {
                return Collections.emptySet();
            }
        });
        host.getCatalogTree().createCatalogElement(null, "J5-X", "J5-X", "", "", 0, "J5_TYPE");
        String helped = pack("J5-helped", "J5_TYPE", define("item", "J5-X-object"));
        FireTest.module(helped, "J5-h", "T", "onE", FireTest.log("1"));
        state.setSessionAttribute("J5-X-client", "J5-X-object");
        assertEquals("J5-h", service.getMacroModules("J5-X-client", "J5-X", "T", "onE").get(0).getName());
        state.setSessionAttribute("J5-X-client", "J5-Y-object");
        assertTrue(service.getMacroModules("J5-X-client", "J5-X", "T", "onE").isEmpty());
    }
}
