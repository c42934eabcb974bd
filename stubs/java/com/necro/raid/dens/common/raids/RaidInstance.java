// Stand-in for Cobblemon Raid Dens: one running raid: its crystal, boss entity, host and players.
package com.necro.raid.dens.common.raids;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import com.necro.raid.dens.common.raids.helpers.RaidJoinHelper;
import com.necro.raid.dens.common.util.IRaidTeleporter;
import com.necro.raid.dens.common.util.RaidUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class RaidInstance {
    private final UUID raidId;
    private final RaidCrystalBlockEntity crystal;
    private final PokemonEntity bossEntity;
    /** The player who started the raid; join requests go to them. */
    private final UUID host;
    private final Set<UUID> players = new LinkedHashSet<>();

    public RaidInstance(UUID raidId, RaidCrystalBlockEntity crystal, PokemonEntity bossEntity, UUID host) {
        this.raidId = raidId;
        this.crystal = crystal;
        this.bossEntity = bossEntity;
        this.host = host;
    }

    public UUID getRaidId() {
        return raidId;
    }

    public RaidCrystalBlockEntity getCrystal() {
        return crystal;
    }

    public PokemonEntity getBossEntity() {
        return bossEntity;
    }

    public UUID getHost() {
        return host;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player.getUUID());
    }

    /**
     * Ends the raid without a result: the boss goes, the instance and its join requests are dropped, and with
     * {@code sendHome} the players still in the raid dimension go back where they came from.
     */
    public void closeRaid(MinecraftServer server, boolean sendHome) {
        bossEntity.discard();
        RaidHelper.ACTIVE_RAIDS.remove(raidId);
        RaidJoinHelper.removeFromQueue(RaidHelper.removeRequests(host));
        if (!sendHome) {
            return;
        }
        for (UUID id : players) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && RaidUtils.isRaidDimension(player.level())) {
                ((IRaidTeleporter) player).crd_returnHome();
            }
        }
    }
}
