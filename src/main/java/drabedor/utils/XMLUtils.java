package drabedor.utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLUtils {

    /**
     * Returns the text of the first element of the given name anywhere below element, or "" when
     * there is none.
     */
    public static String getTagValue(String tagName, Element element) {
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent();
    }
}
