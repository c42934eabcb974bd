// Stand-in for Minecraft: a player on the server: permission level, game mode, messages, teleports.
package net.minecraft.server.level;

import com.necro.raid.dens.common.util.IRaidTeleporter;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player implements IRaidTeleporter {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;
    private final String name;
    private int permissionLevel;
    private @Nullable ResourceKey<Level> homeLevel;
    private Vec3 homePos = Vec3.ZERO;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        // Offline-mode UUID: the same name always gets the same id.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public boolean hasPermissions(int level) {
        // Compares with a level fixed here, where Minecraft reads the player's operator level from
        // the server.
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Printed to the server output instead of sent to the client.
        server.print("[" + name + (actionBar ? " bar" : "") + "] " + message.getString());
    }

    public void sendSystemMessage(Component message) {
        server.print("[" + name + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, name);
    }

    /** Moves the player, into another level when it differs. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Swaps the level lists and position directly, with none of Minecraft's dimension-change
        // handling or packets.
        if (level != level()) {
            serverLevel().removeEntity(this);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    @Override
    public void crd_setHome() {
        homeLevel = level().dimension();
        homePos = position();
    }

    @Override
    public void crd_returnHome() {
        ServerLevel home = homeLevel == null ? null : server.getLevel(homeLevel);
        if (home == null) home = server.overworld();
        teleportTo(home, homePos.x, homePos.y, homePos.z, getYRot(), getXRot());
        homeLevel = null;
    }
}
