package io.github.callenor.raidportals.access;

import io.github.flemmli97.flan.api.ClaimHandler;
import io.github.flemmli97.flan.api.data.IPermissionContainer;
import io.github.flemmli97.flan.api.permission.BuiltinPermission;
import io.github.flemmli97.flan.claim.Claim;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Flan: a player may use a portal standing in a claim of the portal's owner when
 * that claim lets the player interact with blocks there.
 */
final class FlanAccess {

    private FlanAccess() {}

    static boolean allows(ServerPlayer player, UUID owner, BlockPos pos) {
        // The permission container at the portal's own position is used, so a portal outside any
        // claim is refused.
        IPermissionContainer claim = ClaimHandler.getPermissionStorage(player.serverLevel()).getForPermissionCheck(pos);
        // Only a real claim held by the portal's owner counts; any other container type is a
        // refusal.
        if (!(claim instanceof Claim owned) || !owner.equals(owned.getOwner())) return false;
        // The final false argument is passed through to Flan unchanged.
        return claim.canInteract(player, BuiltinPermission.INTERACTBLOCK, pos, false);
    }
}
