// Stand-in for Minecraft: a block with the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> values) {

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(getBlock, Map.copyOf(copy));
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + getBlock);
        return property.getValueClass().cast(value);
    }

    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean isAir() {
        return getBlock.isAir();
    }

    public boolean canBeReplaced() {
        return getBlock.isReplaceable();
    }

    /**
     * Ignores level, position and face; Minecraft checks the block's shape on that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return getBlock.isSolid();
    }

    public FluidState getFluidState() {
        return getBlock.isLiquid() ? FluidState.WATER : FluidState.EMPTY;
    }
}
