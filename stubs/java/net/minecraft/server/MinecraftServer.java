// Stand-in for Minecraft: the game server: boot, levels, players, commands, ticks, saving the world.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path gameDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final List<String> output = new ArrayList<>();
    private @Nullable Commands commands;
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Starts the mods (the stand-in ones first) with the game folder, then a server on it. */
    public static MinecraftServer boot(Path gameDir) {
        FabricLoader.getInstance().launch(gameDir);
        MinecraftServer server = new MinecraftServer(gameDir);
        server.start();
        return server;
    }

    /**
     * Creates the levels (overworld, nether, end, and one per data/&lt;ns&gt;/dimension/&lt;path&gt;.json), builds the
     * commands, reads the data, loads the saved world, then tells the mods it started.
     */
    public void start() {
        addLevel(Level.OVERWORLD, new DimensionType(true, false), -64, 320, 65, "minecraft:plains", Blocks.GRASS_BLOCK, Integer.MAX_VALUE);
        addLevel(Level.NETHER, new DimensionType(false, true), 0, 256, 32, "minecraft:nether_wastes", Blocks.NETHERRACK, 128);
        addLevel(Level.END, new DimensionType(false, false), 0, 256, 50, "minecraft:the_end", Blocks.END_STONE, Integer.MAX_VALUE);
        for (Map.Entry<ResourceLocation, Resource> file : resourceManager.listResources("dimension", id -> id.getPath().endsWith(".json")).entrySet()) {
            try (Reader reader = file.getValue().openAsReader()) {
                // Reads has_skylight, has_ceiling and biome straight from the dimension file; in
                // Minecraft a dimension file names a dimension type, which holds the first two,
                // and a generator, whose biome source picks the biomes.
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(),
                        file.getKey().getPath().replaceFirst("^dimension/", "").replaceFirst("\\.json$", ""));
                addLevel(ResourceKey.create(Registries.DIMENSION, id), new DimensionType(
                        !json.has("has_skylight") || json.get("has_skylight").getAsBoolean(),
                        json.has("has_ceiling") && json.get("has_ceiling").getAsBoolean()), 0, 256, 0,
                        json.has("biome") ? json.get("biome").getAsString() : "minecraft:the_void", Blocks.AIR, Integer.MAX_VALUE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {
        });
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        Path save = gameDir.resolve("world/level.dat");
        if (Files.exists(save)) {
            try {
                CompoundTag tag = NbtIo.readCompressed(save);
                // The tick count is restored from the save here; Minecraft does not save this
                // counter, and it starts at zero on each run.
                tickCount = tag.getInt("TickCount");
                CompoundTag saved = tag.getCompound("Levels");
                levels.forEach((key, level) -> {
                    if (saved.contains(key.location().toString())) level.load(saved.getCompound(key.location().toString()));
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private void addLevel(ResourceKey<Level> key, DimensionType type, int minY, int maxY, int floorTop, String biome,
                          net.minecraft.world.level.block.Block floor, int ceilingBottom) {
        levels.put(key, new ServerLevel(this, key, type, minY, maxY, floorTop, floor, ceilingBottom, biome));
    }

    /** Writes every level's time and entities to world/level.dat in the game folder. */
    public void saveAllChunks() {
        // Everything goes into a single gzip NBT file of this stub's own layout; Minecraft's
        // saveAllChunks takes three flags, writes chunk region files per dimension and returns
        // whether it succeeded.
        CompoundTag tag = new CompoundTag();
        tag.putInt("TickCount", tickCount);
        CompoundTag saved = new CompoundTag();
        levels.forEach((key, level) -> saved.put(key.location().toString(), level.save()));
        tag.put("Levels", saved);
        try {
            NbtIo.writeCompressed(tag, gameDir.resolve("world/level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One server tick: the count, every level, then Fabric's end-of-tick listeners. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        // Only the end-of-tick event fires; with Fabric on Minecraft, START_SERVER_TICK also fires
        // before the levels tick, and the server autosaves at intervals.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        // Minecraft's console source is named Server and is placed in the overworld at its spawn
        // point, not given a null argument as here.
        return new CommandSourceStack(this, null, 4, "server");
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** A line a player or the console receives, in order; the example prints them. */
    public void print(String line) {
        output.add(line);
    }

    public List<String> getOutput() {
        return output;
    }
}
