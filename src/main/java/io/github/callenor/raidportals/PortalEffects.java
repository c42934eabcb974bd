package io.github.callenor.raidportals;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class PortalEffects {

    private PortalEffects() {
    }

    /** The point halfway up the portal's bounding box. */
    public static Vec3 center(Entity portal) {
        // With a 6-block-tall portal at y=64 this gives y=67.
        return new Vec3(portal.getX(), portal.getY() + portal.getBbHeight() / 2.0, portal.getZ());
    }
}
