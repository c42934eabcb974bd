// Stand-in for Cobblemon Raid Dens: builds raid regions in the raid dimension and takes them down once left.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.registry.RaidDenRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class RaidRegionHelper {
    /** Regions lie this many blocks apart along x. */
    private static final int SPACING = 1024;
    private static final int FLOOR_Y = 64;
    private static final int BASE_RADIUS = 10;
    /** Unit steps toward the boss: north, east, south, west. */
    private static final int[][] DIRECTIONS = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    private static final Map<UUID, RaidRegion> REGIONS = new LinkedHashMap<>();

    private RaidRegionHelper() { }

    public static void reset() { REGIONS.clear(); }

    public static @Nullable RaidRegion getRegion(UUID raid) { return REGIONS.get(raid); }

    /**
     * Builds the raid's region for a known den structure (the same place again when the raid already has one): a
     * stone floor sized by the den's scale, the raid home block 3 blocks behind the centre, the boss ahead in a
     * random direction. Null when the structure is unknown or there is no raid dimension.
     */
    public static @Nullable RaidRegion createRegion(UUID raid, ResourceLocation structure, RandomSource random) {
        MinecraftServer server = CobblemonRaidDens.getServer();
        ServerLevel level = server == null ? null : ModDimensions.getRaidDimension(server);
        if (level == null || RaidDenRegistry.isNotValidStructure(structure)) return null;
        RaidRegion old = REGIONS.remove(raid);
        if (old != null) fill(level, old, Blocks.AIR.defaultBlockState());
        BlockPos centre = old != null ? old.centre() : new BlockPos(freeSlot() * SPACING, FLOOR_Y, 0);
        int radius = (int) Math.round(BASE_RADIUS * RaidDenRegistry.getScaleModifier(structure));
        int[] toBoss = DIRECTIONS[random.nextInt(DIRECTIONS.length)];
        RaidRegion region = new RaidRegion(centre, radius,
                new Vec3(centre.getX() + 0.5 + toBoss[0] * (radius - 2), FLOOR_Y, centre.getZ() + 0.5 + toBoss[1] * (radius - 2)),
                new Vec3(centre.getX() + 0.5, FLOOR_Y, centre.getZ() + 0.5));
        fill(level, region, Blocks.STONE.defaultBlockState());
        level.setBlock(centre.offset(-3 * toBoss[0], 0, -3 * toBoss[1]), ModBlocks.INSTANCE.getRaidHomeBlock().defaultBlockState(), 3);
        REGIONS.put(raid, region);
        return region;
    }

    /** Sets the floor to the state; with air, also the home block's layer (the region is taken down). */
    private static void fill(ServerLevel level, RaidRegion region, BlockState state) {
        BlockPos centre = region.centre();
        int r = region.radius();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > r * r) continue;
                level.setBlock(centre.offset(dx, -1, dz), state, 3);
                if (state.isAir() && Math.abs(dx) <= 3 && Math.abs(dz) <= 3) level.setBlock(centre.offset(dx, 0, dz), state, 3);
            }
        }
    }

    private static int freeSlot() {
        int slot = 0;
        while (true) {
            int x = slot * SPACING;
            if (REGIONS.values().stream().noneMatch(r -> r.centre().getX() == x)) return slot;
            slot++;
        }
    }

    /** Once a second: regions whose raid has ended and that no player stands in are taken down. */
    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % 20 != 0 || REGIONS.isEmpty()) return;
        ServerLevel level = ModDimensions.getRaidDimension(server);
        if (level == null) return;
        for (Map.Entry<UUID, RaidRegion> entry : new ArrayList<>(REGIONS.entrySet())) {
            if (RaidHelper.ACTIVE_RAIDS.containsKey(entry.getKey())) continue;
            RaidRegion region = entry.getValue();
            double reach = region.radius() + 16.0;
            boolean occupied = false;
            for (ServerPlayer player : level.players()) {
                if (player.position().distanceToSqr(region.getPlayerPos()) <= reach * reach) occupied = true;
            }
            if (occupied) continue;
            fill(level, region, Blocks.AIR.defaultBlockState());
            REGIONS.remove(entry.getKey());
        }
    }
}
