/*
 * Holds one player of a demo: record, demo and client ids, name, team code and a selection flag
 * that starts true. readFromXMLElement fills the client id, name and team from child tags, while
 * writeToXMLElement only throws UnsupportedOperationException. compareTo orders players by team:
 * Allies (blue), then Axis (red), then spectators, then free or unknown teams.
 */
package drabedor.model;

import drabedor.utils.StringUtils;
import drabedor.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Player implements XMLConfigurable, Comparable<Player> {

	/**
	 * Team codes tested against the team field, which starts at -1 and so matches none of them
	 * until it is set.
	 */
	public static final int TEAM_FREE = 0;
	public static final int TEAM_RED = 1;
	public static final int TEAM_BLUE = 2;
	public static final int TEAM_SPECTATOR = 3;

    /**
     * ID of the record.
     */
    private int id = -1;
    /**
     * ID of the Demo object related to this player.
     */
    private int demoId = -1;
    /**
     * ID of the player.
     */
    private int playerId = -1;
    /**
     * Player name.
     */
    private String playerName = "";
    /**
     * Player team.
     */
    private int team = -1;
    /**
     * Whether this player is selected or not.
     */
    private boolean selected = true;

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

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * When playerId equals the demo's point-of-view id, the name gets a fixed "^3^7" prefix;
     * otherwise it is returned unchanged.
     */
    public String getPlayerName(Demo demo) {
    	if(demo.getDemoPov() == this.playerId) {
    		return "^3^7"+this.playerName;
    	} else {
    		return this.playerName;
    	}
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getTeam() {
		return team;
	}

	public void setTeam(int team) {
		this.team = team;
	}

	/**
	 * TEAM_FREE, the initial -1 and any other code fall through to plain "Unknown".
	 */
	public String getTeamAsString() {
    	if(team == TEAM_RED) return "^1Axis";
    	else if(team == TEAM_BLUE) return "^4Allies";
    	else if(team == TEAM_SPECTATOR) return "^3Spectator";
    	return "Unknown";
	}

	public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

	@Override
	public int compareTo(Player o) {
		if(this.team == o.getTeam()) return 0; // Equal teams
		if(this.team == TEAM_BLUE && (o.getTeam() == TEAM_RED || o.getTeam() == TEAM_SPECTATOR)) return -1;
		if(this.team == TEAM_RED && o.getTeam() == TEAM_BLUE) return 1;
		if(this.team == TEAM_RED && o.getTeam() == TEAM_SPECTATOR) return -1;
		// The free team and unknown teams come after the named ones and compare as equal.
		boolean named = this.team == TEAM_BLUE || this.team == TEAM_RED || this.team == TEAM_SPECTATOR;
		boolean otherNamed = o.getTeam() == TEAM_BLUE || o.getTeam() == TEAM_RED || o.getTeam() == TEAM_SPECTATOR;
		// Past the checks above, an unnamed other sorts after any named player, and two unnamed
		// ones tie.
		if(!otherNamed) return named ? -1 : 0;
		// Other cases.
		return 1;
	}

	@Override
	public void writeToXMLElement(Document doc, Element element) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void readFromXMLElement(Document doc, Element element) throws Exception {
		// Non-numeric or missing values leave playerId and team as they were, -1 on a new object;
		// the name is set to whatever getTagValue returns.
		String playerIdStr = XMLUtils.getTagValue("clientNumber", element);
		if (StringUtils.isNumeric(playerIdStr)) {
			this.playerId = Integer.parseInt(playerIdStr);
		}
		this.playerName = XMLUtils.getTagValue("name", element);
		String teamStr = XMLUtils.getTagValue("team", element);
		if (StringUtils.isNumeric(teamStr)) {
			this.team = Integer.parseInt(teamStr);
		}
	}
}
