package org.eclipse.wst.jsdt.debug.rhino.debugger;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.debug.DebugFrame;
import org.mozilla.javascript.debug.DebuggableScript;
import org.mozilla.javascript.debug.Debugger;

/**
 * Plain stand-in for the Eclipse JSDT Rhino debugger, a bundle no registry serves. It takes the
 * connection string ("transport=socket,suspend=n,address=PORT"), starts and stops, and while
 * started sets itself as the debugger of each Rhino context it is told of, but opens no
 * connection and debugs nothing (it hands out no frames).
 */
public class RhinoDebugger implements ContextFactory.Listener, Debugger {
    private static final Logger log = Logger.getLogger(RhinoDebugger.class);
    private final String configString;
    private volatile boolean started;

    public RhinoDebugger(String configString) {
        this.configString = configString;
    }

    public void start() throws Exception {
        started = true;
        log.info("debugger stand-in started: " + configString);
    }

    public void stop() throws Exception {
        started = false;
        log.info("debugger stand-in stopped: " + configString);
    }

    public void contextCreated(Context cx) {
        if (started) {
            cx.setDebugger(this, null);
        }
    }

    public void contextReleased(Context cx) {
    }

    public void handleCompilationDone(Context cx, DebuggableScript fnOrScript, String source) {
    }

    public DebugFrame getFrame(Context cx, DebuggableScript fnOrScript) {
        return null;
    }
}
