// Stand-in for Cobblemon Raid Dens: the raid crystal's block entity: boss, clears, participants and raid state.
package com.necro.raid.dens.common.blocks.entity;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.network.RaidDenNetworkMessages;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;
import com.necro.raid.dens.common.registry.RaidRegistry;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RaidCrystalBlockEntity extends BlockEntity {
    private static final int MAX_CLEARS = 3;
    private static final int MAX_PLAYERS = 4;

    private enum RaidState { IDLE, IN_PROGRESS, INACTIVE }

    private @Nullable ResourceLocation raidBoss;
    private UUID uuid = UUID.randomUUID();
    private int clears;
    private boolean open;
    private final Set<UUID> participants = new LinkedHashSet<>();
    private RaidState raidState = RaidState.IDLE;

    public RaidCrystalBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlocks.INSTANCE.getRaidCrystalBlockEntity(), pos, state);
    }

    public RaidCrystalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The game time is not used: these crystals do not reset. */
    public void setRaidBoss(ResourceLocation id, long gameTime) {
        raidBoss = id;
        setChanged();
    }

    public @Nullable RaidBoss getRaidBoss() {
        return RaidRegistry.getRaidBoss(raidBoss);
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getClears() {
        return clears;
    }

    public void setClears(int clears) {
        this.clears = Math.min(MAX_CLEARS, clears);
        setChanged();
    }

    public boolean isAtMaxClears() {
        return clears >= MAX_CLEARS;
    }

    public boolean isOpen() {
        return open;
    }

    /** Opened with a unique key: others may enter this raid without one. */
    public void setOpen() {
        open = true;
        setChanged();
    }

    public boolean isFull() {
        return participants.size() >= MAX_PLAYERS;
    }

    public boolean isPlayerParticipating(Player player) {
        return participants.contains(player.getUUID());
    }

    public int getPlayerCount() {
        return participants.size();
    }

    public Set<UUID> getParticipants() {
        return participants;
    }

    /** False when the lobby is full. */
    public boolean addParticipant(UUID player) {
        if (isFull()) {
            return false;
        }
        participants.add(player);
        setChanged();
        return true;
    }

    public boolean isIdle() {
        return raidState == RaidState.IDLE;
    }

    public boolean isInProgress() {
        return raidState == RaidState.IN_PROGRESS;
    }

    /** Tells the player's client the boss's aspects (recorded). */
    public void syncAspects(ServerPlayer player) {
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(uuid);
        Set<String> aspects = raid == null ? Set.of() : new TreeSet<>(raid.getBossEntity().getPokemon().getAspects());
        RaidDenNetworkMessages.record("sync_aspects", player, aspects);
    }

    /** A raid marked in progress that no longer runs (e.g. the world was loaded again) ends. */
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (isInProgress() && !RaidHelper.ACTIVE_RAIDS.containsKey(uuid)) {
            finishRaid();
        }
    }

    /** Ends any running raid of this crystal without a result (players in it go home); the crystal is idle. */
    public void closeRaid() {
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(uuid);
        if (raid != null) {
            raid.closeRaid(CobblemonRaidDens.getServer(), true);
        }
        participants.clear();
        open = false;
        raidState = RaidState.IDLE;
        setChanged();
    }

    /** After a raid's end: no participants, not open, idle again (inactive once at the maximum clears). */
    public void finishRaid() {
        participants.clear();
        open = false;
        raidState = isAtMaxClears() ? RaidState.INACTIVE : RaidState.IDLE;
        setChanged();
    }

    /** Called when a raid of this crystal ends; a win counts a clear. */
    public void clearRaid(boolean wasWin) {
        if (wasWin) {
            setClears(clears + 1);
        }
    }

    /** Builds the boss from getRaidBoss().getBossProperties() as they are now and starts the raid instance. */
    public boolean spawnRaidBoss(UUID playerId, double scale) {
        RaidBoss boss = getRaidBoss();
        RaidRegion region = RaidRegionHelper.getRegion(uuid);
        if (boss == null || region == null || RaidHelper.ACTIVE_RAIDS.containsKey(uuid)) {
            return false;
        }
        ServerLevel raidLevel = ModDimensions.getRaidDimension(CobblemonRaidDens.getServer());
        PokemonEntity entity = new PokemonEntity(raidLevel, boss.getBossProperties().create());
        Vec3 at = region.getBossPos();
        // Facing south, toward the players.
        entity.moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
        raidLevel.addFreshEntity(entity);
        RaidHelper.ACTIVE_RAIDS.put(uuid, new RaidInstance(uuid, this, entity, playerId));
        raidState = RaidState.IN_PROGRESS;
        setChanged();
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (raidBoss != null) {
            tag.putString("raid_boss", raidBoss.toString());
        }
        tag.putUUID("uuid", uuid);
        tag.putInt("clears", clears);
        tag.putBoolean("is_open", open);
        ListTag list = new ListTag();
        for (UUID player : participants) {
            list.add(NbtUtils.createUUID(player));
        }
        tag.put("participants", list);
        tag.putInt("raid_state", raidState.ordinal());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        raidBoss = tag.contains("raid_boss") ? ResourceLocation.parse(tag.getString("raid_boss")) : null;
        uuid = tag.getUUID("uuid");
        clears = tag.getInt("clears");
        open = tag.getBoolean("is_open");
        participants.clear();
        for (Tag player : tag.getList("participants", Tag.TAG_INT_ARRAY)) {
            participants.add(NbtUtils.loadUUID(player));
        }
        raidState = RaidState.values()[tag.getInt("raid_state")];
    }
}
