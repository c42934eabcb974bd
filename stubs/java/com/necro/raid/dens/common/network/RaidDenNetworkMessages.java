// Stand-in for Cobblemon Raid Dens: packets to players, recorded instead of sent.
package com.necro.raid.dens.common.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class RaidDenNetworkMessages {
    /** Every packet "sent", as "packet -> player: payload", in order. */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();
    /** Tells the player whether they joined a raid. */
    public static final BiConsumer<ServerPlayer, Boolean> JOIN_RAID = (player, joined) -> record("join_raid", player, joined);
    /** Asks a raid's host to let the named player in. */
    public static final BiConsumer<ServerPlayer, String> REQUEST_PACKET = (host, name) -> record("join_request", host, name);

    private RaidDenNetworkMessages() { }

    public static void record(String packet, ServerPlayer player, Object payload) {
        SENT.add(packet + " -> " + player.getScoreboardName() + ": " + payload);
    }
}
