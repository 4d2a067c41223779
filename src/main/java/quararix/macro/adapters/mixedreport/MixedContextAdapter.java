/*
 * Adapts a mixed report event for the macro layer. init records the target name, the event name
 * and the raw event arguments, and the getters hand these out alongside default application and
 * logger objects that are created on demand. The resource object passed to init is not stored, and
 * the targets map is created empty on first request.
 */
package quararix.macro.adapters.mixedreport;

import java.util.HashMap;
import java.util.Map;

import quararix.macro.DefaultApplication;
import quararix.macro.DefaultLogger;
import quararix.macro.HostObject;
import quararix.macro.IResourceAdapter;
import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Logger;
import quararix.macro.scriptable.HO_Resource;

public class MixedContextAdapter implements IResourceAdapter {
    private HO_Application application;
    private HO_Logger logger;
    private String targetName;
    private String eventName;
    private Object[] args;
    private MixedContextProxy mixedContextProxy;
    private Map<String, ? extends HostObject> targets;
    private Object[] arguments;

    @Override
    public void init(Object resourceBO, String targetName, String eventName, Object[] args) {
        this.targetName = targetName;
        this.eventName = eventName;
        this.args = args;
    }

    @Override
    public HO_Application getApplication() {
        // Created on the first call and reused afterwards, so repeated calls return the same
        // instance; getLogger follows the same pattern.
        if (application == null) {
            application = new DefaultApplication();
        }
        return application;
    }

    @Override
    public HO_Logger getLogger() {
        if (logger == null) {
            logger = new DefaultLogger();
        }
        return logger;
    }

    @Override
    public String getTargetName() {
        return targetName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public HO_Resource getResource() {
        return mixedContextProxy;
    }

    @Override
    public Map<String, ? extends HostObject> getTargets() {
        if (targets == null) {
            Map<String, HostObject> map = new HashMap<>();

            targets = map;
        }
        return targets;
    }

    //  arguments需要在调用事件时构造
    @Override
    public Object[] getArguments() {
        // Built once and cached. Slot 0 copies the first raw event argument and slot 1 holds the
        // context proxy field, so init must already have received a non-null args array with at
        // least one element.
        if (arguments == null) {
            arguments = new Object[2];
            arguments[0] = args[0];
            arguments[1] = mixedContextProxy;
        }
        return arguments;

    }
}
