// Stand-in for Cobblemon Raid Dens: raid dimension checks, the trip into a raid and the raid key check.
package com.necro.raid.dens.common.util;

import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.items.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class RaidUtils {
    private RaidUtils() { }

    public static boolean isRaidDimension(Level level) {
        return level != null && ModDimensions.RAID_DIMENSION.equals(level.dimension());
    }

    /** Remembers where the player is (unless already inside the raid dimension), then sends them to the region facing the boss. */
    public static void teleportPlayerToRaid(ServerPlayer player, MinecraftServer server, RaidRegion region) {
        ServerLevel raidLevel = ModDimensions.getRaidDimension(server);
        if (raidLevel == null) return;
        if (!isRaidDimension(player.level())) ((IRaidTeleporter) player).crd_setHome();
        Vec3 at = region.getPlayerPos();
        player.teleportTo(raidLevel, at.x, at.y, at.z, yawToward(at, region.getBossPos()), 0.0F);
    }

    public static boolean isRaidDenKey(ItemStack stack) { return stack != null && stack.is(ModItems.RAID_DEN_KEY); }

    /** The yaw (Minecraft degrees: 0 faces +z) of a look from one point to another. */
    public static float yawToward(Vec3 from, Vec3 to) {
        return (float) Math.toDegrees(Math.atan2(-(to.x - from.x), to.z - from.z));
    }
}
