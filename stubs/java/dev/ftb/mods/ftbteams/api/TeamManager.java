// Stand-in for FTB Teams: the teams, one per owner, kept in memory.
package dev.ftb.mods.ftbteams.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    /** The team the player owns or belongs to. */
    public Optional<Team> getTeamForPlayerID(UUID player) {
        for (Team team : teams.values()) {
            if (team.getRankForPlayer(player).isMemberOrBetter()) return Optional.of(team);
        }
        return Optional.empty();
    }

    /** The team owned by the player, created on first use. */
    public Team getOrCreateTeam(UUID owner) {
        return teams.computeIfAbsent(owner, Team::new);
    }
}
