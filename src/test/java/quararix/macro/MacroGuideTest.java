/*
 * Checks the macro guide lifecycle on one report. Name clashes raise DUPLICATE_FOLDER, and a name
 * also counts as taken once a module named name_link or name_action exists. Guides can be updated
 * and listed, and removing a guide can optionally delete its link and action modules.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.QuararixException;
import quararix.framework.ModuleHost;

public class MacroGuideTest {
    private static final MacroService service = MacroService.getInstance();

    @BeforeClass
    public static void startHost() throws Exception {
        ModuleHost.start().getCatalogTree().createCatalogElement(null, "GUIDE-REP", "guideRep", "", "", 0,
                "OLAP_REPORT");
    }

    /**
     * Passes only if call throws a QuararixException carrying DUPLICATE_FOLDER. A normal return or
     * a different error code fails.
     */
    static void assertDuplicate(Runnable call) {
        try {
            call.run();
            fail("no DUPLICATE_FOLDER");
        } catch (QuararixException e) {
            assertEquals(MacroErrorCode.DUPLICATE_FOLDER, e.getErrorCode());
        }
    }

    private static String module(String name) {
        return service.createMacroModule("GUIDE-REP", name, ModuleType.ClientSide, "olapTable", "onClick", null,
                "function main(){}", false);
    }

    @Test
    public void guidesAreCreatedFoundUpdatedCheckedAndRemovedWithOrWithoutTheirModules() {
        String link = module("g1_link"), action = module("g1_action");
        String id = service.createMacroGuide("g1", "GUIDE-REP", link, action, "c1", "m1");
        // The same name on the same resource is refused even with no link or action modules.
        assertDuplicate(() -> service.createMacroGuide("g1", "GUIDE-REP", null, null, "", ""));
        assertEquals("g1", service.getMacroGuideById(id).getName());

        service.updateMacroGuide(id, "g1", "GUIDE-REP", link, action, "c2", "m2");
        IMacroGuide guide = service.getMacroGuideById(id);
        assertEquals("c2", guide.getContent());
        assertEquals("m2", guide.getMetaInfo());
        assertEquals(link, guide.getLinkId());

        assertDuplicate(() -> service.checkSameGuideName("GUIDE-REP", "g1"));
        // A lone g2_link module is enough to make the guide name g2 taken; g3_action does the same
        // for g3 below.
        module("g2_link");
        assertDuplicate(() -> service.checkSameGuideName("GUIDE-REP", "g2"));
        module("g3_action");
        assertDuplicate(() -> service.checkSameGuideName("GUIDE-REP", "g3"));
        // A free name returns true rather than throwing.
        assertTrue(service.checkSameGuideName("GUIDE-REP", "g4"));
        // An update that keeps the guide's own name passes, but renaming it to g2, already taken
        // by a module, fails.
        assertTrue(service.checkUpdateSameGuideName("GUIDE-REP", id, "g1"));
        assertDuplicate(() -> service.checkUpdateSameGuideName("GUIDE-REP", id, "g2"));

        String keptLink = module("g5_link");
        String kept = service.createMacroGuide("g5", "GUIDE-REP", keptLink, module("g5_action"), "", "");
        assertEquals(2, service.getMacroGuidesByResId("GUIDE-REP").size());
        assertEquals("g1", service.getMacroGuidesByResId("GUIDE-REP").get(0).getName());

        // Removing with true deletes the guide's link and action modules too; removing with false
        // leaves them.
        service.removeMacroGuide(id, true);
        assertNull(service.getMacroGuideById(id));
        assertNull(service.getMacroModuleById(link));
        assertNull(service.getMacroModuleById(action));
        service.removeMacroGuide(kept, false);
        assertNull(service.getMacroGuideById(kept));
        assertNotNull(service.getMacroModuleById(keptLink));
        // Four modules remain: g2_link, g3_action, g5_link and g5_action.
        assertEquals(4, service.getMacroModulesByResId("GUIDE-REP").size());
    }
}
