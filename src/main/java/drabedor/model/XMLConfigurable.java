package drabedor.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implemented by model objects that are loaded from, and saved to, a DOM tree. element is the node
 * that holds this object's own data, and doc is there for creating new nodes.
 */
public interface XMLConfigurable {

    /**
     * Writes this object's attributes as a node to a given DOM element.
     *
     * @param doc DOM Document.
     * @param element DOM Element where this object should be written.
     *
     * @throws Exception If this object cannot be written to XML file.
     */
    void writeToXMLElement(Document doc, Element element) throws Exception;

    /**
     * Reads this object's attributes from a given DOM element.
     *
     * @param doc DOM Document.
     * @param element DOM element to read from.
     *
     * @throws Exception If this object's attributes cannot be read from XML element.
     */
    void readFromXMLElement(Document doc, Element element) throws Exception;
}
