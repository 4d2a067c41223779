/*
 * Read-only view of a library's id, name, alias and description.
 */
package quararix.macro;

/**
 * Macro Library
 *
 */
public interface IMacroLibrary {
	public String getId();
	public String getName();
	public String getAlias();
	public String getDesc();
}
