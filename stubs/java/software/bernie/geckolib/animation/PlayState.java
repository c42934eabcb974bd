// Stand-in for GeckoLib: what a controller's handler returns; the handlers here always go on.
package software.bernie.geckolib.animation;

public enum PlayState {
    /**
     * GeckoLib also has STOP, which this stub lacks.
     */
    CONTINUE
}
