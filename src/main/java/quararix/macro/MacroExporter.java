/*
 * Writes macro libraries and resource packs from the catalog tree as XML through a SAX handler.
 * accept admits elements of those two types, and export picks the writer by type. Each writer
 * emits the element with its catalog attributes, then a modules list whose entries MacroService
 * writes from the modules stored under the element's id.
 */
package quararix.macro;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.sax.TransformerHandler;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.catalogtree.Exporter;
import quararix.catalogtree.ICatalogElement;
import quararix.catalogtree.ICatalogTreeModule;
import quararix.util.CatalogElementType;
import quararix.util.XmlUtility;

public class MacroExporter extends Exporter {

	private static final Logger log = Logger.getLogger(MacroExporter.class);

	/**
	 * Type names this exporter takes; accept checks against exactly these two.
	 */
	private Set<String> acceptableTypes = new HashSet<String>(Arrays.asList(
			MacroConstants.MACRO_LIBRARY.name(),
			MacroConstants.RESOURCE_PACK.name()));

	protected MacroExporter(ICatalogTreeModule catalogTreeModule) {
		super(catalogTreeModule);
	}

	public boolean accept(ICatalogElement element) {
		return acceptableTypes.contains(element.getType());
	}

	public void export(ICatalogElement element, TransformerHandler handler)
			throws SAXException {
		// valueOf throws IllegalArgumentException for a type name not in CatalogElementType; any
		// other constant of that enum is only logged.
		CatalogElementType type = CatalogElementType.valueOf(element.getType());
		switch (type) {
		case MACRO_LIBRARY:
			exportMacroLibrary(element, handler);
			break;
		case RESOURCE_PACK:
			exportResourcePack(element, handler);
			break;
		default:
			log.warn("Unknown type:" + type.name());
			break;
		}

	}

	/**
	 * Emits <TYPE attrs><modules>…</modules></TYPE>, using the element's type name as the outer
	 * tag.
	 */
	private void exportMacroLibrary(ICatalogElement element,
			TransformerHandler handler) throws SAXException {
		List<? extends IMacroModule> macroModules = MacroModuleDAO
				.getInstance().findModulesByResId(element.getId());
		handler.startElement("", "", element.getType(), buildAttributes(element));
		handler.startElement("", "", "modules", new AttributesImpl());
		for (IMacroModule module : macroModules) {
			MacroService.getInstance().createMacroModuleElement(module, handler);
		}
		handler.endElement("", "", "modules");
		handler.endElement("", "", element.getType());
	}

	private void exportResourcePack(ICatalogElement element,
			TransformerHandler handler) throws SAXException {
		AttributesImpl attrs = null;
		// The outer element is opened before the pack is loaded, so the pack element, its matcher
		// definition and the modules list all nest inside it.
		handler.startElement("", "", element.getType(), buildAttributes(element));
		ResourcePack pack = ResourcePackDAO.getInstance().load(
				element.getId());
		attrs = new AttributesImpl();
		XmlUtility.addAttribute(attrs, "id", pack.getId());
		XmlUtility.addAttribute(attrs, "name", pack.getName());
		// A null alias or description is written as an empty string.
		XmlUtility.addAttribute(attrs, "alias", pack.getAlias() != null ? pack
				.getAlias() : "");
		XmlUtility.addAttribute(attrs, "desc", pack.getDesc() != null ? pack
				.getDesc() : "");
		XmlUtility.addAttribute(attrs, "type", pack.getType());
		handler.startElement("", "", "pack", attrs);

		handler.startElement("", "", "matcherdefine", new AttributesImpl());
		// The matcher definition goes out inside a CDATA section.
		handler.startCDATA();
		char[] define = pack.getMatcherDefine().toCharArray();
		handler.characters(define, 0, define.length);
		handler.endCDATA();
		handler.endElement("", "", "matcherdefine");
		handler.endElement("", "", "pack");
		List<? extends IMacroModule> macroModules = MacroModuleDAO
				.getInstance().findModulesByResId(element.getId());
		handler.startElement("", "", "modules", new AttributesImpl());
		for (IMacroModule module : macroModules) {
			MacroService.getInstance().createMacroModuleElement(module, handler);
		}
		handler.endElement("", "", "modules");
		handler.endElement("", "", element.getType());
	}

}
