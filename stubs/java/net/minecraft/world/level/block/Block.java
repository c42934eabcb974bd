// Stand-in for Minecraft: a block kind with its default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    final Properties properties;
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this, Map.of());
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return properties.air;
    }

    public boolean isReplaceable() {
        return properties.replaceable;
    }

    public boolean isSolid() {
        return properties.solid;
    }

    public boolean isLiquid() {
        return properties.liquid;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** Solid by default; air, replaceable and liquid blocks say so. */
    public static class Properties {
        boolean air;
        boolean replaceable;
        boolean solid = true;
        boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Also makes the block non-solid and replaceable; Minecraft's air() sets only the air
         * flag.
         */
        public Properties air() {
            air = true;
            return noCollission().replaceable();
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties noCollission() {
            solid = false;
            return this;
        }

        /**
         * Also makes it non-solid and replaceable; Minecraft's liquid() sets only its flag.
         */
        public Properties liquid() {
            liquid = true;
            return noCollission().replaceable();
        }
    }
}
