/*
 * Hosts a raid from a portal by extending the raid crystal block entity, whose type it looks up in
 * the block entity registry by id. An optional boss properties string is parsed once when the host
 * is built. When a boss spawns, those properties are merged over the boss's own, written into the
 * boss's cached properties field by reflection for the length of the parent's spawn call, and then
 * restored. Each cleared raid is counted, and once the parent reports the maximum, this host's
 * cleared-raid record is reset and the supplied callback runs.
 */
package io.github.callenor.raidportals;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.mojang.logging.LogUtils;
import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A raid hosted by a portal.
 * <ul>
 *   <li>inherits the dens boss behaviour via {@link RaidCrystalBlockEntity};</li>
 *   <li>{@link #spawnRaidBoss} substitutes this portal's boss properties
 *       (e.g. {@code "lugia shiny"}) by temporarily overriding the boss cache;</li>
 *   <li>{@link #clearRaid} counts clears and runs the max-clear handler
 *       once the maximum is reached.</li>
 * </ul>
 */
public class PortalRaidHost extends RaidCrystalBlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation TYPE_ID = ResourceLocation.fromNamespaceAndPath(
            "cobblemonraiddens", "raid_crystal_block_entity");

    private final Runnable onMaxClears;
    @Nullable
    private final PokemonProperties overrides;

    public PortalRaidHost(BlockPos pos, BlockState state,
                          @Nullable String bossProperties, Runnable onMaxClears) {
        super((BlockEntityType) BuiltInRegistries.BLOCK_ENTITY_TYPE.get(TYPE_ID), pos, state);
        this.onMaxClears = onMaxClears;
        // A null result here makes spawnRaidBoss defer to the parent unchanged.
        this.overrides = parse(bossProperties);
    }

    /** Parses boss properties; null when blank or invalid. */
    @Nullable
    public static PokemonProperties parse(@Nullable String bossProperties) {
        // Null or blank input returns null without logging, and only malformed text is logged.
        if (bossProperties == null || bossProperties.isBlank()) return null;
        try {
            // Parse errors surface as runtime exceptions and become null after a warning, so a bad
            // string never stops construction.
            return PokemonProperties.Companion.parse(bossProperties);
        } catch (RuntimeException e) {
            LOGGER.warn("Invalid boss properties '{}'", bossProperties, e);
            return null;
        }
    }

    public void clearRaid(boolean wasWin) {
        this.setClears(this.getClears() + 1);
        if (this.isAtMaxClears()) {
            // The helper's record of cleared raids for this UUID is reset before the callback
            // runs.
            RaidHelper.resetClearedRaids(this.getUuid());
            onMaxClears.run();
        }
    }

    @Override
    public boolean spawnRaidBoss(UUID playerId, double scaleModifier) {
        RaidBoss raidBoss = this.getRaidBoss();
        // With no overrides or no boss there is nothing to merge, so the parent spawns as usual.
        if (overrides == null || raidBoss == null) {
            return super.spawnRaidBoss(playerId, scaleModifier);
        }
        Field cache;
        Object previous;
        try {
            // Any failure to find, open, read or write this field falls back to a plain spawn, so
            // the spawn still happens and only the overrides are lost.
            cache = RaidBoss.class.getDeclaredField("cachedBossProperties");
            cache.setAccessible(true);
            // The old cache value is saved so the finally block can put it back.
            previous = cache.get(raidBoss);
            cache.set(raidBoss, merge(raidBoss.getBossProperties(), overrides));
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.error("Could not apply boss properties (incompatible Raid Dens version?)", e);
            return super.spawnRaidBoss(playerId, scaleModifier);
        }
        boolean spawned;
        try {
            spawned = super.spawnRaidBoss(playerId, scaleModifier);
        } finally {
            try {
                cache.set(raidBoss, previous);
            } catch (IllegalAccessException e) {
                LOGGER.error("Could not restore boss properties", e);
            }
        }
        // When IVs are given, the whole override set is applied again to the live boss Pokémon
        // found under this host's UUID, and this is skipped if no active raid is registered.
        if (spawned && overrides.getIvs() != null) {
            RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(this.getUuid());
            if (raid != null) overrides.apply(raid.getBossEntity().getPokemon());
        }
        return spawned;
    }

    /**
     * Copies the base and replaces each field that the extra sets, for example base lugia level 70
     * with extra shiny gives lugia at level 70, shiny.
     */
    private static PokemonProperties merge(PokemonProperties base, PokemonProperties extra) {
        PokemonProperties merged = base.copy();
        if (extra.getSpecies() != null) merged.setSpecies(extra.getSpecies());
        if (extra.getForm() != null) merged.setForm(extra.getForm());
        if (extra.getShiny() != null) merged.setShiny(extra.getShiny());
        if (extra.getNickname() != null) merged.setNickname(extra.getNickname());
        if (extra.getLevel() != null) merged.setLevel(extra.getLevel());
        if (extra.getAbility() != null) merged.setAbility(extra.getAbility());
        if (extra.getNature() != null) merged.setNature(extra.getNature());
        if (extra.getGender() != null) merged.setGender(extra.getGender());
        if (extra.getFriendship() != null) merged.setFriendship(extra.getFriendship());
        if (extra.getPokeball() != null) merged.setPokeball(extra.getPokeball());
        if (extra.getHeldItem() != null) merged.setHeldItem(extra.getHeldItem());
        if (extra.getIvs() != null) merged.setIvs(extra.getIvs());
        if (extra.getEvs() != null) merged.setEvs(extra.getEvs());
        if (extra.getMoves() != null) merged.setMoves(extra.getMoves());
        if (extra.getTeraType() != null) merged.setTeraType(extra.getTeraType());
        if (extra.getDmaxLevel() != null) merged.setDmaxLevel(extra.getDmaxLevel());
        if (extra.getGmaxFactor() != null) merged.setGmaxFactor(extra.getGmaxFactor());
        // Aspects are joined as a union in a new set rather than replaced, so duplicates collapse.
        HashSet<String> aspects = new HashSet<>(merged.getAspects());
        aspects.addAll(extra.getAspects());
        merged.setAspects(aspects);
        // Custom properties are added to the merged copy's own collection.
        merged.getCustomProperties().addAll(extra.getCustomProperties());
        return merged;
    }
}
