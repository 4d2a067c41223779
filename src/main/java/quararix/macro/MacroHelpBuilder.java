/*
 * Builds a tree of help nodes describing what a macro script can use for a given module type,
 * target and event. buildMacroHelp adds a class node for the application, the logger (server side
 * only), the event (not for the Common target) and each host object class the outline offers.
 * buildClass lists each method that matches the module side, and buildMethod names it as a
 * property or method with its parameters. Side matching, tip text and short type names come from
 * the shared helpers.
 */
package quararix.macro;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import quararix.macro.scriptable.HO_Application;
import quararix.macro.scriptable.HO_Event;
import quararix.macro.scriptable.HO_Logger;
import quararix.util.CommonUtil;
import quararix.util.StringUtil;

public class MacroHelpBuilder {

    public static HelpNode buildMacroHelp(IResourceOutline outline, ModuleType moduleType, String targetName, String eventName) {
        HelpNode root = new HelpNode(HelpNode.Kind.Root, "ROOT", "", "");

        buildClass(outline, moduleType, targetName, eventName, root, HO_Application.class);
        if (moduleType == ModuleType.ServerSide) {
            buildClass(outline, moduleType, targetName, eventName, root, HO_Logger.class);
        }
        // For the Common target the event class is left out here, and so is the event property in
        // buildClass.
        if (!targetName.equals("Common")) {
            buildClass(outline, moduleType, targetName, eventName, root, HO_Event.class);
        }

        // Other host object classes are listed only when their own side annotation matches the
        // module type.
        Class<? extends HostObject>[] classes = outline.getAvailableHostObjectClasses();
        for (Class<? extends HostObject> klass : classes) {
            boolean accept = isModuleTypeMatch(moduleType, klass);
            if (accept) {
                buildClass(outline, moduleType, targetName, eventName, root, klass);
            }
        }

        return root;
    }

    private static boolean isModuleTypeMatch(ModuleType moduleType, AnnotatedElement annoElem) {

        boolean isServerSideModule = (moduleType == ModuleType.ServerSide);
        boolean isClientSideModule = (moduleType == ModuleType.ClientSide);

        boolean isServerSideType = false;
        boolean isClientSideType = false;

        boolean isBothSide = (annoElem.getAnnotation(BothSide.class) != null);
        if (isBothSide) {
            isServerSideType = true;
            isClientSideType = true;
        }
        else if (annoElem.getAnnotation(ClientSide.class) != null) {
            isServerSideType = false;
            isClientSideType = true;
        }
        else {
            isServerSideType = true;
            isClientSideType = false;
        }

        return (isServerSideModule && isServerSideType) || (isClientSideModule && isClientSideType);
    }

    private static void buildClass(IResourceOutline outline, ModuleType moduleType, String targetName, String eventName, HelpNode root, Class<? extends HostObject> klass) {
        String name = makeTypeName(klass);
        String typeName = null;

        // Class nodes carry a null type name; the node's name is the short class name.
        HelpNode classNode = new HelpNode(HelpNode.Kind.Class, name, typeName, getTips(klass));

        Method[] methods = klass.getMethods();
        for (Method method : methods) {
            boolean accept = isModuleTypeMatch(moduleType, method);
            if (accept) {
                buildMethod(outline, moduleType, targetName, eventName, classNode, klass, method);
            }
        }
        String[] objectNames = outline.getObjectNames(moduleType);

        // Only the application class node lists the globals a script sees. These are each object
        // name the outline gives for this side, then application, and for server-side modules
        // logger and, when the outline has a class for the resource type, resource. event is added
        // except for the Common target.
        if (klass == HO_Application.class) {
            for (String objectName : objectNames) {
                Class objectType = outline.getHostObjectClass(objectName);

                boolean accept = isModuleTypeMatch(moduleType, objectType);

                if (accept) {
                    String objectTypeName = makeTypeName(objectType);
                    String tips = getTips(objectType);

                    HelpNode objectNode = new HelpNode(HelpNode.Kind.Property, objectName, objectTypeName, tips);
                    classNode.appendChild(objectNode);
                }
            }
            // Descriptions are resolved for the locale of the current request held by the state
            // module.
            Locale locale = CommonUtil.getInstance().getUserLocale(MacroService.getInstance().getStateModule().getRequest());
            HelpNode applicationNode = new HelpNode(HelpNode.Kind.Property, "application", makeTypeName(HO_Application.class), StringUtil.replaceLanguage("${MacroHelpBuilder_buildClass_application}", locale));
            classNode.appendChild(applicationNode);
            if (moduleType == ModuleType.ServerSide) {
                HelpNode loggerNode = new HelpNode(HelpNode.Kind.Property, "logger", makeTypeName(HO_Logger.class), StringUtil.replaceLanguage("${MacroHelpBuilder_buildClass_logger}", locale));
                classNode.appendChild(loggerNode);
                Class<? extends HostObject> resourceClass = outline.getHostObjectClass(outline.getResourceType().name());
                if (resourceClass != null) {
                    HelpNode resourceNode = new HelpNode(HelpNode.Kind.Property, "resource", makeTypeName(resourceClass), StringUtil.replaceLanguage("${MacroHelpBuilder_buildClass_resource}", locale));
                    classNode.appendChild(resourceNode);
                }
            }
            if (!targetName.equals("Common")) {
                HelpNode eventNode = new HelpNode(HelpNode.Kind.Property, "event", makeTypeName(HO_Event.class), StringUtil.replaceLanguage("${MacroHelpBuilder_buildClass_event}", locale));
                classNode.appendChild(eventNode);
            }
        }

        root.appendChild(classNode);
    }

