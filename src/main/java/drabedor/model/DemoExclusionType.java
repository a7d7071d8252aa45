/*
 * Represents one way of matching text for a demo exclusion: contains, starts with, or ends with.
 * Each way pairs an int code with a display label. Three shared instances back a Swing combo box
 * model, and toString supplies the label the box shows. An instance is saved as a
 * demoExclusionType element with type and description children, appended under the element it is
 * given. Reading, by contrast, looks up the type and description tags in the element it is passed.
 */
package drabedor.model;

import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DemoExclusionType implements XMLConfigurable {

    /**
     * Codes held in the type field and written to XML as decimal text, so saved files depend on
     * these exact values.
     */
    public final static int TYPE_CONTAINS = 0;
    public final static int TYPE_STARTS_WITH = 1;
    public final static int TYPE_ENDS_WITH = 2;

    private final static DemoExclusionType EXCLUSION_TYPE_CONTAINS = new DemoExclusionType(TYPE_CONTAINS, "Contains");
    private final static DemoExclusionType EXCLUSION_TYPE_STARTS_WITH = new DemoExclusionType(TYPE_STARTS_WITH, "Starts with");
    private final static DemoExclusionType EXCLUSION_TYPE_END_WITH = new DemoExclusionType(TYPE_ENDS_WITH, "Ends with");

    /**
     * Shared, ordered source for getComboBoxModel; the static block below fixes the order as
     * Contains, Starts with, Ends with.
     */
    private final static List<DemoExclusionType> EXCLUSION_TYPES = new ArrayList<>();

    static {
        EXCLUSION_TYPES.add(EXCLUSION_TYPE_CONTAINS);
        EXCLUSION_TYPES.add(EXCLUSION_TYPE_STARTS_WITH);
        EXCLUSION_TYPES.add(EXCLUSION_TYPE_END_WITH);
    }

    /**
     * -1 means no code chosen; a fresh instance keeps it if readFromXMLElement finds a type tag
     * that fails the numeric check.
     */
    private int type = -1;
    private String description = "";

    public DemoExclusionType() {
    }

    public DemoExclusionType(int type, String description) {
        this.type = type;
        this.description = description;
    }

    /**
     * Each call builds a new model over a new array, so the selection in one combo box does not
     * move another, though all boxes hold the same three instances.
     */
    public static DefaultComboBoxModel getComboBoxModel() {
        return new DefaultComboBoxModel(EXCLUSION_TYPES.toArray());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }

    @Override
    public void writeToXMLElement(Document doc, Element element) throws ParserConfigurationException {
        // Wraps the two fields in their own child element rather than writing them straight into
        // the given element.
        Element demoExclusionType = doc.createElement("demoExclusionType");
        element.appendChild(demoExclusionType);

        Element typeElement = doc.createElement("type");
        typeElement.appendChild(doc.createTextNode(Integer.toString(this.type)));
        demoExclusionType.appendChild(typeElement);

        Element descriptionElement = doc.createElement("description");
        descriptionElement.appendChild(doc.createTextNode(this.description));
        demoExclusionType.appendChild(descriptionElement);
    }

    @Override
    public void readFromXMLElement(Document doc, Element element) throws ParserConfigurationException, SAXException {
        // A value rejected by StringUtils.isNumeric leaves type as it was instead of throwing from
        // Integer.parseInt.
        String typeStr = XMLUtils.getTagValue("type", element);
        if (StringUtils.isNumeric(typeStr)) {
            this.type = Integer.parseInt(typeStr);
        }

        // Assigned without any check, so whatever getTagValue returns replaces the current
        // description.
        this.description = XMLUtils.getTagValue("description", element);
    }

}
