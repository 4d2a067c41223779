/*
 * Checks the XML round trip of macro modules and guides, and catalog export and import of macro
 * libraries and resource packs. An imported module keeps its exported id, while an imported guide
 * gets a new id. Importing an element whose name already exists on the resource updates that
 * record instead of adding a second one. Libraries and packs deleted after export come back with
 * their modules.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import quararix.catalogtree.CatalogTreeModule;
import quararix.framework.ModuleHost;
import quararix.util.XmlUtility;

public class MacroExportImportTest {
    private static final MacroService service = MacroService.getInstance();
    private static CatalogTreeModule tree;

    @BeforeClass
    public static void startHost() throws Exception {
        tree = ModuleHost.start().getCatalogTree();
        tree.createCatalogElement(null, "XP-REP", "xpRep", "", "", 0, "OLAP_REPORT");
    }

    /**
     * Lets a lambda write export events into the handler that element sets up.
     */
    private interface Writer {
        void write(TransformerHandler handler) throws Exception;
    }

    /**
     * Streams what writer emits through a SAX identity handler into a string, then parses it back
     * to a DOM element so export output can be fed to import.
     */
    private static Element element(Writer writer) throws Exception {
        TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
        StringWriter out = new StringWriter();
        handler.setResult(new StreamResult(out));
        handler.startDocument();
        writer.write(handler);
        handler.endDocument();
        return XmlUtility.parse(out.toString()).getDocumentElement();
    }

    @Test
    public void moduleAndGuideElementsImportBackOrUpdateByName() throws Exception {
        String id = service.createMacroModule("XP-REP", "xm", ModuleType.ClientSide, "olapTable", "onClick", "meta",
                "function main(){\r\n}", true);
        Element module = element(h -> service.createMacroModuleElement(service.getMacroModuleById(id), h));
        service.removeMacroModule(id);
        assertNull(service.getMacroModuleById(id));
        service.importMacroModule(module);
        IMacroModule back = service.getMacroModuleById(id);
        assertEquals("olapTable", back.getTargetName());
        assertEquals("onClick", back.getEventName());
        assertEquals(ModuleType.ClientSide, back.getModuleType());
        assertEquals("function main(){\n}", back.getScript());
        assertTrue(back.isDisabled());

        service.updateMacroModule(id, "XP-REP", "xm", "olapTable", "onClick", "meta", "changed", false);
        // Changing the id attribute shows that import matches by resource and name. The existing
        // module gets the exported script back and no module with the new id appears.
        module.setAttribute("id", "XP-OTHER");
        service.importMacroModule(module);
        assertEquals("function main(){\n}", service.getMacroModuleById(id).getScript());
        assertNull(service.getMacroModuleById("XP-OTHER"));

        String guideId = service.createMacroGuide("xg", "XP-REP", id, null, "content", "gmeta");
        Element guide = element(h -> service.createMacroGuideElement(service.getMacroGuideById(guideId), h));
        // Passing false keeps the linked module, so the imported guide's link id still resolves.
        service.removeMacroGuide(guideId, false);
        service.importMacroGuide(guide);
        IMacroGuide guideBack = service.getMacroGuidesByResId("XP-REP").get(0);
        // The imported guide gets a fresh id but keeps its content and its link to the module id.
        assertNotEquals(guideId, guideBack.getId());
        assertEquals("content", guideBack.getContent());
        assertEquals(id, guideBack.getLinkId());
        service.updateMacroGuide(guideBack.getId(), "xg", "XP-REP", id, null, "changed", "gmeta");
        // Importing over an existing guide name updates it: there is still one guide, and its
        // content is back to the exported value.
        service.importMacroGuide(guide);
        assertEquals(1, service.getMacroGuidesByResId("XP-REP").size());
        assertEquals("content", service.getMacroGuideById(guideBack.getId()).getContent());
    }

    @Test
    public void exportedLibraryAndPackComeBackAfterDeletion() throws Exception {
        tree.createCatalogElement("MACRO_LIBRARIES", "XP-LIB", "xpLib", "XP lib", "d", 3, "MACRO_LIBRARY");
        String libModule = service.createMacroModule("XP-LIB", "lm", ModuleType.ServerSide, "Common", "onCommon",
                null, "var a = 1;", false);
        // The pack applies to OLAP_REPORT resources, and its matcher names the data source XP-DS,
        // which must survive the round trip.
        String packId = service.createResourcePack("RESOURCE_PACKS", "xpPack", "XP pack", "pd", "OLAP_REPORT",
                "<matcher><match type=\"datasource\"><matchItem id=\"XP-DS\"/></match></matcher>");
        String packModule = service.createMacroModule(packId, "pm", ModuleType.ServerSide, "olapTable",
                "onRenderTable", null, "function main(){}", false);
        String libXml = tree.export("XP-LIB");
        String packXml = tree.export(packId);

        tree.deleteCatalogElement("XP-LIB");
        // The pack's module is removed by hand before the pack is deleted, so its return later can
        // only come from the pack's export.
        service.removeMacroModule(packModule);
        service.deleteResourcePack(packId);
        assertNull(service.getMacroModuleById(libModule));
        assertNull(service.getResourcePackById(packId));

        // Extra whitespace after <modules> checks that import accepts indentation inside the
        // module list.
        tree.importXml("MACRO_LIBRARIES", libXml.replace("<modules>", "<modules>\n  "));
        tree.importXml("RESOURCE_PACKS", packXml);
        assertEquals("XP lib", tree.getChildElementByName("MACRO_LIBRARIES", "xpLib").getAlias());
        assertEquals("var a = 1;", service.getMacroModuleById(libModule).getScript());
        // Import recreates the pack's catalog node as RESOURCE_PACK and the pack record with its
        // type and matcher.
        assertEquals("RESOURCE_PACK", tree.getCatalogElementById(packId).getType());
        ResourcePack pack = service.getResourcePackById(packId);
        assertEquals("OLAP_REPORT", pack.getType());
        assertTrue(pack.getMatcherDefine().contains("XP-DS"));
        assertNotNull(service.getMacroModuleById(packModule));
    }
}
