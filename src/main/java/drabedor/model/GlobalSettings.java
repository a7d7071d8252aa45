/*
 * Keeps session-wide settings: mod folder name, capture frame rate, blur frame count, a global
 * offset, and a global config name. They are stored in an XML file whose root element is settings.
 * writeToXMLFile builds a fresh document and delegates to writeToXMLElement. readFromXMLFile
 * parses the file with DOCTYPE declarations refused and fills a new instance through
 * readFromXMLElement. The directory getters resolve the demos and configs subfolders of the mod
 * under MainFrame.DIRECTORY_WORKING.
 */
package drabedor.model;

import drabedor.gui.MainFrame;
import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import java.io.File;
import java.io.IOException;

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

/**
 * This class represents the global settings when starting a demo session. The
 * settings will be saved and loaded into an xml file.
 *
 */
public class GlobalSettings implements XMLConfigurable {

    private String mod = "";
    /**
     * The numeric defaults of 30, 0 and 20000 remain whenever the matching tag fails the numeric
     * check on load.
     */
    private int captureFps = 30;
    private int blurFrames = 0;
    private int globalOffset = 20000;
    private String globalConfig = "";

    public GlobalSettings() {
    }

    /**
     * Returns <working dir>/<mod>/demos only if it exists as a directory. Returns null when mod is
     * empty or the folder is missing. The separator is the platform's.
     */
    public File getDemosDirectory() {
        if (!StringUtils.isNullOrEmpty(mod)) {
            // For example, with mod set to m and working directory W, this checks W/m/demos.
            File demosDirectory = new File(MainFrame.DIRECTORY_WORKING + File.separator + mod + File.separator + "demos");
            if (demosDirectory.exists() && demosDirectory.isDirectory()) {
                return demosDirectory;
            }
        }

        return null;
    }

    /**
     * Works like getDemosDirectory but for the configs subfolder; it returns null for an empty or
     * null mod, a missing path, or a path that is a plain file.
     */
    public File getConfigsDirectory() {
        if (!StringUtils.isNullOrEmpty(mod)) {
            File configsDirectory = new File(MainFrame.DIRECTORY_WORKING + File.separator + mod + File.separator + "configs");
            if (configsDirectory.exists() && configsDirectory.isDirectory()) {
                return configsDirectory;
            }
        }

        return null;
    }

    /**
     * Always builds a new document with only this object's fields and overwrites the target file;
     * any parser or transformer failure is passed to the caller.
     */
    public static void writeToXMLFile(GlobalSettings globalSettings, File file) throws ParserConfigurationException, TransformerException, Exception {
        //Write xml file from scratch
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        //Root
        Document doc = docBuilder.newDocument();
        Element rootElement = doc.createElement("settings");
        doc.appendChild(rootElement);

        globalSettings.writeToXMLElement(doc, rootElement);

        //Transform document to xml
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // A transformer from newTransformer with no stylesheet copies the DOM to the file using
        // default output properties.
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);

        transformer.transform(source, result);
    }

    @Override
    public void writeToXMLElement(Document doc, Element element) throws Exception {
        Element modElement = doc.createElement("mod");
        modElement.appendChild(doc.createTextNode(mod));
        element.appendChild(modElement);

        Element captureFpsElement = doc.createElement("captureFPS");
        captureFpsElement.appendChild(doc.createTextNode(Integer.toString(captureFps)));
        element.appendChild(captureFpsElement);

        Element blurFramesElement = doc.createElement("blurFrames");
        blurFramesElement.appendChild(doc.createTextNode(Integer.toString(blurFrames)));
        element.appendChild(blurFramesElement);

        Element globalOffsetElement = doc.createElement("globalOffset");
        globalOffsetElement.appendChild(doc.createTextNode(Integer.toString(globalOffset)));
        element.appendChild(globalOffsetElement);

        Element globalConfigElement = doc.createElement("globalConfig");
        globalConfigElement.appendChild(doc.createTextNode(globalConfig));
        element.appendChild(globalConfigElement);
    }

    /**
     * Returns null when the file has no settings element; a file that is not well-formed raises
     * SAXException instead.
     */
    public static GlobalSettings readFromXMLFile(File file) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        //Reject DOCTYPE declarations to prevent external entity resolution
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // Together with the feature above, this keeps parsing from pulling in entity content from
        // outside the file.
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(file);
        // Normalizing merges adjacent text nodes so each tag value is read as one string.
        doc.getDocumentElement().normalize();

        // getElementsByTagName searches the whole tree in document order, so the root settings
        // element is found before any nested one.
        NodeList nodes = doc.getElementsByTagName("settings");
        // The loop returns on the first element it finds, so at most one settings block is ever
        // read.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;

                GlobalSettings globalSettings = new GlobalSettings();
                globalSettings.readFromXMLElement(doc, element);

                return globalSettings;
            }
        }

        return null;
    }

    @Override
    public void readFromXMLElement(Document doc, Element element) throws ParserConfigurationException, SAXException {
        // The mod and globalConfig strings are taken as-is; only the three int fields are checked
        // before parsing.
        this.mod = XMLUtils.getTagValue("mod", element);

        // For example, a captureFPS of "60" sets captureFps to 60, while "sixty" leaves it at 30.
        String captureFpsStr = XMLUtils.getTagValue("captureFPS", element);
        if (StringUtils.isNumeric(captureFpsStr)) {
            this.captureFps = Integer.parseInt(captureFpsStr);
        }

        String blurFramesStr = XMLUtils.getTagValue("blurFrames", element);
        if (StringUtils.isNumeric(blurFramesStr)) {
            this.blurFrames = Integer.parseInt(blurFramesStr);
        }

        String globalOffsetStr = XMLUtils.getTagValue("globalOffset", element);
        if (StringUtils.isNumeric(globalOffsetStr)) {
            this.globalOffset = Integer.parseInt(globalOffsetStr);
        }

        this.globalConfig = XMLUtils.getTagValue("globalConfig", element);
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public int getCaptureFps() {
        return captureFps;
    }

    public void setCaptureFps(int captureFps) {
        this.captureFps = captureFps;
    }

    public int getBlurFrames() {
        return blurFrames;
    }

    public void setBlurFrames(int blurFrames) {
        this.blurFrames = blurFrames;
    }

    public int getGlobalOffset() {
        return globalOffset;
    }

    public void setGlobalOffset(int globalOffset) {
        this.globalOffset = globalOffset;
    }

    public String getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(String globalConfig) {
        this.globalConfig = globalConfig;
    }

}
