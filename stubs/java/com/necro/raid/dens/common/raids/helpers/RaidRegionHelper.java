// Stand-in for Cobblemon Raid Dens: builds raid regions in the raid dimension.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.registry.RaidDenRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class RaidRegionHelper {
    /** Regions lie this many blocks apart along x. */
    private static final int SPACING = 1024;
    private static final int FLOOR_Y = 64;
    private static final Map<UUID, RaidRegion> REGIONS = new HashMap<>();

    private RaidRegionHelper() {
    }

    public static void reset() {
        REGIONS.clear();
    }

    public static @Nullable RaidRegion getRegion(UUID raid) {
        return REGIONS.get(raid);
    }

    /**
     * Builds the raid's region (in the same place again when the raid already has one), null for an unknown den
     * structure: a stone floor sized by the den's scale, players at the centre, the raid home block 3 blocks south
     * of them and the boss to the north ({@code random} is not used).
     */
    public static @Nullable RaidRegion createRegion(UUID raid, ResourceLocation structure, RandomSource random) {
        if (RaidDenRegistry.isNotValidStructure(structure)) {
            return null;
        }
        ServerLevel level = ModDimensions.getRaidDimension(CobblemonRaidDens.getServer());
        RaidRegion old = REGIONS.get(raid);
        BlockPos centre = old != null ? old.centre() : new BlockPos(REGIONS.size() * SPACING, FLOOR_Y, 0);
        int radius = (int) Math.round(10 * RaidDenRegistry.getScaleModifier(structure));
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz <= radius * radius) {
                    level.setBlock(centre.offset(dx, -1, dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        level.setBlock(centre.offset(0, 0, 3), ModBlocks.INSTANCE.getRaidHomeBlock().defaultBlockState(), Block.UPDATE_ALL);
        Vec3 players = new Vec3(centre.getX() + 0.5, FLOOR_Y, centre.getZ() + 0.5);
        RaidRegion region = new RaidRegion(centre, players.add(0, 0, 2 - radius), players);
        REGIONS.put(raid, region);
        return region;
    }
}
