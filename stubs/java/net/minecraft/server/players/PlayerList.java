// Stand-in for Minecraft: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player joins the overworld at 0.5 65 0.5. */
    public ServerPlayer placeNewPlayer(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, permissionLevel);
        // Always the same spot, not the world spawn or a saved position as in Minecraft.
        player.moveTo(0.5, 65, 0.5, 0, 0);
        server.overworld().addFreshEntity(player);
        players.add(player);
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getScoreboardName().equals(name)) return player;
        return null;
    }
}
