/*
 * Exercises the full lifecycle of a macro package and a library inside it against a started module
 * host: create, read, update, then remove. After each step it checks the catalog and service
 * lookups and the newest log entry. Each assertion reads only the last logged entry, so the calls
 * must run in this order. Removing the library is expected to take its module with it before the
 * package itself is removed.
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import quararix.framework.ModuleHost;

public class MacroPackageLibraryTest {
    private static MacroService service;
    private static ModuleHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = ModuleHost.start();
        service = MacroService.getInstance();
    }

    /**
     * Joins the third and fourth fields of the newest log entry with a space. It assumes at least
     * one entry exists; with an empty log, get(-1) throws.
     */
    private static String lastLogged() {
        List<String[]> entries = host.getLogModule().getEntries();
        return entries.get(entries.size() - 1)[2] + " " + entries.get(entries.size() - 1)[3];
    }

    @Test
    public void packagesAndLibrariesAreKeptInTheCatalogAndLogged() {
        String pkg = service.createMacroPackage("MACRO_LIBRARIES", "plPkg", "Pkg", "a package");
        assertTrue(lastLogged(), lastLogged().startsWith("Newmacrocodepackage") && lastLogged().contains("ID:" + pkg + ";"));
        String lib = service.createMacroLibrary(pkg, "plLib", "Lib", "a library");
        assertTrue(lastLogged(), lastLogged().endsWith("UtilityMacro/plPkg/plLib"));
        assertEquals("MACRO_LIBRARY", host.getCatalogTree().getCatalogElementById(lib).getType());

        IMacroPackage p = service.getMacroPackageById(pkg);
        assertEquals("plPkg", p.getName());
        assertEquals("a package", p.getDesc());
        IMacroLibrary l = service.getMacroLibraryById(lib);
        assertEquals("Lib", l.getAlias());

        service.updateMacroPackage(pkg, "Pkg2", "desc2");
        assertTrue(lastLogged().startsWith("Updatemacrocodepackage"));
        assertEquals("Pkg2", service.getMacroPackageById(pkg).getAlias());
        service.updateMacroLibrary(lib, "Lib2", "desc3");
        assertTrue(lastLogged().startsWith("Updatemacrolibrary"));
        assertEquals("desc3", service.getMacroLibraryById(lib).getDesc());

        // The module is created under the library only so the removal below can show that it is
        // deleted along with the library.
        String module = service.createMacroModule(lib, "m", ModuleType.ServerSide, "Common", "onCommon", null, "var x;", false);
        service.removeMacroLibrary(lib);
        assertTrue(lastLogged(), lastLogged().startsWith("Deletemacrolibrary") && lastLogged().endsWith("Path:UtilityMacro/plPkg/plLib"));
        assertNull(service.getMacroLibraryById(lib));
        assertNull(service.getMacroModuleById(module));

        service.removeMacroPackage(pkg);
        assertTrue(lastLogged(), lastLogged().startsWith("Deletemacrocodepackage") && lastLogged().endsWith("Path:UtilityMacro/plPkg"));
        assertNull(service.getMacroPackageById(pkg));
        // An unknown id gives null rather than throwing.
        assertNull(service.getMacroPackageById("no-such-package"));
    }
}
