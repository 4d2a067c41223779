/*
 * Read-only snapshot of a catalog element's id, name, alias and description, copied once in the
 * constructor. Later changes to the element are not reflected here.
 */
package quararix.macro;

import quararix.catalogtree.ICatalogElement;

/**
 * @see ICatalogElement
 *
 */
public class MacroPackage implements IMacroPackage
{
	private String id;

	private String name;

	public String getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	private String alias;

	private String desc;

	public MacroPackage(ICatalogElement elem)
	{
		this.id = elem.getId();
		this.name = elem.getName();
		this.alias = elem.getAlias();
		this.desc = elem.getDesc();
	}

	public String getAlias()
	{
		return alias;
	}

	public String getDesc()
	{
		return desc;
	}
}
