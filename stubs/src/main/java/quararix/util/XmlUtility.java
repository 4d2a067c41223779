/*
 * Wraps the JDK's DOM parser and transformer: parse turns text into a Document and gives null
 * rather than throwing on null or unparseable input, save writes a Document back with its own
 * UTF-8 declaration, and the rest read child elements and text or fill SAX attributes.
 */
package quararix.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/** Stand-in for the platform's XML helpers, over the JDK's DOM and SAX. */
public class XmlUtility {

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    /** Parses the text; null when it is null or does not parse. */
    public static Document parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilder builder = newBuilder();
            builder.setErrorHandler(null);
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    public static Document newDocument() {
        try {
            return newBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the document as UTF-8 XML text, declaration first. */
    public static String save(Document doc) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter writer = new StringWriter();
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    /** The first child element of that tag name, or null. */
    public static Element getChildElementByTagName(Element parent, String tagName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tagName.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    public static String getTextContent(Element element) {
        return element.getTextContent();
    }

    public static void addAttribute(AttributesImpl attrs, String name, Object value) {
        attrs.addAttribute("", "", name, "CDATA", value == null ? "" : value.toString());
    }
}
