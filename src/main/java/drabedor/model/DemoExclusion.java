/*
 * Describes one file name filter rule that decides whether a demo file is scanned: a match type, a
 * filter string, and a flag saying whether matching names are excluded or are the only ones kept.
 * allowScan applies the rule to a name. writeToXMLFile and readFromXMLFile save and load lists of
 * rules. Each rule delegates its match type to DemoExclusionType's own XML methods on the same
 * element.
 */
package drabedor.model;

import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DemoExclusion implements XMLConfigurable {

    /**
     * Null on a new instance; allowScan and writeToXMLElement dereference it, so it must be set or
     * read from XML first.
     */
    private DemoExclusionType demoExclusionType = null;
    private String filterString = "";
    /**
     * True inverts the match so matching names are skipped; false keeps only matching names.
     */
    private boolean exclude = true;

    /**
     * Matches the name against filterString by the type, with String's case-sensitive contains,
     * startsWith or endsWith, then inverts when exclude is set. With TYPE_CONTAINS, filter "test"
     * and exclude true, "my_test.dm_60" matches and returns false, while "final.dm_60" returns
     * true. A type other than the three leaves the match true, so an excluding rule then rejects
     * every name.
     */
    public boolean allowScan(final String fileName) {
        boolean allowScan = true;

        // Check type
        if (demoExclusionType.getType() == DemoExclusionType.TYPE_CONTAINS) {
            allowScan = fileName.contains(filterString);
        } else if (demoExclusionType.getType() == DemoExclusionType.TYPE_STARTS_WITH) {
            allowScan = fileName.startsWith(filterString);
        } else if (demoExclusionType.getType() == DemoExclusionType.TYPE_ENDS_WITH) {
            allowScan = fileName.endsWith(filterString);
        }

        // Check exclusion
        if (exclude) {
            allowScan = !allowScan;
        }

        return allowScan;
    }

    //<editor-fold defaultstate="collapsed" desc="XML">
    public static void writeToXMLFile(List<DemoExclusion> demoExclusions, File file) throws ParserConfigurationException, TransformerException {
        // create document
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        Document doc = docBuilder.newDocument();
        // Rules go under one demoExclusions root in list order.
        Element rootElement = doc.createElement("demoExclusions");
        doc.appendChild(rootElement);

        for (DemoExclusion demoExclusion : demoExclusions) {
            demoExclusion.writeToXMLElement(doc, rootElement);
        }

        // write the content into xml file
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);

        transformer.transform(source, result);
    }

    @Override
    public void writeToXMLElement(Document doc, Element element) throws ParserConfigurationException {
        Element demoExclusion = doc.createElement("demoExclusion");
        element.appendChild(demoExclusion);

        // The type writes its own children inside this demoExclusion element, which is the element
        // readFromXMLElement later passes to it.
        demoExclusionType.writeToXMLElement(doc, demoExclusion);

        Element filterStringElement = doc.createElement("filterString");
        filterStringElement.appendChild(doc.createTextNode(filterString));
        demoExclusion.appendChild(filterStringElement);

        Element excludeElement = doc.createElement("exclude");
        excludeElement.appendChild(doc.createTextNode(StringUtils.getBooleanAsString(exclude)));
        demoExclusion.appendChild(excludeElement);
    }

    public static List<DemoExclusion> readFromXMLFile(File file) throws ParserConfigurationException, SAXException, IOException {
        List<DemoExclusion> demoExclusions = new ArrayList<DemoExclusion>();

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(file);

        //optional, but recommended
        doc.getDocumentElement().normalize();

        // Each demoExclusion element at any depth becomes a new rule, in document order.
        NodeList nodes = doc.getElementsByTagName("demoExclusion");

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;

                DemoExclusion demoExclusion = new DemoExclusion();
                demoExclusion.readFromXMLElement(doc, element);
                demoExclusions.add(demoExclusion);
            }
        }
        return demoExclusions;
    }

    @Override
    public void readFromXMLElement(Document doc, Element element) throws ParserConfigurationException, SAXException {
        // A fresh type reads its tags from this same element, where they sit beside filterString
        // and exclude.
        demoExclusionType = new DemoExclusionType();
        demoExclusionType.readFromXMLElement(doc, element);

        filterString = XMLUtils.getTagValue("filterString", element);

        String excludeStr = XMLUtils.getTagValue("exclude", element);
        exclude = StringUtils.getBooleanFromString(excludeStr);
    }
    //</editor-fold>

    public DemoExclusionType getDemoExclusionType() {
        return demoExclusionType;
    }

    public void setDemoExclusionType(DemoExclusionType demoExclusionType) {
        this.demoExclusionType = demoExclusionType;
    }

    public String getFilterString() {
        return filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    public boolean isExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }
}
