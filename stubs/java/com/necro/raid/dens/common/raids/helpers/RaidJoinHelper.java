// Stand-in for Cobblemon Raid Dens: raid participants and the queue of players waiting to join.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.util.ComponentUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RaidJoinHelper {
    /** Players waiting for a host's answer. */
    private static final Set<UUID> QUEUE = new HashSet<>();

    private RaidJoinHelper() {
    }

    public static void reset() {
        QUEUE.clear();
    }

    /** Whether the player is in a running raid or waiting to join one; if so they are told (callers notify). */
    public static boolean isParticipatingOrInQueue(ServerPlayer player, boolean notify) {
        String reason;
        if (RaidHelper.getRaid(player.getUUID()) != null) {
            reason = "already_participating";
        } else if (QUEUE.contains(player.getUUID())) {
            reason = "already_in_queue";
        } else {
            return false;
        }
        player.displayClientMessage(ComponentUtils.getErrorMessage("message.cobblemonraiddens.raid." + reason), true);
        return true;
    }

    /**
     * Adds the player to the participants of the raid's crystal; false when there is no such raid or it is full.
     * The host was already set when the raid started.
     */
    public static boolean addParticipant(ServerPlayer player, UUID raidId, boolean isHost, boolean notify) {
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(raidId);
        return raid != null && raid.getCrystal().addParticipant(player.getUUID());
    }

    /** The key the player offers is not kept. */
    public static void addToQueue(ServerPlayer player, ItemStack key) {
        QUEUE.add(player.getUUID());
    }

    public static void removeFromQueue(Collection<UUID> players) {
        QUEUE.removeAll(players);
    }
}
