package io.github.callenor.raidportals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.data.raid.RaidType;
import com.necro.raid.dens.common.registry.RaidRegistry;
import com.necro.raid.dens.common.util.RaidUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Creates portals. {@link #spawn} is the strict core - it takes the boss, tier and color
 * it is given and throws {@link PortalException} on anything unresolvable.
 * {@link #spawnNear} swallows that exception and returns {@code null} instead.
 */
public final class PortalSpawner {

    /**
     * Base of a ground portal sits just under the top of the floor block, so a portal placed at
     * ground + FLOAT_HEIGHT overlaps the block below by about 0.4.
     */
    private static final double FLOAT_HEIGHT = -0.3999999999999999;

    private PortalSpawner() {
    }

    /**
     * Strict core: throws {@link PortalException} on anything unresolvable, and returns
     * {@code null} when the entity could not be set up.
     *
     * @param face       where the portal's front faces, or {@code null} to face the nearest player
     * @param owner      the portal's owner (null = no owner)
     * @param allowNew   whether a boss may be generated for an unknown species; it also marks the
     *                   portal as restricted, and when false a random draw may roll an ultra beast
     */
    public static @Nullable RaidPortalEntity spawn(ServerLevel level, Vec3 pos, @Nullable Vec3 face,
                                                   PortalSpec spec, @Nullable UUID owner,
                                                   boolean allowNew) {
        return spawn(level, pos, face, spec, owner, allowNew, PortalConfig.LIFETIME_TICKS.get());
    }

    /** Same as {@link #spawn} but with an explicit lifetime in ticks. */
    public static @Nullable RaidPortalEntity spawn(ServerLevel level, Vec3 pos, @Nullable Vec3 face,
                                                   PortalSpec spec, @Nullable UUID owner,
                                                   boolean allowNew, int lifetimeTicks) {
        RandomSource random = level.getRandom();
        // Checked before anything is resolved, so a portal in a raid dimension fails the same way
        // whatever the spec holds.
        if (!PortalConfig.ALLOW_IN_RAID_DIMENSION.get() && RaidUtils.isRaidDimension(level)) {
            throw new PortalException(Component.translatable("commands.raidportals.raid_dimension"));
        }

        // An unknown color name gives a null type here, which only drops the color filter; the
        // explicit check further down is what rejects it.
        RaidType color = spec.color() == null ? null : findType(spec.color());
        ResourceLocation bossId;
        if (spec.boss() != null) {
            bossId = resolveBossId(spec.boss());
            // A boss id that resolves but is not registered falls through to generation or an
            // error; it is never used as is.
            if (RaidRegistry.getRaidBoss(bossId) == null) {
                // An explicit tier that is not a tier name is a typo, not something to generate.
                if (spec.tier() != null && PortalSpec.tierNumber(spec.tier()) == 0) {
                    throw new PortalException(Component.translatable("commands.raidportals.unknown_tier", spec.tier()));
                }
                // Only request-opened portals may generate; environmental ones fail with
                // unknown_boss instead.
                bossId = allowNew ? GeneratedBosses.ensure(spec.boss(), spec.tier()) : null;
                if (bossId == null) {
                    throw new PortalException(Component.translatable("commands.raidportals.unknown_boss", spec.boss()));
                }
            }
        } else {
            // With no tier given, one is drawn from the configured tiers; a given tier
            // must be a known tier name.
            if (spec.tier() != null && PortalSpec.tierNumber(spec.tier()) == 0) {
                throw new PortalException(Component.translatable("commands.raidportals.unknown_tier", spec.tier()));
            }
            String tier = spec.tier() != null
                    ? spec.tier() : drawTier(level, BlockPos.containing(pos), random);
            // The tier here is always a valid name (checked above, or drawn from valid
            // candidates), so valueOf on its upper-cased form does not throw.
            Set<RaidTier> tiers = EnumSet.of(RaidTier.valueOf(tier.toUpperCase(Locale.ROOT)));
            // Portals not opened on request may roll an ultra beast first.
            bossId = null;
            // Ultra beasts are only rolled for environmental portals, since allowNew marks
            // request-opened ones.
            if (!allowNew && UltraBeasts.rolls(level, BlockPos.containing(pos), tier)) {
                bossId = UltraBeasts.boss(random, tier);
            }
            if (bossId == null) {
                bossId = pickBoss(random, tiers, color);
            }
            // Nothing registered fits: generate a boss from a random species at this tier.
            if (bossId == null) {
                bossId = generateRandom(random, tier, color);
            }
            if (bossId == null) {
                throw new PortalException(Component.translatable("commands.raidportals.no_boss",
                        spec.tier() == null ? "any" : spec.tier(),
                        color == null ? "any" : Names.of(color)));
            }
        }
        // An existing boss asked for at another tier gets a generated boss at the requested tier.
        if (spec.boss() != null && spec.tier() != null && allowNew) {
            RaidBoss existing = RaidRegistry.getRaidBoss(bossId);
            if (existing != null && !Names.of(existing.getTier()).equals(spec.tier())) {
                ResourceLocation dedicated = GeneratedBosses.ensure(spec.boss(), spec.tier());
                if (dedicated != null) bossId = dedicated;
            }
        }
        // May be null when generation returned an id that is not registered; the palette and
        // rarity below handle a null boss.
        RaidBoss boss = RaidRegistry.getRaidBoss(bossId);

        // Color and properties are validated only after a boss is settled, so a bad boss or tier
        // is reported before a bad color.
        if (spec.color() != null && PortalPalette.parse(spec.color()) == null) {
            throw new PortalException(Component.translatable("commands.raidportals.unknown_color", spec.color()));
        }
        if (spec.pokemon() != null && PortalRaidHost.parse(spec.pokemon()) == null) {
            throw new PortalException(Component.translatable("commands.raidportals.bad_properties", spec.pokemon()));
        }
        PortalPalette palette = resolvePalette(spec.color(), boss);

        RaidPortalEntity portal = new RaidPortalEntity(ModEntities.RAID_PORTAL.get(), level);
        if (face == null) {
            // With no face given, the nearest player within 128 blocks sets the facing, including
            // spectators or creative players since the flag is false.
            Player nearest = level.getNearestPlayer(pos.x, pos.y, pos.z, 128, false);
            if (nearest != null) face = nearest.getEyePosition();
        }
        float[] rotation = face == null
                ? new float[]{0f, 0f}
                // Aimed from three blocks above the portal's base.
                : PortalShape.rotationToward(pos.add(0, 3.0, 0), face);
        // With no player to face, the portal keeps zero yaw and pitch.
        portal.moveTo(pos.x, pos.y, pos.z, rotation[0], rotation[1]);
        // A failed setup returns null without adding the entity, so nothing appears in the world
        // and no sound or particles play.
        if (!portal.setup(level, bossId, palette, lifetimeTicks, owner, spec.pokemon(),
                rarityLevel(boss))) {
            return null;
        }
        // Portals opened on request are restricted; environmental ones are not.
        portal.setRestricted(allowNew);
        level.addFreshEntity(portal);

        level.playSound(null, portal.blockPosition(), SoundEvents.PORTAL_TRIGGER, SoundSource.AMBIENT, 0.4f, 1.4f);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.x, pos.y + 3, pos.z, 60, 0.8, 1.2, 0.8, 0.2);
        return portal;
    }

    /** Opens a portal {@code distance} blocks in front of {@code player}. */
    public static @Nullable RaidPortalEntity spawnInFront(ServerPlayer player, PortalSpec spec,
                                                          double distance) {
        return spawnInFront(player, spec, distance, PortalConfig.LIFETIME_TICKS.get());
    }

    /** Opens a portal {@code distance} blocks in front of {@code player} with an explicit lifetime. */
    public static @Nullable RaidPortalEntity spawnInFront(ServerPlayer player, PortalSpec spec,
                                                          double distance, int lifetimeTicks) {
        Vec3 forward = player.getLookAngle();
        Vec3 flat = new Vec3(forward.x, 0, forward.z);
        // Looking straight up or down leaves almost no horizontal direction; a fixed +Z direction
        // stops normalize from dividing by near zero.
        flat = flat.lengthSqr() < 1e-4 ? new Vec3(0, 0, 1) : flat.normalize();
        Vec3 base = player.position().add(flat.scale(distance));
        // The player's eyes are passed as the facing point so the portal turns toward whoever
        // opened it.
        return spawn(player.serverLevel(), base.add(0, FLOAT_HEIGHT, 0),
                player.getEyePosition(), spec, player.getUUID(), true, lifetimeTicks);
    }

    /** Opens a portal within the configured distance of {@code player}, respecting the caps. */
    public static @Nullable RaidPortalEntity spawnNear(ServerLevel level, ServerPlayer player,
                                                       PortalSpec spec) {
        return spawnNear(level, player, spec, false);
    }

    /**
     * Opens a portal within the configured distance of {@code player}. Returns {@code null}
     * when anything stops it: the caps, no room, or a {@link PortalException}. With
     * {@code bypassCaps} the per-player cap is skipped; the dimension cap still applies.
     */
    public static @Nullable RaidPortalEntity spawnNear(ServerLevel level, ServerPlayer player,
                                                       PortalSpec spec, boolean bypassCaps) {
        PortalConfig.Dimension world = PortalConfig.dimension(level.dimension().location().toString());
        int worldCap = world.get(PortalConfig.MAX_PORTALS_IN_DIMENSION);
        // A cap of zero or less means no dimension cap. The count covers every portal in the
        // level, not only the player's.
        if (worldCap > 0 && level.getEntities(ModEntities.RAID_PORTAL.get(), e -> true).size() >= worldCap) {
            return null;
        }
        // Only the player's own portals within twice the maximum spawn distance count toward the
        // per-player cap; ones farther away are not seen.
        long mine = level.getEntitiesOfClass(RaidPortalEntity.class,
                        player.getBoundingBox().inflate(world.get(PortalConfig.MAX_DISTANCE) * 2.0),
                        p -> player.getUUID().equals(p.getOwner())).size();
        if (!bypassCaps && mine >= world.get(PortalConfig.MAX_PORTALS_PER_PLAYER)) return null;

        Vec3 at = findSpot(level, player);
        if (at == null) return null; // nowhere valid within the configured distance

        RaidPortalEntity portal;
        try {
            // Environmental spawn: allowNew is false, so no generation from unknown names and
            // ultra beasts may roll.
            portal = spawn(level, at, player.getEyePosition(), spec, player.getUUID(), false);
        } catch (PortalException failure) {
            return null;
        }
        if (portal != null && PortalConfig.NOTIFY_PLAYER.get()) {
            player.displayClientMessage(Component.translatable("message.raidportals.portal_opened"), true);
        }
        return portal;
    }

    /** Bare species names are Cobblemon's; everything else carries its own namespace. */
    public static ResourceLocation resolveBossId(String raw) {
        // A bare name such as "pikachu" becomes cobblemon:pikachu, then cobblemonraiddens:pikachu
        // below.
        ResourceLocation parsed = raw.contains(":")
                ? ResourceLocation.parse(raw) : ResourceLocation.fromNamespaceAndPath("cobblemon", raw);
        // Cobblemon and vanilla ids map to the Raid Dens boss with the same path.
        // Ids from other namespaces are left exactly as typed.
        String namespace = parsed.getNamespace();
        if (namespace.equals("cobblemon") || namespace.equals("minecraft")) {
            return ResourceLocation.fromNamespaceAndPath("cobblemonraiddens", parsed.getPath());
        }
        return parsed;
    }

    private static @Nullable ResourceLocation pickBoss(RandomSource random, Set<RaidTier> tiers,
                                                       @Nullable RaidType color) {
        List<ResourceLocation> keys = new ArrayList<>();
        List<Double> cumulative = new ArrayList<>();
        double total = 0;
        for (ResourceLocation key : RaidRegistry.getAll()) {
            RaidBoss boss = RaidRegistry.getRaidBoss(key);
            if (boss == null || !tiers.contains(boss.getTier())) continue;
            if (!canBeDrawn(key, boss)) continue; // disabled, or an unlisted legendary
            if (color != null && boss.getType() != color) continue;
            double weight = boss.getWeight();
            // Zero or negative weights are skipped so they never inflate the total or get picked.
            if (weight <= 0) continue;
            total += weight;
            keys.add(key);
            cumulative.add(total);
        }
        if (keys.isEmpty()) return null;

        // Cumulative weights: with weights 2 and 3 the bounds are 2 and 5, and a roll in [0,5)
        // picks the first key when it is at most 2.
        double roll = random.nextDouble() * total;
        for (int i = 0; i < keys.size(); i++) {
            if (roll <= cumulative.get(i)) return keys.get(i);
        }
        // Reached only if rounding leaves the roll above the last bound.
        return keys.getLast();
    }

    /**
     * Whether this boss may be drawn: not disabled, and if it is a legendary, mythical,
     * ultra beast or paradox, on the allowlist. Judged on the species behind the boss
     * when it has one, otherwise on the boss id's path.
     */
    private static boolean canBeDrawn(ResourceLocation key, RaidBoss boss) {
        String name = key.getPath();
        Species species = null;
        // Any failure reading the species leaves the id path as the name and no species, so the
        // boss is judged as non-legendary.
        try {
            String speciesName = boss.getBossProperties().getSpecies();
            if (speciesName != null) {
                name = speciesName;
                species = PokemonSpecies.getByName(plain(speciesName));
            }
        } catch (RuntimeException ignored) {
        }
        // Lists are matched on the lowercase name without namespace, so "cobblemon:Mew" and "mew"
        // are the same entry.
        String plain = plain(name);

        if (listed(PortalConfig.DISABLED_POKEMON.get(), plain)) return false;
        if (species != null && isLegendary(species)) {
            return listed(PortalConfig.ALLOWED_POKEMON.get(), plain);
        }
        return true;
    }

    private static boolean isLegendary(Species species) {
        for (String label : species.getLabels()) {
            if (label.equals("legendary") || label.equals("mythical")
                    || label.equals("ultra_beast") || label.equals("paradox")) return true;
        }
        return false;
    }

    private static String plain(String name) {
        String n = name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
        return n.toLowerCase(Locale.ROOT);
    }

    private static boolean listed(List<? extends String> entries, String plain) {
        for (String entry : entries) {
            if (plain(entry.trim()).equals(plain)) return true;
        }
        return false;
    }

    /**
     * Tier for a roll with no requested tier, drawn uniformly from the biome's configured
     * tiers, or the dimension's when the biome has none.
     */
    private static String drawTier(ServerLevel level, BlockPos pos, RandomSource random) {
        String biome = level.getBiome(pos).unwrapKey()
                .map(k -> k.location().toString()).orElse("");
        // Exact biome first, then the dimension.
        PortalConfig.Dimension byBiome = PortalConfig.biome(biome);
        List<String> configured = byBiome != null && byBiome.tiersOrNull() != null
                ? byBiome.tiersOrNull()
                : PortalConfig.dimension(level.dimension().location().toString()).get(PortalConfig.TIERS);
        // Only valid tier names are candidates; with none, tier_one is used.
        List<String> candidates = new ArrayList<>();
        for (String tier : configured) {
            if (PortalSpec.tierNumber(tier) > 0) candidates.add(tier);
        }
        // An empty or all-invalid tier list falls back to tier_one instead of failing.
        if (candidates.isEmpty()) return "tier_one";
        return candidates.get(random.nextInt(candidates.size()));
    }

    /** Package access to the name-list check. */
    static boolean isListed(List<? extends String> entries, String plain) {
        return listed(entries, plain);
    }

    /**
     * Picks uniformly from the set.
     */
    private static String randomTier(RandomSource random, Set<RaidTier> tiers) {
        List<RaidTier> list = new ArrayList<>(tiers);
        return Names.of(list.get(random.nextInt(list.size())));
    }

    /**
     * Generates a boss of the requested tier from a random species: disabled ones out,
     * legendaries only when allowed, optionally only one primary type.
     */
    private static @Nullable ResourceLocation generateRandom(RandomSource random, String tier,
                                                             @Nullable RaidType color) {
        List<Species> candidates = new ArrayList<>();
        for (Species species : PokemonSpecies.getSpecies()) {
            String name = species.getName().toLowerCase(Locale.ROOT);
            if (listed(PortalConfig.DISABLED_POKEMON.get(), name)) continue;
            if (isLegendary(species) && !listed(PortalConfig.ALLOWED_POKEMON.get(), name)) continue;
            // Only the primary type is compared, so a dual type with the color as second type is
            // left out.
            if (color != null && !species.getPrimaryType().getName().equalsIgnoreCase(Names.of(color))) continue;
            candidates.add(species);
        }
        if (candidates.isEmpty()) return null;
        Species picked = candidates.get(random.nextInt(candidates.size()));
        // Returns null if no boss can be generated for the chosen species.
        return GeneratedBosses.ensure(picked.getResourceIdentifier().toString(), tier);
    }

    public static @Nullable RaidType findType(String name) {
        for (RaidType type : RaidType.values()) {
            // NONE and STELLAR are never accepted as a color, so those names give null.
            if (Names.of(type).equalsIgnoreCase(name) && type != RaidType.NONE && type != RaidType.STELLAR) {
                return type;
            }
        }
        return null;
    }

    /** A loaded spot within the configured distance of the player to place the portal. */
    private static @Nullable Vec3 findSpot(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        PortalConfig.Dimension world = PortalConfig.dimension(level.dimension().location().toString());
        int minDistance = world.get(PortalConfig.MIN_DISTANCE);
        // Keeps the range at least one block wide even when the maximum is not above the minimum.
        int maxDistance = Math.max(minDistance + 1, world.get(PortalConfig.MAX_DISTANCE));
        boolean wantAir = random.nextDouble() < world.get(PortalConfig.AIR_SPAWN_CHANCE);
        // Roofed dimensions (a ceiling or no skylight) get no floating portals.
        boolean roofed = level.dimensionType().hasCeiling() || !level.dimensionType().hasSkyLight();

        // At most 24 random spots are tried; unloaded chunks count as spent attempts.
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);
            int x = player.getBlockX() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.getBlockZ() + (int) Math.round(Math.sin(angle) * distance);
            if (!level.hasChunkAt(new BlockPos(x, player.getBlockY(), z))) continue;

            int ground = groundAt(level, x, z, player.getBlockY(), roofed);
            if (wantAir && !roofed) {
                // Float above the ground found, or above the player's height when there is none.
                int base = ground != Integer.MIN_VALUE ? ground : player.getBlockY();
                int low = world.get(PortalConfig.AIR_MIN_HEIGHT);
                int high = Math.max(low + 1, world.get(PortalConfig.AIR_MAX_HEIGHT));
                // With low 3 and high 6, y lands 3 to 6 blocks above the base, both ends included.
                int y = base + low + random.nextInt(high - low + 1);
                // Leaves room for the portal above y inside the build limit.
                if (y + 4 >= level.getMaxBuildHeight()) continue;
                // The returned position is three blocks below the sampled air, since the portal's
                // centre is aimed three blocks above its base.
                if (isOpenAir(level, x, y, z)) return new Vec3(x + 0.5, y - 3.0, z + 0.5);
                // A floating attempt that fails never falls back to a ground spot on the same
                // column.
                continue;
            }
            if (ground != Integer.MIN_VALUE) return new Vec3(x + 0.5, ground + FLOAT_HEIGHT, z + 0.5);
        }
        return null;
    }

    /** The top of the floor at this column: heightmap first, a clamped slope scan as fallback. */
    private static int groundAt(ServerLevel level, int x, int z, int playerY, boolean roofed) {
        if (!roofed) {
            int heightmap = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // The heightmap is trusted only within 8 blocks of the player's height, so cliffs and
            // caves below fall to the scan.
            if (Math.abs(heightmap - playerY) <= 8) {
                BlockPos air = new BlockPos(x, heightmap, z);
                BlockPos ground = air.below();
                if (level.getBlockState(air).canBeReplaced() && level.getFluidState(air).isEmpty()
                        && level.getBlockState(ground).isFaceSturdy(level, ground, Direction.UP)) {
                    return heightmap;
                }
            }
        }
        // The scan goes top down from 8 above the player to 8 below and needs three replaceable
        // blocks over a sturdy top face.
        for (int ground = playerY + 8; ground >= playerY - 8; ground--) {
            BlockPos support = new BlockPos(x, ground, z);
            if (!level.getBlockState(support).canBeReplaced() || !level.getFluidState(support).isEmpty()) continue;
            BlockPos floor = support.below();
            if (level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)
                    && level.getBlockState(support.above()).canBeReplaced()
                    && level.getBlockState(support.above(2)).canBeReplaced()) {
                return ground;
            }
        }
        // Integer.MIN_VALUE marks no floor found; callers compare against it.
        return Integer.MIN_VALUE;
    }

    private static boolean isOpenAir(ServerLevel level, int x, int y, int z) {
        // A 5x5x5 cube of air, all in loaded chunks, around the sampled point.
        for (int dx = -2; dx <= 2; dx++) for (int dy = -2; dy <= 2; dy++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos pos = new BlockPos(x + dx, y + dy, z + dz);
            if (!level.hasChunkAt(pos) || !level.getBlockState(pos).isAir()) return false;
        }
        return true;
    }

    /**
     * An explicit color always wins. Otherwise the portal takes its boss's type, shaded
     * by tier and rarity when color variation is on.
     */
    public static PortalPalette resolvePalette(@Nullable String color, @Nullable RaidBoss boss) {
        PortalPalette chosen = PortalPalette.parse(color);
        if (chosen != null) return chosen;
        // A missing boss gets the wormhole palette.
        if (boss == null) return PortalPalette.WORMHOLE;
        String type = Names.of(boss.getType());
        if (!PortalConfig.VARY_COLOR.get()) return PortalPalette.forType(type);
        return PortalPalette.forBoss(type, PortalSpec.tierNumber(Names.of(boss.getTier())), rarity(boss));
    }

    /** Rarity as a level from 0 to 4, 4 for legendary-like bosses. */
    private static int rarityLevel(@Nullable RaidBoss boss) {
        float rarity = rarity(boss);
        // Only full rarity gives 4; otherwise 0.5 gives 2 and 0.99 gives 3.
        return rarity >= 0.999f ? 4 : (int) (rarity * 4);
    }

    /**
     * Rarity from 0 to 1: 1 for legendary-like species, otherwise derived from the catch
     * rate; 0.3 when the species is unknown.
     */
    private static float rarity(@Nullable RaidBoss boss) {
        if (boss == null) return 0.3f;
        try {
            String raw = boss.getBossProperties().getSpecies();
            if (raw == null) return 0.3f;
            Species species = PokemonSpecies.getByName(raw.contains(":")
                    ? raw.substring(raw.indexOf(':') + 1) : raw);
            if (species == null) return 0.3f;
            for (String label : species.getLabels()) {
                if (label.equals("legendary") || label.equals("mythical")
                        || label.equals("ultra_beast") || label.equals("paradox")) return 1.0f;
            }
            // catch rate: 255 (a Rattata) -> 0, 3 (Articuno) -> 1
            return Math.max(0f, Math.min(1f, (255 - species.getCatchRate()) / 252f));
        } catch (RuntimeException ignored) {
            return 0.3f;
        }
    }

}
