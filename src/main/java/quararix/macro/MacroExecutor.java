/*
 * Runs one macro script for an event in a Rhino context. The constructor copies the resource,
 * target, arguments, application and logger from the adapter. run then builds a scope chain of
 * standard objects, the application object and a macro scope holding the event, logger, resource
 * and each target. It evaluates the script there and calls the script's main function with the
 * event arguments, and scripts can load shared server-side modules through use.
 */
package quararix.macro;

import java.util.Set;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Event;
import quararix.macro.scriptable.HO_Logger;

public class MacroExecutor {
    private IResourceAdapter adapter;
    private HO_Application application;
    private HO_Logger logger;
    private HostObject resource;
    private HostObject target;
    private Object[] args;
    private HO_Event event;
    private String script;
    private String eventName;

    public MacroExecutor(IResourceAdapter adapter, final String targetName, final String eventName, Object[] args, String script) {
        this.adapter = adapter;
        this.resource = adapter.getResource();
        this.target = adapter.getTargets().get(targetName);
        this.eventName = eventName;
        this.args = adapter.getArguments();
        // Reads the executor's fields on every call, so scripts see the event name, target and
        // arguments captured here.
        this.event = new HO_Event() {
            @Override
            public Object[] getArguments() {
                return MacroExecutor.this.args;
            }

            @Override
            public String getEventName() {
                return MacroExecutor.this.eventName;
            }

            @Override
            public HostObject getTarget() {
                return MacroExecutor.this.target;
            }
        };
        this.script = script;
        this.application = adapter.getApplication();
        this.logger = adapter.getLogger();
    }

    /**
     * Enters a Rhino context for this thread and always exits it in finally; any runtime failure
     * is rethrown as MacroException, including a script with no main function, where the cast
     * fails.
     */
    public void run() {
        Context context = ContextFactory.getGlobal().enterContext();
        try {

            Scriptable standardScope = createStandardScope(context);

            Scriptable environScope = createEnvironScope(context, standardScope);

            Scriptable macroScope = createMacroScope(context, environScope);

            org.mozilla.javascript.Function main = (org.mozilla.javascript.Function) macroScope.get("main", macroScope);

            Object[] args = createArgs(macroScope, main, this.args);

            main.call(context, macroScope, macroScope, args);
        } catch (RuntimeException e) {
            throw new MacroException(e);
        } finally {
            Context.exit();
        }
    }

    /**
     * Reads the arguments back through the script-visible event object, so each value comes in
     * Rhino's wrapped form; the count comes from the Java array, e.g. two arguments fill ret[0]
     * and ret[1] from arguments[0] and arguments[1].
     */
    private Object[] createArgs(Scriptable macroScope, Scriptable main, Object[] args) {
        Scriptable event = (Scriptable) macroScope.get("event", macroScope.getParentScope());
        Object[] ret = new Object[args.length];
        Scriptable jsArgs = (Scriptable) event.get("arguments", event);
        int len = ret.length;
        for (int i = 0; i < len; i++) {
            ret[i] = jsArgs.get(i, jsArgs);
        }
        return ret;
    }

    private Scriptable createStandardScope(Context context) {
        ScriptableObject object = context.initStandardObjects();
        // Remove the Java package roots so scripts cannot reach Java classes directly
        final String[] keys = {"Packages", "java", "javax", "com", "org", "edu", "net"};
        // Builds one guarded delete per root, e.g. for java: if ('undefined' != typeof java) {
        // delete java; }
        StringBuilder buff = new StringBuilder();
        for (String key : keys) {
            buff.append("if ('undefined' != typeof " + key + ") {\n");
            buff.append("    delete " + key + ";\n");
            buff.append("}\n");
        }
        String script = buff.toString();
        context.evaluateString(object, script, "DeleteNativeJavaObject", 1, null);
        return object;
    }

    private Scriptable createEnvironScope(Context context, Scriptable parentScope) {
        // Wraps the application as a Java object typed by HO_Application, so its members are
        // visible to any scope that uses it as a prototype.
        Scriptable app = new NativeJavaObject(parentScope, application, HO_Application.class);
        app.setParentScope(parentScope);
        return app;
    }

    private Scriptable createMacroScope(Context context, Scriptable parentScope) {
        Scriptable scope = new NativeObject();
        // Parent and prototype are both the application wrapper, so names not defined on this
        // scope fall back to application members.
        scope.setParentScope(parentScope);

        // Binds application to this scope itself; reads of application members still reach the
        // wrapper through the prototype set next.
        ScriptableObject.putProperty(scope, "application", scope);
        scope.setPrototype(parentScope);
        context.evaluateString(scope, "function getApplication(){return application;}", "Macro_Application", 1, null);

        Scriptable jsEvent = new NativeJavaObject(scope, event, HO_Event.class);
        ScriptableObject.putProperty(scope, "event", jsEvent);

        Scriptable jsLogger = new NativeJavaObject(scope, logger, HO_Logger.class);
        ScriptableObject.putProperty(scope, "logger", jsLogger);

        Scriptable jsResource = new NativeJavaObject(scope, resource, HostObject.class);
        ScriptableObject.putProperty(scope, "resource", jsResource);
        context.evaluateString(scope, "function getLogger(){return logger;}", "Macro_Logger", 1, null);

        // Each target becomes a global under its own name; a target with no host object is bound
        // to null.
        Set<String> objectNames = adapter.getTargets().keySet();
        for (String objectName : objectNames) {
            HostObject hostObject = adapter.getTargets().get(objectName);
            Scriptable jsObject = (hostObject == null ? null : new NativeJavaObject(scope, hostObject, HostObject.class));
            ScriptableObject.putProperty(scope, objectName, jsObject);
        }

        // use(name) returns the scope of a shared module, or null when none is found.
        ScriptableObject.putProperty(scope, "use", new BaseFunction() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return evalModule(cx, scope, (String) args[0]);
            }
        });
        // The script is evaluated last so its top-level code sees every binding above and can
        // define main.
        context.evaluateString(scope, script, "Macro", 1, null);
        return scope;
    }

    /**
     * Looks up a server-side common module for this resource and evaluates it in a fresh scope
     * whose parent is the caller's scope. It returns that scope, so the module's top-level
     * declarations become its properties.
     */
    private Object evalModule(Context context, Scriptable parentScope, String moduleName) {
        String moduleScript = MacroService.getInstance().findCommonModule(
                adapter.getResource().getId(), moduleName, ModuleType.ServerSide);
        if (moduleScript == null) {
            return null;
        }
        Scriptable scope = new NativeObject();
        scope.setParentScope(parentScope);
        context.evaluateString(scope, moduleScript, "evalModule", 1, null);
        return scope;
    }

}
