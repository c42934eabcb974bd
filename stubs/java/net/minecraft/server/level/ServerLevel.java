// Stand-in for Minecraft: a server dimension: flat generated ground, a block map, entities, time, one biome, sky darkness.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player of the level are loaded. */
    public static final int VIEW_DISTANCE = 2;
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };
    private final MinecraftServer server;
    private final ResourceKey<Level> key;
    private final DimensionType type;
    private final int minY;
    private final int maxY;
    private final int floorTop;
    private final Block floor;
    private final int ceilingBottom;
    private final RandomSource random;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Sounds and particles, as text, in the order they were played. */
    public final List<String> effects = new ArrayList<>();
    private long gameTime;
    private int skyDarken;
    private ResourceKey<Biome> biome;

    /**
     * @param floorTop      blocks below this y are {@code floor}
     * @param ceilingBottom blocks from this y up are bedrock (a roof)
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> key, DimensionType type, int minY, int maxY,
                       int floorTop, Block floor, int ceilingBottom, String biome) {
        super(false);
        this.server = server;
        this.key = key;
        this.type = type;
        this.minY = minY;
        this.maxY = maxY;
        this.floorTop = floorTop;
        this.floor = floor;
        this.ceilingBottom = ceilingBottom;
        this.random = RandomSource.create(key.location().hashCode());
        setBiome(ResourceLocation.parse(biome));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return key;
    }

    @Override
    public DimensionType dimensionType() {
        return type;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public int getMaxBuildHeight() {
        return maxY;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.getY();
        // Outside the height range this gives plain air, where Minecraft gives void air; inside,
        // blocks never set come from the flat floor and bedrock roof rather than from chunks.
        if (y < minY || y >= maxY) return Blocks.AIR.defaultBlockState();
        if (y < floorTop) return floor.defaultBlockState();
        return (y >= ceilingBottom ? Blocks.BEDROCK : Blocks.AIR).defaultBlockState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so there are no neighbour updates or client sync, and true is
        // returned even when the state is unchanged, where Minecraft returns false.
        if (pos.getY() < minY || pos.getY() >= maxY) return false;
        blocks.put(pos.immutable(), state);
        return true;
    }

    /** The y above the highest block that stops movement in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: every type counts solid and liquid blocks alike, unlike
        // Minecraft's separate heightmaps.
        for (int y = maxY - 1; y >= minY; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (state.getBlock().isSolid() || state.getBlock().isLiquid()) return y + 1;
        }
        return minY;
    }

    public boolean hasChunkAt(BlockPos pos) {
        for (ServerPlayer player : players) {
            if (Math.abs((player.getBlockX() >> 4) - (pos.getX() >> 4)) <= VIEW_DISTANCE
                    && Math.abs((player.getBlockZ() >> 4) - (pos.getZ() >> 4)) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return Holder.of(biome, new Biome());
    }

    public void setBiome(ResourceLocation id) {
        biome = ResourceKey.create(Registries.BIOME, id);
    }

    @Override
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        boolean open = type.hasSkyLight() && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        // Only sky light is counted, as 15 or 0; block light is never added, unlike Minecraft,
        // which takes the larger of the two.
        return Math.max(0, (open ? 15 : 0) - skyDarken);
    }

    @Override
    public int getSkyDarken() {
        return skyDarken;
    }

    /** 0 at noon, 11 at midnight. */
    public void setSkyDarken(int skyDarken) {
        this.skyDarken = skyDarken;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        if (entity instanceof ServerPlayer player) players.add(player);
        entities.add(entity);
        // Always true, even for an entity already added, where Minecraft refuses one whose UUID is
        // already in the level.
        return true;
    }

    /** Takes a player or entity out of this level without removing it from the game (a change of dimension). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        players.remove(entity);
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(e -> !e.isRemoved()).toList();
    }

    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            @SuppressWarnings("unchecked") T typed = (T) entity;
            if (!entity.isRemoved() && entity.getType() == type && filter.test(typed)) found.add(typed);
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)
                    && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    /**
     * The nearest player within the distance (negative: any distance); with {@code creativePlayers} true, creative
     * players are left out too. Spectators are always left out.
     */
    public @Nullable Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        ServerPlayer best = null;
        double bestDistance = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (ServerPlayer player : players) {
            if (player.isSpectator() || creativePlayers && player.getAbilities().instabuild) continue;
            double d = player.position().distanceToSqr(new Vec3(x, y, z));
            if (d < bestDistance) {
                best = player;
                bestDistance = d;
            }
        }
        return best;
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound id and position are recorded; the player to leave out, the source, volume
        // and pitch are ignored.
        effects.add("sound " + sound.getLocation() + " at " + pos.toShortString());
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        effects.add("particles " + type.id() + " x" + count + " at " + BlockPos.containing(x, y, z).toShortString());
        // Returns the particle count, where Minecraft returns how many players the particles were
        // sent to; spread and speed are ignored.
        return count;
    }

    /** One game tick: time, then every entity still in the level. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && entity.level() == this) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", gameTime);
        tag.putInt("SkyDarken", skyDarken);
        tag.putString("Biome", biome.location().toString());
        ListTag saved = new ListTag();
        for (Entity entity : entities) {
            CompoundTag entityTag = new CompoundTag();
            if (!(entity instanceof Player) && entity.save(entityTag)) saved.add(entityTag);
        }
        tag.put("Entities", saved);
        return tag;
    }

    public void load(CompoundTag tag) {
        gameTime = tag.getLong("Time");
        skyDarken = tag.getInt("SkyDarken");
        setBiome(ResourceLocation.parse(tag.getString("Biome")));
        for (net.minecraft.nbt.Tag entity : tag.getList("Entities", CompoundTag.TAG_COMPOUND)) {
            EntityType.create((CompoundTag) entity, this).ifPresent(this::addFreshEntity);
        }
    }
}
