// Stand-in for Cobblemon Raid Dens: a built raid arena in the raid dimension.
package com.necro.raid.dens.common.data.dimension;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** @param centre the middle of the floor, at the height players stand */
public record RaidRegion(BlockPos centre, Vec3 bossPos, Vec3 playerPos) {
    public Vec3 getBossPos() {
        return bossPos;
    }

    public Vec3 getPlayerPos() {
        return playerPos;
    }
}
