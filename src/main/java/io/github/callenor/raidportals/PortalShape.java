package io.github.callenor.raidportals;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Visual state of a portal: its orientation, scale, palette and tier.
 */
public interface PortalShape {
    Vec3 portalNormal();

    float portalScale();

    PortalPalette getPalette();

    int getTier();

    /** Whether the portal is closing; false by default. */
    default boolean isClosing() {
        return false;
    }

    /**
     * Bounds of the portal opening's elevation above the horizon, in degrees.
     */
    float MIN_UP = 6.0f;
    float MAX_UP = 70.0f;

    /**
     * Orthonormal basis (u, v) spanning the portal's plane. Depends only on
     * the normal.
     */
    static Vec3[] axes(Vec3 n) {
        // A normal within about 8 degrees of vertical is nearly parallel to world up, so the X
        // axis is used as the reference instead to keep the cross product from collapsing.
        Vec3 reference = Math.abs(n.y) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = reference.cross(n).normalize();
        Vec3 v = n.cross(u).normalize();
        return new Vec3[]{u, v};
    }

    /**
     * The opening yaw/pitch aimed from {@code eye} at the portal center,
     * clamped to an elevation band above the horizon; well below the horizon
     * the pitch is kept as-is.
     */
    static float[] rotationToward(Vec3 eye, Vec3 portal) {
        Vec3 d = portal.subtract(eye);
        // Eye and portal coincide; the angles would be undefined, so zero yaw and pitch are
        // returned.
        if (d.lengthSqr() < 1.0e-6) return new float[]{0f, 0f};
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) Math.toDegrees(
                Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        float open;
        if (pitch <= -10f) {
            open = pitch; // below the horizon: open as-is
        } else if (pitch >= 0f) {
            // For example, a pitch of 2 opens at 6 and a pitch of 80 at 70.
            open = Mth.clamp(pitch, MIN_UP, MAX_UP); // above the horizon: raise / cap
        } else { // horizon band -10..0: ease up to MIN_UP
            // Smoothstep across the band: pitch -5 gives t 0.5, weight 0.5, opening at 0.5.
            float t = (pitch + 10f) / 10f;
            open = Mth.lerp(t * t * (3f - 2f * t), pitch, MIN_UP);
        }
        // The pitch is negated, so a portal above the eye gets a negative pitch.
        return new float[]{yaw, -open};
    }
}
