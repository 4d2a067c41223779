/*
 * Checks how macro code is scanned for the resource ids it refers to, and how those references are
 * stored as metadata documents for libraries, modules and resource packs. It builds a package and
 * a library directly in the catalog tree, then creates modules through the service and reads back
 * the metadata the service records. Removing a module is expected to drop it from its library's
 * reference list.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.catalogtree.CatalogTreeModule;
import quararix.framework.ModuleHost;
import quararix.metadata.MetadataModule;
import quararix.metadata.assist.RefResource;

public class MacroReferenceTest {
    private static final MacroService service = MacroService.getInstance();
    private static CatalogTreeModule tree;
    private static MetadataModule metadata;

    @BeforeClass
    public static void startHost() throws Exception {
        ModuleHost host = ModuleHost.start();
        tree = host.getCatalogTree();
        metadata = host.getMetadataModule();
    }

    @Test
    public void scriptsLibrariesModulesAndPacksNameWhatTheyReferTo() {
        tree.createCatalogElement("MACRO_LIBRARIES", "RF-PKG", "refPkg", "", "", 0, "MACRO_PACKAGE");
        tree.createCatalogElement("RF-PKG", "RF-LIB", "refLib", "", "", 0, "MACRO_LIBRARY");
        String script = "var id = 'R2';\nfunction main(){ openReport(\"R1\"); openURL(\"x.jsp?id=R3&a=1\");"
                + " openOlapQuery(id); var u = use(\"refPkg.refLib\"); }";
        // The expected list puts the literal ids from openReport and from openURL's id parameter
        // first. R2 comes next; it appears only through the variable passed to openOlapQuery.
        // RF-PKG comes last, for the use("refPkg.refLib") path.
        assertEquals(Arrays.asList("R1", "R3", "R2", "RF-PKG"), service.getResourceIdsFromContent(script));
        // Only R4 is expected: an absolute URL still yields its id parameter, and R5 sits in a
        // line comment.
        assertEquals(Arrays.asList("R4"), service.getResourceIdsFromContent("openURL(\"http://host/x.jsp?id=R4\"); // R5"));
        assertEquals(Arrays.asList(), service.getResourceIdsFromContent("openReport(get(1));"));
        String m1 = service.createMacroModule("RF-LIB", "m1", ModuleType.ServerSide, "Common", "onCommon", null,
                "openReport('R1');", false);
        String m2 = service.createMacroModule("RF-LIB", "m2", ModuleType.ServerSide, "Common", "onCommon", null,
                "var x = 1;", false);
        // The library's content is expected to join its modules' scripts in creation order, each
        // followed by one space.
        assertEquals("openReport('R1'); var x = 1; ", service.getMacroContentByResourceId("RF-LIB"));
        assertEquals(Arrays.asList(m1, m2), metadata.getDocument("RF-LIB").getRefIds());
        RefResource module = metadata.getDocument(m1);
        assertEquals(tree.getCatalogElementFullPath("RF-LIB") + "(m1)", module.getPath());
        assertEquals(Arrays.asList("R1"), module.getRefIds());
        assertEquals("openReport('R1');", module.getContent());
        // A script of only whitespace is expected to be stored with null content.
        assertNull(metadata.getDocument(service.createMacroModule("RF-PKG", "m3", ModuleType.ServerSide, "Common",
                "onCommon", null, "  ", false)).getContent());
        service.removeMacroModule(m2);
        assertEquals(Arrays.asList(m1), metadata.getDocument("RF-LIB").getRefIds());

        String packId = service.createResourcePack("RESOURCE_PACKS", "refPack", "", "", "OLAP_REPORT",
                "<matcher><match type=\"datasource\"><matchItem id=\"RF-DS\"/></match></matcher>");
        String pm = service.createMacroModule(packId, "pm", ModuleType.ServerSide, "olapTable", "onRenderTable", null,
                "function main(){}", false);
        RefResource pack = metadata.getDocument(packId);
        assertEquals(Collections.singletonList(pm), pack.getRefIds());
        assertEquals(Collections.singletonList("RF-DS"), pack.getAffectedIds());
    }
}
