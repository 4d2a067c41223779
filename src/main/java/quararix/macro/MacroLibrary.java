/*
 * Holds the id, name, alias and description of one macro library node as plain mutable fields.
 * They are filled either one by one through the setters or all at once from a catalog element.
 */
package quararix.macro;

import quararix.catalogtree.ICatalogElement;
import quararix.repository.IEditableResource;

/**
 * A macro library node of the catalog tree.
 * @see ICatalogElement
 */
public class MacroLibrary implements IMacroLibrary, IEditableResource
{
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String alias;

	private String desc;

	/**
	 * Leaves every field null until the setters run.
	 */
	public MacroLibrary()
	{
	}

	/**
	 * Copies the element's four values once, so renaming the element afterwards does not change
	 * this object.
	 */
	public MacroLibrary(ICatalogElement elem)
	{
		this.id = elem.getId();
		this.name = elem.getName();
		this.alias = elem.getAlias();
		this.desc = elem.getDesc();
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}
}
