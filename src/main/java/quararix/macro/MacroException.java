package quararix.macro;

/**
 * A macro script failed; it carries the failing script's name once fire sets it.
 */
public class MacroException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setScriptName is called; the constructor keeps only the cause.
	 */
	private String scriptName;

	public MacroException(Throwable cause)
	{
		super(cause);
	}

	public String getScriptName()
	{
		return scriptName;
	}

	public void setScriptName(String scriptName)
	{
		this.scriptName = scriptName;
	}
}
