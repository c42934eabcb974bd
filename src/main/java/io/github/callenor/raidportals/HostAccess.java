/*
 * Thin static wrappers that forward to a block entity's own methods, for setting its level,
 * reading its block state, and saving or loading only its custom data.
 */
package io.github.callenor.raidportals;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Helpers around a host block entity. */
public final class HostAccess {

    private HostAccess() {
    }

    public static void setLevel(BlockEntity host, Level level) {
        host.setLevel(level);
    }

    public static BlockState state(BlockEntity host) {
        return host.getBlockState();
    }

    /**
     * Save and load both use only the entity's custom data with a registry lookup, so a tag from
     * save can be handed back to load.
     */
    public static CompoundTag save(BlockEntity host, HolderLookup.Provider registries) {
        return host.saveCustomOnly(registries);
    }

    public static void load(BlockEntity host, CompoundTag tag, HolderLookup.Provider registries) {
        host.loadCustomOnly(tag, registries);
    }
}
