/*
 * Implements HO_Logger by prefixing each message with its level name and passing it to print.
 * print writes the message at log4j debug level and also to the MacroConsole singleton with an
 * HTML line break appended.
 */
package quararix.macro;

import org.apache.log4j.Logger;

import quararix.macro.scriptable.HO_Logger;

/**
 * 默认实现的脚本日志接口(将以Log4j日志，控制台输出的消息输出到Host)
 * @see quararix.macro.scriptable.HO_Logger
 */
public class DefaultLogger implements HO_Logger {

	@Override
	public void fatal(Object message) {
		print("fatal: " + message);
	}

	@Override
	public void error(Object message) {
		print("error: " + message);
	}

	@Override
	public void warning(Object message) {
		print("warning: " + message);
	}

	@Override
	public void info(Object message) {
		print("info: " + message);
	}

	@Override
	public void debug(Object message) {
		print("debug: " + message);
	}

	@Override
	public void trace(Object message) {
		print("trace: " + message);
	}

	/**
	 * Print the logger
	 * @param message
	 */
	protected void print(Object message) {
		// getClass() names the logger after the runtime class, so a subclass logs under its own
		// name.
		Logger.getLogger(getClass()).debug(message);

		MacroConsole.getInstance().write(message + "<br>");	
	}

	/**
	 * The Request Logger message
	 * @param message
	 */
	public void addRequestLogMessage(String message) {
		// Request messages go through debug, so they carry the "debug: " prefix.
		debug(message);
	}
}
