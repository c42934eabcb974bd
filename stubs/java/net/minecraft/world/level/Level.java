// Stand-in for Minecraft: a dimension, as seen by code that does not know it runs on the server.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public abstract @Nullable MinecraftServer getServer();

    public abstract ResourceKey<Level> dimension();

    public abstract DimensionType dimensionType();

    public abstract long getGameTime();

    public abstract RandomSource getRandom();

    public abstract HolderLookup.Provider registryAccess();

    public abstract BlockState getBlockState(BlockPos pos);

    public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);

    /**
     * Only the block state decides here; Minecraft gives an empty fluid outside the build height.
     */
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public abstract Holder<Biome> getBiome(BlockPos pos);

    /** Light 0-15 at the position: sky light less the darkening, or block light. */
    public abstract int getRawBrightness(BlockPos pos, int skyDarken);

    public abstract int getSkyDarken();

    public abstract boolean addFreshEntity(Entity entity);

    public abstract void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    public abstract <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Every entity passes here; Minecraft's two-argument version leaves out spectators.
        return getEntitiesOfClass(type, box, e -> true);
    }

    public abstract List<? extends Player> players();
}
