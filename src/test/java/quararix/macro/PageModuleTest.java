/*
 * Checks page modules: modules saved under a page resource whose target is another resource, here
 * a query. They run when that resource fires, but only while the query is associated with the
 * page. Associating J6-Q-client with the page turns them on, and removing the association turns
 * them off again. Each lookup method is compared by the names of the modules it returns.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.framework.ModuleHost;
import quararix.olap.query.OlapQueryBO;
import quararix.state.StateModule;

public class PageModuleTest {
    static MacroService service = MacroService.getInstance();
    static StateModule state;

    @BeforeClass
    public static void startHost() throws Exception {
        state = ModuleHost.start().getStateModule();
    }

    static List<String> names(List<? extends IMacroModule> modules) {
        return modules.stream().map(IMacroModule::getName).collect(Collectors.toList());
    }

    @Test
    public void pageModulesAimedAtAResourceRunWithIt() {
        OlapQueryBO query = FireTest.query("J6-Q", "J6-DS");
        FireTest.module("J6-Q", "J6-own", "olapTable", "onRenderTable", FireTest.log("'own'"));
        FireTest.module("J6-PAGE", "J6-p1", "J6-Q", "onRenderTable", FireTest.log("'page'"));
        service.createMacroModule("J6-PAGE", "J6-p2", ModuleType.ServerSide, "J6-Q", "onRenderTable", null,
                FireTest.log("'disabled'"), true);
        service.createMacroModule("J6-PAGE", "J6-p3", ModuleType.ClientSide, "J6-Q", "onRenderTable", null,
                FireTest.log("'client'"), false);
        FireTest.module("J6-PAGE", "J6-p4", "J6-PAGE", "onRenderTable", FireTest.log("'self'"));
        String packId = ResourcePackFireTest.pack("J6-pack", "PAGE", ResourcePackFireTest.define("simplereport", "J6-PAGE"));
        FireTest.module(packId, "J6-pm", "J6-Q", "onRenderTable", FireTest.log("'pack'"));

        service.addAssociatedModule("J6-Q-client", "J6-PAGE");
        // Only own, page and pack are expected to log. J6-p2 (created with its last flag true) and
        // client-side J6-p3 log nothing, and J6-p4 targets the page itself rather than the query.
        assertEquals("info: own<br>info: page<br>info: pack<br>", ResourcePackFireTest.fire(query));
        assertEquals(Arrays.asList("J6-p1", "J6-p2", "J6-p3", "J6-pm"),
                names(service.getAllMacroModulesWithInPage("J6-PAGE", "J6-Q")));
        assertEquals(Arrays.asList("J6-p1", "J6-p2", "J6-p3", "J6-p4"),
                names(service.getMacroModulesWithInPage(null, "J6-PAGE", "J6-PAGE")));
        // With the pageId request attribute set, the all-events lookup is expected to add the
        // page's modules after the query's own one. The attribute is cleared afterwards so later
        // lookups do not see it.
        state.setRequestAttribute("pageId", "J6-PAGE");
        assertEquals(Arrays.asList("J6-own", "J6-p1", "J6-p2", "J6-p3", "J6-pm"),
                names(service.getMacroModulesWithAllEvents("J6-Q-client", "J6-Q")));
        state.setRequestAttribute("pageId", null);
        List<List<? extends IMacroModule>> byEvent = service.getMacroModulesEvents(null, "J6-PAGE", "J6-Q",
                Arrays.asList("onRenderTable", "onNone"));
        assertEquals(Arrays.asList("J6-p1", "J6-p2", "J6-p3", "J6-pm"), names(byEvent.get(0)));
        // The result holds one list per event, in the given order. An event with no modules gives
        // an empty list, not a missing entry.
        assertEquals(0, byEvent.get(1).size());

        service.removeAssociatedModule("J6-Q-client");
        assertEquals("info: own<br>", ResourcePackFireTest.fire(query));
    }
}
