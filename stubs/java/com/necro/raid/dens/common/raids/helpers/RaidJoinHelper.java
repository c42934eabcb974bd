// Stand-in for Cobblemon Raid Dens: raid participants and the queue of players waiting to join.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.util.ComponentUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class RaidJoinHelper {
    /** Players waiting for a host's answer, with the key they offered (empty when none). */
    private static final Map<UUID, ItemStack> QUEUE = new LinkedHashMap<>();

    private RaidJoinHelper() { }

    public static void reset() { QUEUE.clear(); }

    /** Whether the player is in a running raid or waiting to join one; with {@code notify} they are told so. */
    public static boolean isParticipatingOrInQueue(ServerPlayer player, boolean notify) {
        String reason = RaidHelper.getRaid(player.getUUID()) != null ? "already_participating"
                : QUEUE.containsKey(player.getUUID()) ? "already_in_queue" : null;
        if (reason != null && notify) {
            player.displayClientMessage(ComponentUtils.getErrorMessage("message.cobblemonraiddens.raid." + reason), true);
        }
        return reason != null;
    }

    /**
     * Adds the player to the participants of the raid's crystal; false when there is no such raid or its lobby is
     * full. With {@code isHost} the player also becomes the raid's host if it has none.
     */
    public static boolean addParticipant(ServerPlayer player, UUID raidId, boolean isHost, boolean notify) {
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(raidId);
        if (raid == null) return false;
        RaidCrystalBlockEntity crystal = raid.getCrystal();
        if (!crystal.addParticipant(player.getUUID())) {
            if (notify) player.displayClientMessage(ComponentUtils.getErrorMessage("message.cobblemonraiddens.raid.lobby_is_full"), true);
            return false;
        }
        if (isHost && raid.getHost() == null) raid.setHost(player.getUUID());
        QUEUE.remove(player.getUUID());
        return true;
    }

    public static void addToQueue(ServerPlayer player, @Nullable ItemStack key) {
        ItemStack held = key == null || key.isEmpty() ? ItemStack.EMPTY : key.copy();
        if (!held.isEmpty()) held.setCount(1);
        QUEUE.put(player.getUUID(), held);
    }

    public static void removeFromQueue(Collection<UUID> players) { players.forEach(QUEUE::remove); }
}
