/*
 * Checks the script editor's metadata for resource types. An OLAP report lists its object names
 * and, for each side, its event names. The help tree for an event is sorted. New resource types
 * can plug in an outline class, a fire adapter and extra host-object classes for pages.
 */
package quararix.macro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.catalogtree.CatalogTreeModule;
import quararix.framework.ModuleHost;
import quararix.macro.testee.MyResource;
import quararix.macro.testee.MyResourceAdapter;
import quararix.macro.testee.MyResourceOutline;
import quararix.macro.testee.scriptable.HO_MyHostObject;

public class MacroEditorHelpTest {
    private static final MacroService service = MacroService.getInstance();
    private static CatalogTreeModule tree;

    /** A resource type of the caller's, run through the test resource's adapter. */
    public static class Thing {
        final MyResource resource = new MyResource();
    }

    /**
     * Registered under Thing's class name, so fire on a Thing uses this adapter, which hands the
     * inner MyResource to the base adapter's init.
     */
    public static class ThingAdapter extends MyResourceAdapter {
        @Override
        public void init(Object bo, String targetName, String eventName, Object[] args) {
            super.init(((Thing) bo).resource, targetName, eventName, args);
        }
    }

    @BeforeClass
    public static void startHost() throws Exception {
        tree = ModuleHost.start().getCatalogTree();
        tree.createCatalogElement(null, "HELP-REP", "helpRep", "", "", 0, "OLAP_REPORT");
    }

    /**
     * Keeps element 0 of each event entry, which is the event name.
     */
    private static List<String> names(List<String[]> events) {
        List<String> names = new ArrayList<String>();
        for (String[] event : events) {
            names.add(event[0]);
        }
        return names;
    }

    @Test
    public void olapReportOutlineGivesObjectsEventsAndSortedHelp() {
        assertTrue(service.getOutlineTypes().contains("OLAP_REPORT"));
        // On the server side an OLAP report exposes exactly these two objects, in this order.
        assertArrayEquals(new String[] { "olapQuery", "olapTable" }, service.getObjectNames("HELP-REP", ModuleType.ServerSide));
        assertEquals(Arrays.asList("onRenderTable"), names(service.getEventNames("HELP-REP", "olapTable", ModuleType.ServerSide)));
        // On the client side olapTable offers different events than on the server side.
        assertEquals(Arrays.asList("onClick", "onInitPopupMenu"), names(service.getEventNames("HELP-REP", "olapTable", ModuleType.ClientSide)));
        // Common is an object with its own onCommon event even though getObjectNames does not list
        // it.
        assertEquals(Arrays.asList("onCommon"), names(service.getEventNames("HELP-REP", "Common", ModuleType.ServerSide)));

        HelpNode root = service.getMacroHelp("HELP-REP", ModuleType.ServerSide, "olapTable", "onRenderTable");
        assertEquals("ROOT", root.getName());
        List<String> classes = new ArrayList<String>();
        // The root's children must all be classes; each class node holds member nodes.
        for (HelpNode cls : root.getChildren()) {
            assertEquals(HelpNode.Kind.Class, cls.getKind());
            classes.add(cls.getName());
            String last = "";
            HelpNode.Kind lastKind = HelpNode.Kind.Property;
            // Members must list properties first and then methods, each group in strictly
            // ascending name order with no duplicates. No name may start with "set". A class with
            // no properties starts straight with methods.
            for (HelpNode member : cls.getChildren()) {
                assertTrue(!member.getName().startsWith("set"));
                if (member.getKind() != lastKind) {
                    assertEquals(HelpNode.Kind.Method, member.getKind());
                    lastKind = member.getKind();
                    last = "";
                }
                assertTrue(cls.getName() + "." + member.getName(), last.compareTo(member.getName()) < 0);
                last = member.getName();
            }
        }
        List<String> sorted = new ArrayList<String>(classes);
        // Sorting a copy by natural order must give the same list, so classes are already sorted
        // by name.
        sorted.sort(null);
        assertEquals(sorted, classes);
        assertTrue(classes.containsAll(Arrays.asList("HO_Application", "HO_Logger", "HO_Event", "HO_OlapTable", "HO_Member")));
    }

    @Test
    public void registeredOutlineAdapterAndPageClassesAreUsed() {
        // After registration the type shows in getOutlineTypes, and createOutline returns the
        // registered class for an element of that type.
        service.registerOutline("HELP_TYPE", MyResourceOutline.class);
        tree.createCatalogElement(null, "HELP-OWN", "helpOwn", "", "", 0, "HELP_TYPE");
        assertTrue(service.getOutlineTypes().contains("HELP_TYPE"));
        assertTrue(service.createOutline("HELP-OWN") instanceof MyResourceOutline);

        service.registerAdapter(Thing.class.getName(), ThingAdapter.class);
        service.createMacroModule("MyResourceId", "helpFire", ModuleType.ServerSide, "MyResource", "onHelpTest", null,
                "function main(a){ logger.info(a); }", false);
        Thing thing = new Thing();
        service.fire(thing, "MyResource", "onHelpTest", new Object[] { "hi" }, true);
        assertEquals("info: hi", thing.resource.getMessage());

        tree.createCatalogElement(null, "HELP-PAGE", "helpPage", "", "", 0, "PAGE");
        // Host-object classes registered for pages appear among a PAGE outline's available
        // classes.
        service.registerPageAvailableHostObjectClasses(new Class[] { HO_MyHostObject.class });
        assertTrue(Arrays.asList(service.createOutline("HELP-PAGE").getAvailableHostObjectClasses()).contains(HO_MyHostObject.class));
    }
}
