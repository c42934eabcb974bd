package io.github.callenor.raidportals.access;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.UUID;

/**
 * FTB Teams: a player may use the portals of an owner whose team ranks the player
 * ally or better.
 */
final class FtbTeamsAccess {

    private FtbTeamsAccess() {}

    static boolean allows(UUID owner, UUID player) {
        // An owner without a team yields false rather than an error.
        return FTBTeamsAPI.api().getManager().getTeamForPlayerID(owner)
                .map(team -> team.getRankForPlayer(player).isAllyOrBetter())
                .orElse(false);
    }
}
