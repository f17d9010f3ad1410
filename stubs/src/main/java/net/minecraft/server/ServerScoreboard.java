// Stand-in for Minecraft's ServerScoreboard: teams with their members, and objectives with
// their scores.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;

public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, Integer>> scores = new LinkedHashMap<>();

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam getPlayersTeam(String player) {
        for (PlayerTeam t : teams.values()) {
            if (t.getPlayers().contains(player)) return t;
        }
        return null;
    }

    /**
     * Team changes here send no packets; Minecraft's ServerScoreboard broadcasts a team update to
     * all players when a member joins or leaves a team.
     */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = getPlayersTeam(player);
        if (old != null) old.getPlayers().remove(player);
        return team.getPlayers().add(player);
    }

    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (!team.getPlayers().remove(player)) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        }
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective addObjective(String name) {
        return objectives.computeIfAbsent(name, Objective::new);
    }

    public void setScore(String holder, Objective objective, int value) {
        scores.computeIfAbsent(objective, o -> new LinkedHashMap<>()).put(holder, value);
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        List<PlayerScoreEntry> out = new ArrayList<>();
        scores.getOrDefault(objective, Map.of()).forEach((holder, value) -> out.add(new PlayerScoreEntry(holder, value)));
        return out;
    }
}
