package quararix.catalogtree;

import org.w3c.dom.Element;

/** Stand-in for the platform's item of an import: one exported node's element. */
public class ImportResourceItem {
    private final Element element;

    public ImportResourceItem(Element element) {
        this.element = element;
    }

    public String getType() {
        return element.getTagName();
    }

    public String getId() {
        return element.getAttribute("id");
    }

    public String getName() {
        return element.getAttribute("name");
    }

    public String getAlias() {
        return element.getAttribute("alias");
    }

    public Element getElement() {
        return element;
    }

    /** The node's own image, or null when the export carries none. */
    public String getCustomImage() {
        return element.hasAttribute("image") ? element.getAttribute("image") : null;
    }
}
