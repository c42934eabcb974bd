// Stand-in for Cobblemon Raid Dens: a player about to join a raid, which listeners may refuse.
package com.necro.raid.dens.common.events;

import com.necro.raid.dens.common.data.raid.RaidBoss;

import net.minecraft.server.level.ServerPlayer;

public record RaidJoinEvent(ServerPlayer player, boolean isHost, RaidBoss raidBoss) {
}
