/*
 * Models one demo clip to record: a demo path kept relative to the demos directory, start and stop
 * frames, an offset, a player point of view, a config and notes. It also turns lists of clips into
 * console script files and XML. createScript walks a list in order and writes numbered
 * capture*.cfg files of at most 50 clips each. In those files each clip is a console variable
 * whose nextdemo step runs the following clip, opens the next file, or quits. writeToXMLFile and
 * readFromXMLFile save and load lists through the per-capture writeToXMLElement and
 * readFromXMLElement pair. Loading also checks that each demo file exists and deselects missing
 * ones.
 */
package drabedor.model;

import drabedor.gui.MainFrame;
import drabedor.model.tables.OrderedTableColumnWrapper;
import drabedor.utils.FileUtils;
import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
 * Natural order is the demo path, so sorting a list puts clips of the same demo file next to each
 * other.
 */
public class Capture implements XMLConfigurable, Comparable<Capture> {

    /**
     * Values for createScript's mode argument: preview writes 0 for both capture FPS and sound
     * recording, record writes the configured capture FPS, and record-sound writes 0 FPS with
     * sound recording set to 1.
     */
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_RECORD = 1;
    public static final int MODE_RECORD_SOUND = 2;

    /**
     * -1 marks an id, frame, offset or pov that has not been set; readFromXMLElement keeps these
     * defaults when a tag fails the numeric check.
     */
    private int id = -1;
    private int captureListId = -1;
    private String demoPath = "";
    private int startFrame = -1;
    private int stopFrame = -1;
    /**
     * Only a value above 0 overrides the global offset in createScript; the default -1 and 0 both
     * fall back to the global one.
     */
    private int localOffset = -1;
    private String config = "";
    private int playerPov = -1;
    private String notes = "";
    /**
     * New captures start selected; readFromXMLElement forces this to false when the demo file is
     * missing.
     */
    private boolean selected = true;
    /**
     * Stays true until readFromXMLElement resolves demoPath against the demos directory and finds
     * no file there.
     */
    private boolean exists = true;

    /**
     * Column wrappers keyed by string; both maps start null, so the two getters below need them
     * assigned first.
     */
    private HashMap<String, OrderedTableColumnWrapper> hideableColumns = null;
    private HashMap<String, OrderedTableColumnWrapper> hiddenColumns = null;

    public Capture() {
    }

    /**
     * Stores the demo as a path relative to the configured demos directory, which is how
     * readFromXMLElement resolves it again and how createScript passes it to the demo command.
     */
    public Capture(File demoFile, int localOffset) {
        this.demoPath = FileUtils.getRelativeFilePath(MainFrame.globalSettings().getDemosDirectory(), demoFile);
        this.localOffset = localOffset;
    }

    public Capture(File demoFile, int startFrame, int stopFrame, int localOffset, int playerPov) {
        this.demoPath = FileUtils.getRelativeFilePath(MainFrame.globalSettings().getDemosDirectory(), demoFile);
        this.startFrame = startFrame;
        this.stopFrame = stopFrame;
        this.localOffset = localOffset;
        this.playerPov = playerPov;
    }

