// Stand-in for Cobblemon Raid Dens: packets to players, printed with the player's messages instead of sent.
package com.necro.raid.dens.common.network;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class RaidDenNetworkMessages {
    public static final BiConsumer<ServerPlayer, Boolean> JOIN_RAID = (player, joined) ->
            record("join_raid", player, joined);
    /** Asks a raid's host to let the named player in. */
    public static final BiConsumer<ServerPlayer, String> REQUEST_PACKET = (host, name) ->
            record("join_request", host, name);

    private RaidDenNetworkMessages() {
    }

    public static void record(String packet, ServerPlayer player, Object payload) {
        player.getServer().print("[" + player.getScoreboardName() + " packet] " + packet + " " + payload);
    }
}
