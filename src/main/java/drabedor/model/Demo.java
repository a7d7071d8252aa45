/*
 * Holds what is known about one demo file: its players, its frags and the id of the player whose
 * point of view it shows. readFromXMLFile parses an XML string and hands the first demo element to
 * readFromXMLElement. That method rebuilds the player and frag lists from the element and reads
 * the pov.
 */
package drabedor.model;

import drabedor.gui.MainFrame;
import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Demo implements XMLConfigurable {

    public static final String EXTENSION = ".dm_60";

    private File file = null;
    /**
     * Null until readFromXMLElement runs or setPlayers is called; unlike getFrags, getPlayers does
     * not create a list.
     */
    private List<Player> players = null;
    private List<Frag> frags = null;
    /**
     * Stays -1 until a numeric demoPov tag is read.
     */
    private int demoPov = -1;

    public Demo() {
    }

    public Demo(File file) {
        this.file = file;
    }

    /**
     * Compares the demo's pov with the player's getPlayerId, not with the 1-based id that
     * readFromXMLElement assigns through setId.
     */
    public boolean isPov(Player player) {
        if (demoPov == player.getPlayerId()) {
            return true;
        }
        return false;
    }

    public int getDemoPov() {
        return demoPov;
    }

    public void setDemoPov(int demoPov) {
        this.demoPov = demoPov;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    /**
     * Created on first access, so callers get a list to add to even before any XML is read.
     */
    public List<Frag> getFrags() {
        if (frags == null) {
            frags = new ArrayList<Frag>();
        }
        return frags;
    }

    public void setFrags(List<Frag> frags) {
        this.frags = frags;
    }

    @Override
    public void writeToXMLElement(Document doc, Element element) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Takes the XML text itself, not a path. Parser, SAX and I/O failures are shown in an error
     * dialog and not rethrown, leaving players, frags and pov as they were.
     */
    public void readFromXMLFile(String xmlString) throws ParserConfigurationException, SAXException, IOException, Exception {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = dbFactory.newDocumentBuilder();

            Document document = builder.parse(new InputSource(new StringReader(xmlString)));

            //optional, but recommended
            document.getDocumentElement().normalize();

            NodeList nodes = document.getElementsByTagName("demo"); // Only the first demo is read

            // Handle null pointer
            if (nodes != null && nodes.getLength() > 0) {
                Node node = nodes.item(0);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    readFromXMLElement(document, element);
                }
            }
        } catch (ParserConfigurationException |SAXException | IOException ex) {
            MainFrame.the().showErrorMessageDialog("Failed to load demo", ex);
        }
    }

    /**
     * Replaces both lists on every call. getElementsByTagName matches player and frag elements at
     * any depth, and each gets an id from 1 in document order before its own reader runs, so the
     * third player element gets id 3.
     */
    @Override
    public void readFromXMLElement(Document doc, Element element) throws ParserConfigurationException, SAXException, Exception {
        // Read players
        NodeList playerNodes = element.getElementsByTagName("player");
        players = new ArrayList<Player>();
        for (int i = 0; i < playerNodes.getLength(); i++) {
            Element playerElement = (Element) playerNodes.item(i);
            Player player = new Player();
            player.setId(i + 1);
            player.readFromXMLElement(doc, playerElement);
            players.add(player);
        }
        
        // Read frags
        NodeList fragNodes = element.getElementsByTagName("frag");
        frags = new ArrayList<Frag>();
        for (int i = 0; i < fragNodes.getLength(); i++) {
            Element fragElement = (Element) fragNodes.item(i);
            Frag frag = new Frag();
            frag.setId(i + 1);
            frag.readFromXMLElement(doc, fragElement);
            frags.add(frag);
        }
        
        // Read the pov
        String demoPovStr = XMLUtils.getTagValue("demoPov", element);
        // A missing or non-numeric demoPov leaves the previous value, which is -1 on a fresh Demo.
        if (StringUtils.isNumeric(demoPovStr)) {
            demoPov = Integer.parseInt(demoPovStr);
        }
    }
}
