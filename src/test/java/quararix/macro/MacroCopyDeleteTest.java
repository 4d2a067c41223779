/*
 * Checks that copying a catalog report also copies its macro modules under new ids and copies its
 * guide. The guide's link id, action id and embedded resource id are rewritten to point at the
 * copy. Deleting the copy removes only the copy's modules and guides, and the source report keeps
 * its own.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.catalogtree.CatalogTreeModule;
import quararix.framework.ModuleHost;

public class MacroCopyDeleteTest {
    private static final MacroService service = MacroService.getInstance();
    private static CatalogTreeModule tree;

    @BeforeClass
    public static void startHost() throws Exception {
        tree = ModuleHost.start().getCatalogTree();
    }

    private static String module(String resourceId, String name) {
        return service.createMacroModule(resourceId, name, ModuleType.ClientSide, "olapTable", "onClick", null,
                "function main(){}", false);
    }

    @Test
    public void copyRemapsModulesAndGuideAndDeleteCascades() {
        // The report sits inside a folder so that copy can use that folder as the new parent.
        tree.createCatalogElement(null, "CP-DIR", "cpDir", "", "", 0, "FOLDER");
        tree.createCatalogElement("CP-DIR", "CP-REP", "cpRep", "", "", 0, "OLAP_REPORT");
        String link = module("CP-REP", "g_link");
        String action = module("CP-REP", "g_action");
        // The guide content embeds the source resource id, which the copy is expected to replace
        // with the copy's id.
        service.createMacroGuide("g", "CP-REP", link, action, "<a sresourceid=\"CP-REP\"/>", "");

        String copyId = tree.copy("CP-REP", "CP-DIR", "cpCopy", "", "");
        List<? extends IMacroModule> copies = service.getMacroModulesByResId(copyId);
        assertEquals(2, copies.size());
        IMacroGuide guide = service.getMacroGuidesByResId(copyId).get(0);
        assertEquals("<a sresourceid=\"" + copyId + "\"/>", guide.getContent());
        for (IMacroModule copy : copies) {
            assertNotEquals(link, copy.getId());
            assertNotEquals(action, copy.getId());
            // Each copied module must be the one the copied guide points at: g_link as its link
            // id, g_action as its action id.
            assertEquals(copy.getName().equals("g_link") ? guide.getLinkId() : guide.getActionId(), copy.getId());
        }

        tree.deleteCatalogElement(copyId);
        assertTrue(service.getMacroModulesByResId(copyId).isEmpty());
        assertTrue(service.getMacroGuidesByResId(copyId).isEmpty());
        // The original report still has both modules and its one guide after the copy is deleted.
        assertEquals(2, service.getMacroModulesByResId("CP-REP").size());
        assertEquals(1, service.getMacroGuidesByResId("CP-REP").size());
    }
}
