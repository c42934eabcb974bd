// Stand-in for Minecraft: the blocks of the stand-in worlds.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air", Block.Properties.of().air());
    public static final Block STONE = register("stone", Block.Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", Block.Properties.of());
    public static final Block BEDROCK = register("bedrock", Block.Properties.of());
    public static final Block NETHERRACK = register("netherrack", Block.Properties.of());
    public static final Block END_STONE = register("end_stone", Block.Properties.of());
    public static final Block WATER = register("water", Block.Properties.of().liquid());

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block register(String path, Block.Properties properties) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        Block existing = BuiltInRegistries.BLOCK.get(id);
        // This reuses a block already under the id; Minecraft registers each block once.
        return existing != null ? existing : Registry.register(BuiltInRegistries.BLOCK, id, new Block(properties));
    }
}
