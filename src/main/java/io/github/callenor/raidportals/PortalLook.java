package io.github.callenor.raidportals;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * The portal's geo side, shared by the portal entities.
 *
 * <p>All tiers animate the SAME model: tiers 1-4 use its "tier 1" scale, everything above
 * simply grows through the 5-7 scales.
 */
public final class PortalLook {

    /** Shared close clip, held on its last frame. */
    private static final RawAnimation CLOSE = RawAnimation.begin()
            .thenPlayAndHold("animation.ultra_wormhole.close");

    /** Length of the close clip, in ticks. */
    public static final int CLOSE_TICKS = 230;

    private PortalLook() {}

    /** Scale of the canonical 1-7 model for an N tier (1-4 merge in 1). */
    public static int modelFor(int tier) {
        // Tiers 1-4 share scale 1, 5-7 map to themselves and anything higher is capped at 7; zero
        // or negative also give 1.
        return tier <= 4 ? 1 : Math.min(7, tier);
    }

    private static RawAnimation idleFor(int tier) {
        // Tiers up to 2 use the calm idle, 6 and above the surge idle, 3-5 the plain one.
        String idle = tier <= 2
                ? "animation.ultra_wormhole.idle_calm"
                : (tier >= 6 ? "animation.ultra_wormhole.idle_surge" : "animation.ultra_wormhole.idle");
        return RawAnimation.begin().thenLoop(idle);
    }

    /** The shared animation controller: loops the idle matching the tier, plays close while closing. */
    public static <E extends Entity & PortalShape & GeoEntity> AnimationController<E> controller(E portal) {
        // One controller per portal with a 5-tick transition; the clip is re-chosen every frame,
        // so a tier change or closing takes effect at once.
        return new AnimationController<>(portal, "portal", 5, state -> {
            state.setAnimation(portal.isClosing() ? CLOSE : idleFor(portal.getTier()));
            return PlayState.CONTINUE;
        });
    }
}
