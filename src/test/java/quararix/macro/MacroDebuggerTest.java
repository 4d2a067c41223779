/*
 * Checks the Rhino debugger switch through contexts from the global ContextFactory. Starting twice
 * and then stopping once leaves no debugger attached, and shutdown also detaches it.
 */
package quararix.macro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.wst.jsdt.debug.rhino.debugger.RhinoDebugger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

import quararix.framework.ModuleHost;

public class MacroDebuggerTest {
    private static final MacroService service = MacroService.getInstance();

    @BeforeClass
    public static void startHost() throws Exception {
        ModuleHost.start();
    }

    /**
     * Enters a fresh context from the global factory and reports whether a RhinoDebugger is
     * attached. Exiting in finally leaves no context entered on the thread.
     */
    private static boolean newContextIsDebugged() {
        Context cx = ContextFactory.getGlobal().enterContext();
        try {
            return cx.getDebugger() instanceof RhinoDebugger;
        } finally {
            Context.exit();
        }
    }

    @Test
    public void startRegistersTheDebuggerOnceStopUndoesItAndShutdownStopsIt() {
        service.startDebugger();
        // A second start must not stack a second registration, since one stop has to undo both.
        service.startDebugger();
        assertTrue(service.isDebuggable());
        assertTrue(newContextIsDebugged());
        service.stopDebugger();
        assertFalse(service.isDebuggable());
        assertFalse(newContextIsDebugged());

        service.startDebugger();
        service.shutdown();
        assertFalse(newContextIsDebugged());
        // Stopping again after shutdown is expected not to throw.
        service.stopDebugger();
    }
}