    /**
     * Copies the wrappers out of hideableColumns into a new list and sorts it by the wrappers'
     * natural ordering, so the result does not depend on hash order.
     */
    private List<OrderedTableColumnWrapper> getHideableColumns() {
        List<OrderedTableColumnWrapper> popupHideableColumns = new ArrayList<OrderedTableColumnWrapper>();

        Iterator<Map.Entry<String, OrderedTableColumnWrapper>> it = hideableColumns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, OrderedTableColumnWrapper> pairs = it.next();
            OrderedTableColumnWrapper orderedTableColumnWrapper = pairs.getValue();
            popupHideableColumns.add(orderedTableColumnWrapper);
        }
        Collections.sort(popupHideableColumns);
        return popupHideableColumns;
    }

    /**
     * Same as getHideableColumns but over hiddenColumns; the map must be non-null.
     */
    private List<OrderedTableColumnWrapper> getHiddenColumns() {
        List<OrderedTableColumnWrapper> popupHiddenColumns = new ArrayList<OrderedTableColumnWrapper>();

        Iterator<Map.Entry<String, OrderedTableColumnWrapper>> it = hiddenColumns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, OrderedTableColumnWrapper> pairs = it.next();
            OrderedTableColumnWrapper orderedTableColumnWrapper = pairs.getValue();
            popupHiddenColumns.add(orderedTableColumnWrapper);
        }
        Collections.sort(popupHiddenColumns);
        return popupHiddenColumns;
    }

    /**
     * Writes the chained console scripts for captureList. Clip i becomes variable demo_(i % 50) in
     * file capture(i / 50).cfg; for example 120 clips give capture0.cfg with slots 0 to 49,
     * capture1.cfg with 0 to 49 and capture2.cfg with 0 to 19. An empty list writes no file.
     */
    public static void createScript(List<Capture> captureList, int mode) throws IOException {
        GlobalSettings globalSettings = MainFrame.globalSettings();

        // Number of the file currently being filled; it rises by one after each write.
        int captureIndex = 0;
        List<String> lines = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < captureList.size(); i++) {
            Capture capture = captureList.get(i);

            // index0 is this clip's slot in its file and index1 the next clip's slot; index1 wraps
            // to 0 exactly when this clip fills slot 49.
            int index0 = i % 50;
            int index1 = (i + 1) % 50;

            sb.append("set demo_").append(Integer.toString(index0)).append(" ");
            sb.append("\"");
            sb.append("clear; demo ").append(capture.getDemoPath()).append("; ");
            // demo_number counts clips across all files from 1, not per file.
            sb.append("seta demo_number ").append(i + 1).append("; ");
            sb.append("seta demo_startFrame ");
            // Playback starts offset frames early and stops offset frames late. With start 1000,
            // stop 2000 and local offset 100 the clip plays 900 to 2100; with local offset -1 or 0
            // the global offset is used instead.
            if (capture.getLocalOffset() > 0) {
                sb.append(capture.getStartFrame() - capture.getLocalOffset());
            } else {
                sb.append(capture.getStartFrame() - globalSettings.getGlobalOffset());
            }
            sb.append("; ");
            sb.append("seta demo_stopFrame ");
            if (capture.getLocalOffset() > 0) {
                sb.append(capture.getStopFrame() + capture.getLocalOffset());
            } else {
                sb.append(capture.getStopFrame() + globalSettings.getGlobalOffset());
            }
            sb.append("; ");
            if (!StringUtils.isNullOrEmpty(capture.getConfig())) {
                sb.append("seta demo_config ").append(capture.getConfig());
            } else {
                sb.append("reset_demo_config");
            }
            sb.append("; timescale 50; ");
            // The last clip ends the chain with quit and writes the current file. This check comes
            // before the slot-49 check, so exactly 50 clips end in quit and never reference
            // capture1.
            if (i == captureList.size() - 1) {
                sb.append("set nextdemo quit");
                sb.append("\"");
                lines.add(sb.toString());
                // Only capture0.cfg carries the mode, blur and global config lines; later files,
                // reached by exec from the previous file, hold just their slots and the vstr
                // demo_0 start line.
                if (captureIndex == 0) {
                    lines.add("");

                    // A mode other than the three constants writes neither the capture FPS line
                    // nor the recordSound line.
                    if (mode == Capture.MODE_PREVIEW) {
                        lines.add("set demo_captureFPS \"0\"");
                        lines.add("set demo_recordSound \"0\"");
                    } else if (mode == Capture.MODE_RECORD) {
                        lines.add("set demo_captureFPS \"" + globalSettings.getCaptureFps() + "\"");
                        lines.add("set demo_recordSound \"0\"");
                    } else if (mode == Capture.MODE_RECORD_SOUND) {
                        lines.add("set demo_captureFPS \"0\"");
                        lines.add("set demo_recordSound \"1\"");
                    }

                    lines.add("set demo_blurFrames \"" + globalSettings.getBlurFrames() + "\"");
                    lines.add("set demo_globalConfig \"" + globalSettings.getGlobalConfig() + "\"");

                    lines.add("");

                    // Runs the file's first slot only after all its slots have been defined above
                    // it.
                    lines.add("vstr demo_0");
                } else {

                    lines.add("");

                    lines.add("vstr demo_0");
                }
                // The file name uses captureIndex, matching the exec captures/captureN target
                // written at the end of the previous file.
                String fileName = "capture" + captureIndex + ".cfg";
                write(fileName, lines);
                captureIndex++;
                lines = new ArrayList<String>();
            }
            // The 50th clip of a file, unless it is the last clip, points nextdemo at the next
            // file instead of a slot. captureIndex still names this file, as it is incremented
            // only after the write below, so the next file is captureIndex + 1.
            else if (index1 == 0) {
                sb.append("set nextdemo exec captures/capture").append(Integer.toString(captureIndex + 1));
                sb.append("\"");
                lines.add(sb.toString());
                if (captureIndex == 0) {
                    lines.add("");

                    if (mode == Capture.MODE_PREVIEW) {
                        lines.add("set demo_captureFPS \"0\"");
                        lines.add("set demo_recordSound \"0\"");
                    } else if (mode == Capture.MODE_RECORD) {
                        lines.add("set demo_captureFPS \"" + globalSettings.getCaptureFps() + "\"");
                        lines.add("set demo_recordSound \"0\"");
                    } else if (mode == Capture.MODE_RECORD_SOUND) {
                        lines.add("set demo_captureFPS \"0\"");
                        lines.add("set demo_recordSound \"1\"");
                    }

                    lines.add("set demo_blurFrames \"" + globalSettings.getBlurFrames() + "\"");
                    lines.add("set demo_globalConfig \"" + globalSettings.getGlobalConfig() + "\"");

                    lines.add("");

                    lines.add("vstr demo_0");
                } else {

                    lines.add("");

                    lines.add("vstr demo_0");
                }
                String fileName = "capture" + captureIndex + ".cfg";
                write(fileName, lines);
                captureIndex++;
                lines = new ArrayList<String>();
            } else {
                // Ordinary clips hand on to the next slot in the same file. The two trailing
                // newlines plus the line break added by write leave two blank lines between slots.
                sb.append("set nextdemo vstr demo_").append(Integer.toString(index1));
                sb.append("\"");
                sb.append("\n");
                sb.append("\n");
                lines.add(sb.toString());
            }
            // A fresh builder per clip keeps each slot line to one clip.
            sb = new StringBuilder();
        }
    }

    /**
     * Writes lines to the captures folder under the mod folder in the working directory, in UTF-8,
     * with a line break after each. Files.newBufferedWriter truncates an existing file, so a rerun
     * replaces a script of the same name.
     */
    private static void write(String fileName, List<String> lines) throws IOException {
        File baseFile = new File(MainFrame.DIRECTORY_WORKING, MainFrame.globalSettings().getMod() + "/" + "captures");
        File file = new File(baseFile, fileName);

        if (!baseFile.exists()) {
            // File.mkdir creates only the captures folder itself, so the mod folder must already
            // exist.
            baseFile.mkdir();
        }
        if (!file.exists()) {
            file.createNewFile();
        }

        Path path = Paths.get(file.getAbsolutePath());
        try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
                writer.newLine();
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCaptureListId() {
        return captureListId;
    }

    public void setCaptureListId(int captureListId) {
        this.captureListId = captureListId;
    }

    public String getDemoPath() {
        return demoPath;
    }

    public void setDemoPath(String demoPath) {
        this.demoPath = demoPath;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getStopFrame() {
        return stopFrame;
    }

    public void setStopFrame(int stopFrame) {
        this.stopFrame = stopFrame;
    }

    public int getLocalOffset() {
        return localOffset;
    }

    public void setLocalOffset(int localOffset) {
        this.localOffset = localOffset;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    //<editor-fold defaultstate="collapsed" desc="XML">
    public static void writeToXMLFile(List<Capture> captureList, File file) throws ParserConfigurationException, TransformerException {
        // create document
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        Document doc = docBuilder.newDocument();
        // All captures go under one captureList root, each appended by writeToXMLElement in list
        // order.
        Element rootElement = doc.createElement("captureList");
        doc.appendChild(rootElement);

        for (Capture capture : captureList) {
            capture.writeToXMLElement(doc, rootElement);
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
        // Appends one capture element. id, frames, localOffset, selected and playerPov are always
        // written, -1 included; demoPath, config and notes are written only when non-empty;
        // captureListId and exists are not stored.
        Element capture = doc.createElement("capture");
        element.appendChild(capture);

        Element idElement = doc.createElement("id");
        idElement.appendChild(doc.createTextNode(Integer.toString(id)));
        capture.appendChild(idElement);

        if (!StringUtils.isNullOrEmpty(demoPath)) {
            Element demoPathElement = doc.createElement("demoPath");
            demoPathElement.appendChild(doc.createTextNode(demoPath));
            capture.appendChild(demoPathElement);
        }

        Element startFrameElement = doc.createElement("startFrame");
        startFrameElement.appendChild(doc.createTextNode(Integer.toString(startFrame)));
        capture.appendChild(startFrameElement);

        Element stopFrameElement = doc.createElement("stopFrame");
        stopFrameElement.appendChild(doc.createTextNode(Integer.toString(stopFrame)));
        capture.appendChild(stopFrameElement);

        Element localOffsetElement = doc.createElement("localOffset");
        localOffsetElement.appendChild(doc.createTextNode(Integer.toString(localOffset)));
        capture.appendChild(localOffsetElement);

        if (!StringUtils.isNullOrEmpty(config)) {
            Element configElement = doc.createElement("config");
            configElement.appendChild(doc.createTextNode(config));
            capture.appendChild(configElement);
        }

        Element selectedElement = doc.createElement("selected");
        selectedElement.appendChild(doc.createTextNode(StringUtils.getBooleanAsString(selected)));
        capture.appendChild(selectedElement);

        Element playerPovElement = doc.createElement("playerPov");
        playerPovElement.appendChild(doc.createTextNode(Integer.toString(playerPov)));
        capture.appendChild(playerPovElement);

        if (!StringUtils.isNullOrEmpty(notes)) {
            Element notesElement = doc.createElement("notes");
            notesElement.appendChild(doc.createTextNode(notes));
            capture.appendChild(notesElement);
        }
    }

    /**
     * Builds a fresh Capture from each capture element, so a field whose tag is absent or
     * non-numeric keeps the constructor default.
     */
    public static List<Capture> readFromXMLFile(File file) throws ParserConfigurationException, SAXException, IOException {
        List<Capture> captureList = new ArrayList<Capture>();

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

        // getElementsByTagName searches all descendants in document order, not only the root's
        // direct children.
        NodeList nodes = doc.getElementsByTagName("capture");

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;

                Capture capture = new Capture();
                capture.readFromXMLElement(doc, element);
                captureList.add(capture);
            }
        }
        return captureList;
    }

    @Override
    public void readFromXMLElement(Document doc, Element element) throws ParserConfigurationException, SAXException {
        // Numeric fields are parsed only when StringUtils.isNumeric accepts the text; otherwise
        // the field keeps its current value.
        String idStr = XMLUtils.getTagValue("id", element);
        if (StringUtils.isNumeric(idStr)) {
            id = Integer.parseInt(idStr);
        }

        demoPath = XMLUtils.getTagValue("demoPath", element);
        // The check uses the demos directory configured at load time, so changing that directory
        // changes which captures count as existing.
        exists = new File(MainFrame.globalSettings().getDemosDirectory(), demoPath).exists();

        String startFrameStr = XMLUtils.getTagValue("startFrame", element);
        if (StringUtils.isNumeric(startFrameStr)) {
            startFrame = Integer.parseInt(startFrameStr);
        }

        String stopFrameStr = XMLUtils.getTagValue("stopFrame", element);
        if (StringUtils.isNumeric(stopFrameStr)) {
            stopFrame = Integer.parseInt(stopFrameStr);
        }

        String localOffsetStr = XMLUtils.getTagValue("localOffset", element);
        if (StringUtils.isNumeric(localOffsetStr)) {
            localOffset = Integer.parseInt(localOffsetStr);
        }

        config = XMLUtils.getTagValue("config", element);

        String selectedStr = XMLUtils.getTagValue("selected", element);
        selected = StringUtils.getBooleanFromString(selectedStr);
        // A capture whose demo is missing is never selected, whatever the file says.
        if (!exists) {
            selected = false;
        }

        String playerPovStr = XMLUtils.getTagValue("playerPov", element);
        if (StringUtils.isNumeric(playerPovStr)) {
            playerPov = Integer.parseInt(playerPovStr);
        }

        notes = XMLUtils.getTagValue("notes", element);
    }
    //</editor-fold>

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    @Override
    public String toString() {
        return demoPath;
    }

    /**
     * Orders by demo path with String.compareTo, which is case-sensitive; two clips of the same
     * demo compare equal whatever their frames.
     */
    @Override
    public int compareTo(Capture o) {
        return demoPath.compareTo(o.getDemoPath());
    }

    public int getPlayerPov() {
        return playerPov;
    }

    public void setPlayerPov(int playerPov) {
        this.playerPov = playerPov;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    public static void main(String[] args) {
        System.out.println(0.1f);
    }
}
