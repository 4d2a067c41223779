package quararix.macro;

/**
 * Macro Listener
 *
 */
public interface IMacroListener {
	/**
	 * check if can run macro
	 * @param macro
	 * @param message
	 * @return
	 */
	public boolean shallMacroRun(IMacroModule macro, String message);
}
