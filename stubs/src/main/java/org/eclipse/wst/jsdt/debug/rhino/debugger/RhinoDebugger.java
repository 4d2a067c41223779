package org.eclipse.wst.jsdt.debug.rhino.debugger;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * Plain stand-in for the Eclipse JSDT Rhino debugger, a bundle no registry serves. It takes the
 * connection string ("transport=socket,suspend=n,address=PORT"), listens to Rhino contexts and
 * starts and stops, but opens no connection and debugs nothing.
 */
public class RhinoDebugger implements ContextFactory.Listener {
    private static final Logger log = Logger.getLogger(RhinoDebugger.class);
    private final String configString;

    public RhinoDebugger(String configString) {
        this.configString = configString;
    }

    public void start() throws Exception {
        log.info("debugger stand-in started: " + configString);
    }

    public void stop() throws Exception {
        log.info("debugger stand-in stopped: " + configString);
    }

    public void contextCreated(Context cx) {
    }

    public void contextReleased(Context cx) {
    }
}
