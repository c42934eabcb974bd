package io.github.callenor.raidportals.client;

import io.github.callenor.raidportals.PortalEffects;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The glow strength of one portal on the client.
 *
 * <p>The glow eases toward a target set by how dark it is at the portal's centre:
 * the darker, the stronger, never below a minimum, and capped lower when no shader
 * pack is on. Both render layers share one view per portal.
 */
final class PortalView {

    /** Time constant of the easing, in seconds. */
    private static final float GLOW_SECONDS = 1.5F;
    private static final float MIN_GLOW = 0.1F;
    /** Cap on the glow when no shader pack is on. */
    private static final float MAX_GLOW_WITHOUT_SHADERS = 0.5F;

    /** Weak keys, so a removed portal's view can be collected. */
    private static final Map<Entity, PortalView> VIEWS = new WeakHashMap<>();

    float glow;

    private long updated = -1;

    private PortalView() {}

    static PortalView of(Entity entity) {
        PortalView view = VIEWS.computeIfAbsent(entity, unused -> new PortalView());
        long now = System.nanoTime();
        // A second call within the same nanosecond returns the view unchanged, so the two layers
        // share one step.
        if (now == view.updated) return view;

        // Seconds since the last update, capped; the first update settles at once.
        float elapsed = view.updated < 0 ? Float.MAX_VALUE : Math.min((now - view.updated) / 1.0E9F, 0.5F);
        view.updated = now;

        Vec3 center = PortalEffects.center(entity);
        view.light(entity.level(), center, elapsed);
        return view;
    }

    private void light(Level level, Vec3 center, float seconds) {
        BlockPos at = BlockPos.containing(center);
        // Sky darkening is included, so the glow rises at night.
        int lit = level.getRawBrightness(at, level.getSkyDarken());
        float dark = 1.0F - Mth.clamp(lit / 15.0F, 0.0F, 1.0F);

        // Smoothstep over the darkness, from 0.15 to 0.85.
        float t = Mth.clamp((dark - 0.15F) / 0.7F, 0.0F, 1.0F);
        float cap = Shaders.active() ? 1.0F : MAX_GLOW_WITHOUT_SHADERS;
        // e.g. full darkness gives 1.0, times 0.5 without shaders is 0.5; the minimum also scales
        // with the cap.
        float target = Math.max(MIN_GLOW, t * t * (3.0F - 2.0F * t)) * cap;
        // After 1.5 s about 63% of the gap is closed; a step of a second or more jumps straight to
        // the target.
        float pace = seconds >= 1.0F ? 1.0F : 1.0F - (float) Math.exp(-seconds / GLOW_SECONDS);
        glow += (target - glow) * pace;
    }
}
