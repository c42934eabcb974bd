// Stand-in for GeckoLib: runs its handler each rendered frame and plays the animation the handler set.
package software.bernie.geckolib.animation;

import java.util.List;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoEntity;

public class AnimationController<T extends GeoEntity> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation requested;
    private List<RawAnimation.Stage> playing;
    private double startTick;
    private String status;

    /** The transition ticks are not used: the clips carry no keyframes, so there is nothing to blend. */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        requested = animation;
    }

    /** What the controller played on its last frame, e.g. {@code portal: idle (loop, 0.40 of 2.00 s)}. */
    public String describe() {
        return name + ": " + status;
    }

    /**
     * One frame: asks the handler, restarts the clock when the animation changes, and places the time in the
     * first stage's clip (loops and holds never end), its length in seconds taken from the clip lengths.
     */
    public void process(Map<String, Double> clipLengths, double tick) {
        handler.handle(new AnimationState<>(this));
        if (!requested.stages.equals(playing)) {
            playing = requested.stages;
            startTick = tick;
        }
        RawAnimation.Stage stage = playing.getFirst();
        // In this stub a clip missing from the animation file throws; GeckoLib logs an error and
        // plays nothing for it.
        Double length = clipLengths.get(stage.animationName());
        if (length == null) throw new IllegalStateException(stage.animationName() + " is not in the animation file");
        double seconds = (tick - startTick) / 20.0;
        double at = stage.loop() ? (length > 0 ? seconds % length : 0) : Math.min(seconds, length);
        String mode = stage.loop() ? "loop" : "hold";
        status = String.format("%s (%s, %.2f of %.2f s)", stage.animationName(), mode, at, length);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationState<A> state);
    }
}