    private static String getTips(AnnotatedElement decl) {
        String desc = "";
        Tips tips = decl.getAnnotation(Tips.class);
        if (tips != null) {
            for (String tip : tips.value()) {
                desc += tip;
            }
        }

        Locale locale = CommonUtil.getInstance().getUserLocale(MacroService.getInstance().getStateModule().getRequest());
        desc = StringUtil.replaceLanguage(desc, locale, false);
        return desc;
    }

    private static boolean isFunction(AnnotatedElement annoElem) {
        return (annoElem.getAnnotation(Function.class) != null);
    }

    private static void buildMethod(IResourceOutline outline, ModuleType moduleType, String targetName, String eventName, HelpNode classNode, Class<? extends HostObject> klass, Method method) {
        String methodName = method.getName();

        Class returnType = method.getReturnType();
        String typeName = makeTypeName(returnType);

        Class[] parameters = method.getParameterTypes();

        String name = null;
        boolean isProperty = true;

        if (parameters.length == 0) {
            if (methodName.startsWith("get") && !isFunction(method)) {
                name = Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
            }
            else if (methodName.startsWith("is") && !isFunction(method)) {
                name = Character.toLowerCase(methodName.charAt(2)) + methodName.substring(3);
            }
            else {
                isProperty = false;
                name = methodName;
            }
        }
        else if (parameters.length == 1) {
            if (methodName.startsWith("set") && !isFunction(method)) {
                // Setters produce no node of their own.
                return;
            }
            else {
                isProperty = false;
            }
            name = methodName;
        }
        else {
            isProperty = false;
            name = methodName;
        }

        HelpNode.Kind kind = isProperty ? HelpNode.Kind.Property : HelpNode.Kind.Method;
        HelpNode methodNode = new HelpNode(kind, name, typeName, getTips(method));
        classNode.appendChild(methodNode);

        // Each parameter is labelled by its position, 0, 1, ..., with its short type name.
        int len = parameters.length;
        for (int i = 0; i < len; i++) {
            HelpNode paramNode = new HelpNode(HelpNode.Kind.Parameter, String.valueOf(i), makeTypeName(parameters[i]), "");
            methodNode.appendChild(paramNode);
        }

        // For HO_Event.getArguments the node also lists arguments[0], arguments[1], ... with the
        // parameter types the outline gives for this target's event.
        if (klass == HO_Event.class && method.getName().equals("getArguments")) {
            Class<?>[] paramTypes = OutlineHelper.getEventParameters(outline, targetName, eventName);

            int len1 = paramTypes.length;

            for (int i = 0; i < len1; i++) {
                typeName = makeTypeName(paramTypes[i]);
                HelpNode arg = new HelpNode(HelpNode.Kind.Parameter, "arguments[" + i + "]", typeName, "");
                methodNode.appendChild(arg);
            }
        }
    }

    private static String makeTypeName(Class klass) {
        String name = klass.getName();
        Pattern pattern = Pattern.compile("(\\[*)L?([^.]+\\.)*([^.;]+)[;]?");
        Matcher matcher = pattern.matcher(name);
        boolean matched = matcher.matches();
        // The assert runs only with assertions enabled; without a match, group(1) throws
        // IllegalStateException.
        assert matched : "Incorrect type name pattern.";

        int dim = matcher.group(1).length();
        name = matcher.group(3);
        while (dim-- > 0) {
            name += "[]";
        }

        return name;
    }

    /**
     * Logs the tree at debug level, one line per node as name:type, indented two spaces per depth.
     */
    public static void print(HelpNode macroHelp) {
        printIntern(macroHelp, 0);
    }

    private static void printIntern(HelpNode node, int deep) {

        String prefix = "";
        int len = deep;
        for (int i = 0; i < len; i++) {
            prefix += "  ";
        }

        Logger.getLogger(MacroHelpBuilder.class).debug(prefix + node.getName() + ":" + node.getTypeName());
        for (HelpNode child : node.getChildren()) {
            printIntern(child, deep + 1);
        }
    }
}
