// Stand-in for Cobblemon Raid Dens: the running raids, who cleared which raid, join requests, and ending a raid.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.raids.RaidInstance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class RaidHelper {
    /** Running raids by the UUID of their crystal. */
    public static final Map<UUID, RaidInstance> ACTIVE_RAIDS = new LinkedHashMap<>();
    /** Players who won a raid, by the raid's crystal UUID. */
    private static final Map<UUID, Set<UUID>> CLEARED_RAIDS = new HashMap<>();
    /** Pending join requests: raid host -> players asking to join. */
    private static final Map<UUID, Set<UUID>> REQUESTS = new HashMap<>();

    private RaidHelper() {
    }

    public static void reset() {
        ACTIVE_RAIDS.clear();
        CLEARED_RAIDS.clear();
        REQUESTS.clear();
    }

    public static void resetClearedRaids(UUID raid) {
        CLEARED_RAIDS.remove(raid);
    }

    public static boolean hasClearedRaid(UUID raid, Player player) {
        return CLEARED_RAIDS.getOrDefault(raid, Set.of()).contains(player.getUUID());
    }

    /** The player who starts the crystal's raid has no requests yet. */
    public static void initRequest(ServerPlayer player, RaidCrystalBlockEntity crystal) {
        REQUESTS.put(player.getUUID(), new LinkedHashSet<>());
    }

    public static void addRequest(ServerPlayer host, ServerPlayer player) {
        REQUESTS.computeIfAbsent(host.getUUID(), id -> new LinkedHashSet<>()).add(player.getUUID());
    }

    /** The players who asked the host to join, in order. */
    public static Set<UUID> getRequests(UUID host) {
        return REQUESTS.getOrDefault(host, Set.of());
    }

    /** Drops the host's requests and returns who had asked. */
    public static Set<UUID> removeRequests(UUID host) {
        Set<UUID> removed = getRequests(host);
        REQUESTS.remove(host);
        return removed;
    }

    /** The running raid the player takes part in, or null. */
    public static @Nullable RaidInstance getRaid(UUID player) {
        for (RaidInstance raid : ACTIVE_RAIDS.values()) {
            if (raid.getCrystal().getParticipants().contains(player)) {
                return raid;
            }
        }
        return null;
    }

    /**
     * Ends the player's raid, as a battle's end does: a win marks every participant as having cleared it; either
     * way the instance goes and the crystal's clearRaid(win) runs. False when the player is in no running raid.
     */
    public static boolean endRaid(ServerPlayer player, boolean win) {
        RaidInstance raid = getRaid(player.getUUID());
        if (raid == null) {
            return false;
        }
        RaidCrystalBlockEntity crystal = raid.getCrystal();
        if (win) {
            CLEARED_RAIDS.computeIfAbsent(raid.getRaidId(), id -> new HashSet<>()).addAll(crystal.getParticipants());
        }
        raid.closeRaid(player.getServer(), false);
        crystal.clearRaid(win);
        crystal.finishRaid();
        return true;
    }
}
