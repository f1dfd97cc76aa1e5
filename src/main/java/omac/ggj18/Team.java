package omac.ggj18;

import com.badlogic.gdx.graphics.Color;

/**
 * Three shared teams whose id equals their index in teams. TeamMembership relies on this.
 */
public class Team {

    private Color teamColor;
    private int playerCount;
    private int teamID;
    public static Team[] teams = new Team[]{
            new Team(Color.RED, 0), new Team(Color.GREEN, 1), new Team(Color.BLUE, 2)
    };

    public Team(Color teamColor, int teamID) {
        this.teamColor = teamColor;
        this.playerCount = 0;
        this.teamID = teamID;
    }

    public static Team red(){
        return teams[0];
    }

    public static Team green(){
        return teams[1];
    }

    public static Team blue(){
        return teams[2];
    }

    // the team strength for a single player entering the team.
    // the first players who change the team get dynamically higher strength
    public float getTeamStrength(){
        // 1/(count+3) gives an empty team 1/3 and a one-player team 1/4. The max only matters if
        // count drops below -2.
        return 1f/Math.max(playerCount+3, 1);
    }

    /**
     * Only the count changes; playerId is not used.
     */
    public void leave(int playerId){
        --playerCount;
    }

    public void join(int playerId){
        ++playerCount;
    }

    public Color getTeamColor() {
        return teamColor;
    }

    public int getTeamID() {
        return teamID;
    }
}
