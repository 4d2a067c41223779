/*
 * Checks shared-code modules. Scripts reach a Common/onCommon module of the same resource and a
 * library module by dotted package path through use(name). On the client side, findCommonModule
 * returns script text that defines loadCommonModule().
 */
package quararix.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import quararix.framework.ModuleHost;

public class CommonModuleTest {
    static MacroService service = MacroService.getInstance();

    @BeforeClass
    public static void startHost() throws Exception {
        ModuleHost.start();
    }

    @Test
    public void useLoadsCommonAndLibraryModules() {
        // twice(n) multiplies by factor, which is Math.abs(-2) = 2, so twice(21) logs 42;
        // valueEquals('a', 'a') adds "true".
        FireTest.module("J7-Q", "J7-common", "Common", "onCommon", "var factor = Math.abs(-2); function twice(n) { return n * factor; }");
        FireTest.module("J7-Q", "J7-main", "olapTable", "onRenderTable", "function main(t) {"
                + " logger.info(use('J7-common').twice(21) + ' '"
                + " + use('system.utils.JMServerUtils').valueEquals('a', 'a')); }");
        assertEquals("info: 42 true<br>", ResourcePackFireTest.fire(FireTest.query("J7-Q", "J7-DS")));
        // A library name that does not exist under the system package gives null rather than an
        // error.
        assertNull(service.getLibraryModule(new String[] { "system" }, "nolibrary", "JMServerUtils"));

        String script = service.findCommonModule("J7-Q", "J7-common", ModuleType.ClientSide);
        Context context = Context.enter();
        try {
            Scriptable scope = context.initStandardObjects();
            // The returned text defines loadCommonModule, whose result exposes both the module's
            // function and its top-level variable, so this evaluates to "function 2".
            assertEquals("function 2", context.evaluateString(scope,
                    script + "var o = loadCommonModule(); typeof o.twice + ' ' + o.factor;", "test", 1, null));
        } finally {
            Context.exit();
        }
    }

    @Test
    public void aMissingLibraryModuleOrPackageIsNull() {
        FireTest.module("J7-M", "J7-missing", "olapTable", "onRenderTable", "function main(t) {"
                + " logger.info(use('system.utils.NoSuch') + ' ' + use('nopackage.lib.mod')); }");
        assertEquals("info: null null<br>", ResourcePackFireTest.fire(FireTest.query("J7-M", "J7-DS")));
        assertNull(service.findCommonModule("J7-M", "system.utils.NoSuch", ModuleType.ClientSide));
    }
}
