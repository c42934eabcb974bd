// Stand-in for Flan: a claimed area (x/z box, every height) with its owner and the permissions it gives other players.
package io.github.flemmli97.flan.claim;

import io.github.flemmli97.flan.api.data.IPermissionContainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Claim implements IPermissionContainer {
    private final UUID owner;
    private final BlockPos from;
    private final BlockPos to;
    private final Map<UUID, Set<ResourceLocation>> granted = new HashMap<>();

    public Claim(UUID owner, BlockPos from, BlockPos to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    public UUID getOwner() {
        return owner;
    }

    public boolean insideClaim(BlockPos pos) {
        return pos.getX() >= Math.min(from.getX(), to.getX()) && pos.getX() <= Math.max(from.getX(), to.getX())
                && pos.getZ() >= Math.min(from.getZ(), to.getZ()) && pos.getZ() <= Math.max(from.getZ(), to.getZ());
    }

    public void grant(UUID player, ResourceLocation permission) {
        granted.computeIfAbsent(player, k -> new HashSet<>()).add(permission);
    }

    @Override
    public boolean canInteract(ServerPlayer player, ResourceLocation permission, BlockPos pos, boolean message) {
        // The pos and message arguments are ignored in this stub: only the owner or a player
        // granted the permission passes, and a refusal sends the player nothing, unlike Flan,
        // which tells the player they lack permission when message is true.
        return owner.equals(player.getUUID()) || granted.getOrDefault(player.getUUID(), Set.of()).contains(permission);
    }
}
