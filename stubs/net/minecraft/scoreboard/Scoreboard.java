// Stand-in for net.minecraft.scoreboard.Scoreboard (net.minecraft): the teams and which team each name belongs to.
package net.minecraft.scoreboard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, ScorePlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, ScorePlayerTeam> teamMemberships = new HashMap<>();

    /** getTeam. */
    @Nullable
    public ScorePlayerTeam func_96508_e(String name) {
        return teams.get(name);
    }

    /** createTeam. */
    public ScorePlayerTeam func_96527_f(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        ScorePlayerTeam team = new ScorePlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    /** removeTeam. */
    public void func_96511_d(ScorePlayerTeam team) {
        teams.remove(team.func_96661_b());
        for (String member : team.func_96670_d()) {
            teamMemberships.remove(member);
        }
        // The game's removeTeam leaves the team's member set as it is; this stub empties it.
        team.func_96670_d().clear();
    }

    /** addPlayerToTeam: leaves any other team first. */
    public boolean func_151392_a(String player, String teamName) {
        // No name length check here; the game throws IllegalArgumentException for names over 40
        // characters.
        ScorePlayerTeam team = teams.get(teamName);
        if (team == null) {
            return false;
        }
        func_96524_g(player);
        teamMemberships.put(player, team);
        team.func_96670_d().add(player);
        return true;
    }

    /** removePlayerFromTeams. */
    public boolean func_96524_g(String player) {
        ScorePlayerTeam team = teamMemberships.remove(player);
        if (team == null) {
            return false;
        }
        team.func_96670_d().remove(player);
        return true;
    }

    /** getPlayersTeam. */
    @Nullable
    public ScorePlayerTeam func_96509_i(String player) {
        return teamMemberships.get(player);
    }
}
