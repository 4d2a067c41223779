package quararix.catalogtree;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import quararix.util.XmlUtility;

/** Stand-in for the platform's exporter of catalog nodes of the types it accepts. */
public abstract class Exporter {
    protected ICatalogTreeModule catalogTreeModule;

    public Exporter(ICatalogTreeModule catalogTreeModule) {
        this.catalogTreeModule = catalogTreeModule;
    }

    public abstract boolean accept(ICatalogElement element);

    public abstract void export(ICatalogElement element, TransformerHandler handler) throws SAXException;

    /** The node's own attributes, which the import reads back. */
    protected Attributes buildAttributes(ICatalogElement element) {
        AttributesImpl attrs = new AttributesImpl();
        XmlUtility.addAttribute(attrs, "id", element.getId());
        XmlUtility.addAttribute(attrs, "name", element.getName());
        XmlUtility.addAttribute(attrs, "alias", element.getAlias());
        XmlUtility.addAttribute(attrs, "desc", element.getDesc());
        XmlUtility.addAttribute(attrs, "order", element.getOrder());
        return attrs;
    }
}
