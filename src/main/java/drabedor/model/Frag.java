/*
 * Holds one kill: when it happened, who attacked and who died, by name and id, the weapon code,
 * the kill colour type, and whether it was a team kill. It also carries a ShadowLabel used to
 * display it. readFromXMLElement fills the event fields from child tags. It never touches id,
 * demoId, lastFragInSpree or fragLabel, so those must be set through their setters.
 */
package drabedor.model;

import drabedor.gui.label.ShadowLabel;
import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Frag implements XMLConfigurable {

    //Kill types
    public final static int KILL_TYPE_BLUE = 0;
    /**
     * Values compared against killType; they are separate from the TEAM_KILL constants even though
     * both sets start at 0.
     */
    public final static int KILL_TYPE_RED = 1;
    public final static int KILL_TYPE_POV = 2;

    //Team kill
    public final static int TEAM_KILL_NO = 0;
    /**
     * teamKill is stored as an int using these two values rather than a boolean, which leaves -1
     * free to mean not read.
     */
    public final static int TEAM_KILL_YES = 1;
    
    /**
     * -1 and empty-string defaults survive whenever the matching XML tag fails its parse check, so
     * -1 means unknown rather than a real id or time.
     */
    private int id = -1;
    private int demoId = -1;
    /**
     * Both times are long and are parsed with Long.parseLong; the other numeric fields use
     * Integer.parseInt.
     */
    private long roundTime = -1;
    private long frameTime = -1;
    private int attackerId = -1;
    private int targetId = -1;
    private String attackerName = "";
    private String targetName = "";
    private String message = "";
    private int weapon = -1;
    private int killType = -1;
    private int teamKill = -1;
    /**
     * Not read from XML; code outside readFromXMLElement must set it when the frag closes a spree.
     */
    private boolean lastFragInSpree = false;
    /**
     * Null until a label is assigned, so display code must check it before use.
     */
    private ShadowLabel fragLabel = null;

    public Frag() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDemoId() {
        return demoId;
    }

    public void setDemoId(int demoId) {
        this.demoId = demoId;
    }

    public long getRoundTime() {
        return roundTime;
    }

    public void setRoundTime(long roundTime) {
        this.roundTime = roundTime;
    }

    public long getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(long frameTime) {
        this.frameTime = frameTime;
    }

    public int getAttackerId() {
        return attackerId;
    }

    public void setAttackerId(int attackerId) {
        this.attackerId = attackerId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getAttackerName() {
        return attackerName;
    }

    public void setAttackerName(String attackerName) {
        this.attackerName = attackerName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getWeapon() {
        return weapon;
    }

    public void setWeapon(int weapon) {
        this.weapon = weapon;
    }

    public int getKillType() {
        return killType;
    }

    public void setKillType(int killType) {
        this.killType = killType;
    }

    public int getTeamKill() {
        return teamKill;
    }

    public void setTeamKill(int teamKill) {
        this.teamKill = teamKill;
    }

    public boolean isLastFragInSpree() {
        return lastFragInSpree;
    }

    public void setLastFragInSpree(boolean lastFragInSpree) {
        this.lastFragInSpree = lastFragInSpree;
    }

    public ShadowLabel getFragLabel() {
        return fragLabel;
    }

    public void setFragLabel(ShadowLabel fragLabel) {
        this.fragLabel = fragLabel;
    }

    @Override
    public void writeToXMLElement(Document doc, Element element) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void readFromXMLElement(Document doc, Element element) throws ParserConfigurationException, SAXException {
        // Each numeric tag is parsed only after StringUtils.isLong or isNumeric accepts it, so bad
        // text cannot throw. For example, a roundTime of "abc" leaves roundTime at -1 on a fresh
        // Frag.
        String roundTimeStr = XMLUtils.getTagValue("roundTime", element);
        if (StringUtils.isLong(roundTimeStr)) {
            this.roundTime = Long.parseLong(roundTimeStr);
        }

        String frameTimeStr = XMLUtils.getTagValue("frameTime", element);
        if (StringUtils.isLong(frameTimeStr)) {
            this.frameTime = Long.parseLong(frameTimeStr);
        }

        // The tag names are attacker and target, not attackerId and targetId; saved files must use
        // these exact names.
        String attackerIdStr = XMLUtils.getTagValue("attacker", element);
        if (StringUtils.isNumeric(attackerIdStr)) {
            this.attackerId = Integer.parseInt(attackerIdStr);
        }

        String targetIdStr = XMLUtils.getTagValue("target", element);
        if (StringUtils.isNumeric(targetIdStr)) {
            this.targetId = Integer.parseInt(targetIdStr);
        }

        // The three string fields are assigned without checks, replacing their defaults with
        // whatever getTagValue returns.
        this.attackerName = XMLUtils.getTagValue("attackerName", element);
        this.targetName = XMLUtils.getTagValue("targetName", element);
        this.message = XMLUtils.getTagValue("message", element);

        String weaponStr = XMLUtils.getTagValue("weapon", element);
        if (StringUtils.isNumeric(weaponStr)) {
            this.weapon = Integer.parseInt(weaponStr);
        }

        String killTypeStr = XMLUtils.getTagValue("killType", element);
        if (StringUtils.isNumeric(killTypeStr)) {
            this.killType = Integer.parseInt(killTypeStr);
        }

        String teamKillStr = XMLUtils.getTagValue("teamKill", element);
        if (StringUtils.isNumeric(teamKillStr)) {
            this.teamKill = Integer.parseInt(teamKillStr);
        }
    }
}
