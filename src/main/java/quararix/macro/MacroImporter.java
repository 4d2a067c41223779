/*
 * Imports macro libraries and resource packs from catalog import items. importResource picks a
 * path by the item type. Each path either creates the catalog node or updates the existing one,
 * then imports every macro module listed under the item's modules element through MacroService. It
 * then sets the node's custom image and, when resource auditing is switched on, marks the node as
 * waiting for import audit. Resource packs are also saved or updated through ResourcePackDAO
 * before their catalog node is touched.
 */
package quararix.macro;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.catalogtree.ImportResourceItem;
import quararix.catalogtree.Importer;
import quararix.catalogtree.ResourceStatus;
import quararix.freequery.config.ConfigService;
import quararix.freequery.config.ResAuditBO;
import quararix.freequery.util.SysParams;
import quararix.util.CatalogElementType;
import quararix.util.StringUtil;
import quararix.util.XmlUtility;

public class MacroImporter extends Importer
{
	private static final Logger log = Logger.getLogger(MacroImporter.class);

	/**
	 * The item types this importer takes. accept checks against this set and importResource
	 * dispatches on the same two strings, so adding a type means changing both.
	 */
	private Set<String> acceptableTypes = new HashSet<String>(Arrays.asList(new String[] { //
	"MACRO_LIBRARY", "RESOURCE_PACK" }));

	protected MacroImporter(ICatalogTreeModule catalogTreeModule)
	{
		super(catalogTreeModule);
	}

	@Override
	public boolean accept(ImportResourceItem item)
	{
		return acceptableTypes.contains(item.getType());
	}

	@Override
	public void importByType(String type, Object[] params)
	{

	}

	@Override
	public void importResource(ImportResourceItem item, ICatalogElement parent)
	{
		String type = item.getType();

		if (StringUtil.equals("MACRO_LIBRARY", type))
		{
			importMacroLibrary(item, parent);
		}
		else if (StringUtil.equals("RESOURCE_PACK", type))
		{
			importResourcePack(item, parent);
		}
		else
		{
			log.warn("Unknown type:" + type);
		}
	}

	private void importMacroLibrary(ImportResourceItem item, ICatalogElement parent)
	{
		// Whether a catalog element with the item's id already exists decides between updating
		// that node and creating a new one under parent.
		ICatalogElement catalogElement = catalogTreeModule.getCatalogElementById(item.getId());

		boolean exists = catalogElement != null;

		MacroLibrary lib = new MacroLibrary();
		lib.setId(item.getId());
		lib.setName(item.getName());
		lib.setAlias(item.getAlias());

		Element element = item.getElement();
		lib.setDesc(element.getAttribute("desc"));

		if (exists)
		{
			catalogTreeModule.updateCatalogElement(lib.getId(), lib.getAlias(), lib.getDesc());
		}
		else
		{
			// The order attribute is parsed as an int. A DOM attribute that is absent reads as an
			// empty string, so an item element without a numeric order makes Integer.parseInt
			// throw NumberFormatException here.
			catalogTreeModule.createResourceNode(parent.getId(), lib, CatalogElementType.MACRO_LIBRARY.name(), Integer.parseInt(element.getAttribute("order")));
		}

		importMacro(element);
		catalogTreeModule.updateCatalogElementImage(item.getId(), item.getCustomImage());

		//更新审核状态
		updateResourceAuditStatus(lib.getId());
	}

	private void importResourcePack(ImportResourceItem item, ICatalogElement parent)
	{
		// Existence is judged by the stored pack record, not by the catalog tree. When a record
		// exists it is reused, so any fields not set below keep their stored values.
		ResourcePack pack = ResourcePackDAO.getInstance().load(item.getId());

		boolean exists = pack != null;

		if (pack == null)
		{
			pack = new ResourcePack();
			pack.setId(item.getId());
		}

		Element element = item.getElement();
		pack.setName(item.getName());
		pack.setAlias(item.getAlias());
		Element packElement = XmlUtility.getChildElementByTagName(element, "pack");
		pack.setDesc(packElement.getAttribute("desc"));
		pack.setType(packElement.getAttribute("type"));
		Element defineElement = XmlUtility.getChildElementByTagName(packElement, "matcherdefine");
		// A pack element without a matcherdefine child gets an empty matcher definition rather
		// than null.
		pack.setMatcherDefine(defineElement == null ? "" : XmlUtility.getTextContent(defineElement));

		if (exists)
		{
			ResourcePackDAO.getInstance().update(pack);
			catalogTreeModule.updateCatalogElement(pack.getId(), pack.getAlias(), pack.getDesc());
		}
		else
		{
			ResourcePackDAO.getInstance().save(pack);
			catalogTreeModule.createResourceNode(parent.getId(), pack, CatalogElementType.RESOURCE_PACK.name(), Integer.parseInt(element.getAttribute("order")));
		}

		importMacro(element);
		catalogTreeModule.updateCatalogElementImage(item.getId(), item.getCustomImage());

		//更新审核状态
		updateResourceAuditStatus(pack.getId());
	}

	/**
	 * Expects the item element to have a modules child. Text, comment and other non-element nodes
	 * among its children are skipped, so whitespace in the XML does no harm.
	 */
	private void importMacro(Element element)
	{
		Element modulesElement = XmlUtility.getChildElementByTagName(element, "modules");

		NodeList children = modulesElement.getChildNodes();

		for (int i = 0; i < children.getLength(); ++i)
		{
			if (!(children.item(i) instanceof Element))
			{
				continue;
			}
			Element child = (Element) children.item(i);
			MacroService.getInstance().importMacroModule(child);
		}
	}

	private void updateResourceAuditStatus(String id)
	{
		String value = ConfigService.getInstance().getConfigValue(SysParams.RESOURCES_AUDIT);
		// Auditing is on only when the config value is exactly the lowercase string true. Null or
		// any other spelling leaves the node's status unchanged and inserts no audit record.
		if ("true".equals(value))
		{
			catalogTreeModule.updateResourceTreeNodeStatus(id, ResourceStatus.IMPORTWAITING);
			ResAuditBO.getInstance().insertAudit(id);
		}
	}
}
