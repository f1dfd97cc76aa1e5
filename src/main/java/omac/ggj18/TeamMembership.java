/*
 * Tracks a player's current team and keeps the Team player counts in step with it: the player
 * joins at construction, and every switch is a leave followed by a join. hit switches to the color
 * with the strictly largest total and returns the new team, or null when the player stays.
 */
package omac.ggj18;

import java.util.HashMap;

public class TeamMembership {

    // team id -> strength the player has accumulated for that team
    private Team currentTeam;
    private HashMap<Integer, Float> membership;
    private int playerId;

    public TeamMembership(int playerId, Team playerTeam){
        currentTeam = playerTeam;
        currentTeam.join(playerId);
        this.playerId = playerId;
        this.membership = new HashMap<Integer, Float>();
        this.membership.put(0, 0f); // red team
        this.membership.put(1, 0f); // green team
        this.membership.put(2, 0f); // blue team
        this.membership.put(currentTeam.getTeamID(), 1.1f);
    }

    /**
     * Passing the current team leaves and rejoins it, so the count does not change.
     */
    public void changeTeam(Team newTeam){
        currentTeam.leave(playerId);
        newTeam.join(playerId);
        currentTeam = newTeam;
    }

    public Team hit(float totalHitsRed, float totalHitsGreen, float totalHitsBlue){
        int newTeamId;
        // Totals of (3,1,1) choose red. Any tie for the top, such as (2,2,1), keeps the current
        // team.
        if(totalHitsRed > totalHitsGreen && totalHitsRed > totalHitsBlue){
            newTeamId = 0;
        }else
        if(totalHitsGreen > totalHitsRed && totalHitsGreen > totalHitsBlue){
            newTeamId = 1;
        }else
        if(totalHitsBlue > totalHitsRed && totalHitsBlue > totalHitsGreen){
            newTeamId = 2;
        }else{
            newTeamId = currentTeam.getTeamID();
        }


        if(newTeamId == currentTeam.getTeamID()){
            return null;
        }

        // Ids 0 to 2 index Team.teams in red, green, blue order.
        Team newTeam = Team.teams[newTeamId];

        changeTeam(newTeam);
        return newTeam;
    }

    public Team getTeam(){
        return currentTeam;
    }
}
