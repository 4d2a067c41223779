/*
 * Scriptable logger with six level methods, from fatal down to trace. Each takes any Object as the
 * message. Unlike HO_Application or HO_Param, it carries no side annotation.
 */
package quararix.macro.scriptable;

import quararix.macro.HostObject;
import quararix.macro.Tips;

@Tips("${HO_Logger}")
public interface HO_Logger extends HostObject {

    @Tips("${HO_Logger_fatal}")
    public void fatal(Object msg);

    @Tips("${HO_Logger_error}")
    public void error(Object msg);

    @Tips("${HO_Logger_warning}")
    public void warning(Object msg);

    @Tips("${HO_Logger_info}")
    public void info(Object msg);

    @Tips("${HO_Logger_debug}")
    public void debug(Object msg);

    @Tips("${HO_Logger_trace}")
    public void trace(Object msg);

}
