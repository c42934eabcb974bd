// Stand-in for FTB Teams: a team with the rank of each player in it.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Team {
    private final Map<UUID, TeamRank> ranks = new HashMap<>();

    Team(UUID owner) {
        ranks.put(owner, TeamRank.OWNER);
    }

    public TeamRank getRankForPlayer(UUID player) {
        return ranks.getOrDefault(player, TeamRank.NONE);
    }

    public void setRank(UUID player, TeamRank rank) {
        ranks.put(player, rank);
    }
}
