// Stand-in for Flan: the claims of one level.
package io.github.flemmli97.flan.claim;

import io.github.flemmli97.flan.api.data.IPermissionContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class ClaimStorage {
    /** Outside every claim, anyone may do anything. */
    private static final IPermissionContainer WILDERNESS = (player, permission, pos, message) -> true;
    private final List<Claim> claims = new ArrayList<>();

    public IPermissionContainer getForPermissionCheck(BlockPos pos) {
        for (Claim claim : claims) if (claim.insideClaim(pos)) return claim;
        return WILDERNESS;
    }

    public void addClaim(Claim claim) {
        claims.add(claim);
    }
}
