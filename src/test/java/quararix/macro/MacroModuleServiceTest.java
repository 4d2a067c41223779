/*
 * Walks macro modules through MacroService on one report. It covers creation with a generated or a
 * given id and refusal of a duplicate name on a resource. It then checks lookups by id, resource,
 * target and in full, plus the owning resource and metadata category. Finally it updates, copies
 * every module of the resource to another resource id, and removes.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.QuararixException;
import quararix.framework.ModuleHost;

public class MacroModuleServiceTest {
    private static MacroService service;
    private static ModuleHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = ModuleHost.start();
        service = MacroService.getInstance();
    }

    private static List<String> ids(List<? extends IMacroModule> modules) {
        List<String> ids = new ArrayList<String>();
        for (IMacroModule m : modules) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void macroModulesAreCreatedFoundUpdatedCopiedAndRemoved() {
        host.getCatalogTree().createCatalogElement(null, "MM-REP", "mmReport", "mmReport", null, 0, "OLAP_REPORT");
        String id = service.createMacroModule("MM-REP", "first", ModuleType.ServerSide, "MM-Target", "onRender",
                "meta", "function main(){}", false);
        try {
            // A second module named "first" on the same resource is refused with DUPLICATE_FOLDER
            // even though type, target and event differ.
            service.createMacroModule("MM-REP", "first", ModuleType.ClientSide, "x", "y", null, "", false);
            fail("a second module of the same name on one resource");
        } catch (QuararixException e) {
            assertEquals(MacroErrorCode.DUPLICATE_FOLDER, e.getErrorCode());
        }
        // Uses the caller's id MM-GIVEN instead of generating one, and the last argument stores
        // the module as disabled.
        service.createMacroModuleWithId("MM-GIVEN", "MM-REP", "second", ModuleType.ClientSide, "MM-Target",
                "onClick", null, "var a;", true);

        IMacroModule module = service.getMacroModuleById(id);
        assertEquals("first", module.getName());
        assertEquals(ModuleType.ServerSide, module.getModuleType());
        assertEquals("meta", module.getMetaInfo());
        assertTrue(service.getMacroModuleById("MM-GIVEN").isDisabled());
        // Modules of a resource come back in creation order: the generated id, then MM-GIVEN.
        assertEquals(ids(service.getMacroModulesByResId("MM-REP")), Arrays.asList(id, "MM-GIVEN"));
        assertEquals(2, service.getMacroModulesByTargetName("MM-Target").size());
        assertTrue(ids(service.getAllMacroModules()).containsAll(Arrays.asList(id, "MM-GIVEN")));
        assertEquals("MM-REP", service.getResourceByMacroModuleId(id).getId());
        // An unknown module id gives a null owner rather than an error.
        assertNull(service.getResourceByMacroModuleId("no-such-module"));
        // Each created module is also recorded in the metadata module with category type
        // MACRO_MODULE.
        assertEquals("MACRO_MODULE", host.getMetadataModule().getCategoryResource(id).getType());

        service.updateMacroModule(id, "MM-REP", "renamed", "Other", "onClick", null, "function main(a){}", true);
        module = service.getMacroModuleById(id);
        assertEquals("renamed", module.getName());
        assertEquals("Other", module.getTargetName());
        assertEquals("function main(a){}", module.getScript());
        assertTrue(module.isDisabled());

        // Both modules are copied to MM-COPY under new ids, with the renamed module's copy listed
        // first.
        List<String> copies = service.saveAsMacroModules("MM-REP", "MM-COPY");
        assertEquals(2, copies.size());
        assertFalse(copies.contains(id));
        assertEquals("renamed", service.getMacroModuleById(copies.get(0)).getName());
        assertEquals("MM-COPY", service.getMacroModuleById(copies.get(1)).getResourceId());
        // An empty source resource id gives null, not an empty list.
        assertNull(service.saveAsMacroModules("", "MM-COPY"));

        service.removeMacroModule(id);
        assertNull(service.getMacroModuleById(id));
        // Only MM-GIVEN remains; the copies belong to MM-COPY and are not listed here.
        assertEquals(ids(service.getMacroModulesByResId("MM-REP")), Arrays.asList("MM-GIVEN"));
    }
}
