/*
 * Collects text written by macros in a per-session buffer. getInstance reads the console from a
 * session attribute of the state module, creating and storing one on first use, or returns a new
 * unstored console when no state module is set. Writers append with write, readers take and clear
 * the text with flush, and removing the console from the session empties the buffer.
 */
package quararix.macro;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import quararix.state.IStateModule;

public class MacroConsole implements HttpSessionBindingListener {

    private static final String KEY_MACRO_CONSOLE = "MacroConsole";

    private static final int MAX = 10 * 1024;

    public static MacroConsole UNIVERSAL_CONSOLE = new MacroConsole();

    public static MacroConsole getInstance() {
        MacroConsole instance = null;
        IStateModule state = MacroService.getInstance().getStateModule();
        if (state == null) {
            return new MacroConsole();
        } else {
            instance = (MacroConsole) state.getSessionAttribute(KEY_MACRO_CONSOLE);
            if (instance == null) {
                instance = new MacroConsole();
                state.setSessionAttribute(KEY_MACRO_CONSOLE, instance);
            }
        }
        return instance;
    }

    private MacroConsole() {
    }

    private StringBuilder sb = new StringBuilder();

    public void write(String msg) {
        // The size check runs before appending, so the buffer can pass 10240 chars by one message;
        // once it is past, the next write drops the old text before appending.
        if (sb.length() > MAX) {
            flush();
        }
        sb.append(msg);
    }

    public String flush() {
        String log = sb.toString();
        sb = new StringBuilder();
        return log;
    }

    public void valueBound(HttpSessionBindingEvent ev) {
    }

    public void valueUnbound(HttpSessionBindingEvent ev) {
        flush();
    }
}
