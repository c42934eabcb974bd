// Stand-in for Cobblemon Raid Dens: raid dimension checks, the trip into a raid and the raid key check.
package com.necro.raid.dens.common.util;

import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.items.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class RaidUtils {
    private RaidUtils() {
    }

    public static boolean isRaidDimension(Level level) {
        return ModDimensions.RAID_DIMENSION.equals(level.dimension());
    }

    /** Remembers where the player is (unless already in the raid dimension), then sends them to face the boss. */
    public static void teleportPlayerToRaid(ServerPlayer player, MinecraftServer server, RaidRegion region) {
        if (!isRaidDimension(player.level())) {
            ((IRaidTeleporter) player).crd_setHome();
        }
        Vec3 at = region.getPlayerPos();
        // Facing north, toward the boss.
        player.teleportTo(ModDimensions.getRaidDimension(server), at.x, at.y, at.z, 180.0F, 0.0F);
    }

    public static boolean isRaidDenKey(ItemStack stack) {
        return stack.is(ModItems.RAID_DEN_KEY);
    }
}
