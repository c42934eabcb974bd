package io.github.callenor.raidportals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A stand-in server booted in a test folder, with the mod started through its entry point. */
public final class Game {

    final MinecraftServer server;
    /**
     * Index into the server output up to which news() has already returned lines.
     */
    private int read;

    /** Boots on the folder, after writing the given lines as the mod's config file when there are any. */
    public Game(Path dir, String... config) {
        // The config file is written only when lines are given. Otherwise a file already in the
        // folder, for example from an earlier run, is kept.
        if (config.length > 0) {
            try {
                Files.createDirectories(dir.resolve("config"));
                Files.writeString(dir.resolve("config/raidportals-common.toml"), String.join("\n", config));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Boots only after the config is on disk, so startup reads it.
        server = MinecraftServer.boot(dir);
    }

    public ServerPlayer join(String name, boolean op) {
        // An operator gets permission level 2, the same as "join name op" in the example.
        return server.getPlayerList().placeNewPlayer(name, op ? 2 : 0);
    }

    /** The player types the command; gives what was printed since the last call. */
    public List<String> run(ServerPlayer player, String command) {
        // A null player runs the command as the console.
        server.getCommands().performPrefixedCommand(
                player == null ? server.createCommandSourceStack() : player.createCommandSourceStack(), command);
        return news();
    }

    /** The lines players and the console received since the last call. */
    List<String> news() {
        List<String> all = server.getOutput();
        // Copied, because subList is a view of a list that keeps growing.
        List<String> fresh = new ArrayList<>(all.subList(read, all.size()));
        read = all.size();
        return fresh;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    public List<RaidPortalEntity> portals() {
        List<RaidPortalEntity> all = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            // Collects from every level, so the result spans dimensions.
            all.addAll(level.getEntities(ModEntities.RAID_PORTAL.get(), e -> true));
        }
        return all;
    }
}
