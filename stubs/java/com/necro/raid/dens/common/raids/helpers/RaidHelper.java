// Stand-in for Cobblemon Raid Dens: the running raids, who cleared which raid, join requests, and ending a raid.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.util.ComponentUtils;

import java.util.Collections;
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

    private RaidHelper() { }

    public static void reset() {
        ACTIVE_RAIDS.clear();
        CLEARED_RAIDS.clear();
        REQUESTS.clear();
    }

    public static void resetClearedRaids(UUID raid) { CLEARED_RAIDS.remove(raid); }

    public static boolean hasClearedRaid(UUID raid, Player player) {
        return CLEARED_RAIDS.getOrDefault(raid, Set.of()).contains(player.getUUID());
    }

    /** The player who starts the crystal's raid becomes its host, with no requests yet. */
    public static void initRequest(ServerPlayer player, RaidCrystalBlockEntity crystal) {
        RaidInstance raid = ACTIVE_RAIDS.get(crystal.getUuid());
        if (raid != null) raid.setHost(player.getUUID());
        REQUESTS.put(player.getUUID(), new LinkedHashSet<>());
    }

    public static void addRequest(ServerPlayer host, ServerPlayer player) {
        REQUESTS.computeIfAbsent(host.getUUID(), id -> new LinkedHashSet<>()).add(player.getUUID());
    }

    /** The players who asked the host to join, in order. */
    public static Set<UUID> getRequests(UUID host) {
        return Collections.unmodifiableSet(REQUESTS.getOrDefault(host, Set.of()));
    }

    /** Drops the host's requests and returns who had asked. */
    public static Set<UUID> removeRequests(UUID host) {
        Set<UUID> removed = REQUESTS.remove(host);
        return removed == null ? Set.of() : removed;
    }

    /** The running raid the player takes part in, or null. */
    public static @Nullable RaidInstance getRaid(UUID player) {
        for (RaidInstance raid : ACTIVE_RAIDS.values()) {
            if (raid.getPlayers().contains(player) || raid.getCrystal().getParticipants().contains(player)) return raid;
        }
        return null;
    }

    /**
     * Ends the raid the player takes part in, as a battle's end does. A win marks every participant as having
     * cleared it; either way the crystal's clearRaid(win) runs, the boss and the instance go, and the crystal is
     * idle again with no participants. The region and the players in it stay until they leave.
     *
     * @return false when the player is in no running raid
     */
    public static boolean endRaid(ServerPlayer player, boolean win) {
        RaidInstance raid = getRaid(player.getUUID());
        if (raid == null) return false;
        RaidCrystalBlockEntity crystal = raid.getCrystal();
        Set<UUID> everyone = new LinkedHashSet<>(raid.getPlayers());
        everyone.addAll(crystal.getParticipants());
        if (win) CLEARED_RAIDS.computeIfAbsent(raid.getRaidId(), id -> new HashSet<>()).addAll(everyone);
        raid.closeRaid(player.getServer(), false);
        crystal.clearRaid(win);
        crystal.finishRaid();
        for (UUID id : everyone) {
            ServerPlayer member = player.getServer().getPlayerList().getPlayer(id);
            if (member != null) member.sendSystemMessage(ComponentUtils.getSystemMessage(
                    win ? "message.cobblemonraiddens.raid.raid_won" : "message.cobblemonraiddens.raid.raid_lost"));
        }
        return true;
    }
}
