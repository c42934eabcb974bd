// Stand-in for GeckoLib: runs its handler each rendered frame and plays the animation the handler set.
package software.bernie.geckolib.animation;

import java.util.Map;
import java.util.TreeMap;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationController<T extends GeoEntity> {

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation requested;
    private RawAnimation playing;
    private boolean transition;
    private double startTick;
    private String status = "stopped";

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() { return name; }
    public void setAnimation(RawAnimation animation) { requested = animation; }

    /** What the controller played on its last frame, e.g. {@code portal: idle (loop, 0.40 of 2.00 s)}. */
    public String describe() { return name + ": " + status; }

    /**
     * One frame: asks the handler, restarts the clock on a new animation (blending it in over the transition ticks
     * when it replaces another), then adds the clip's pose to the model's bones. Loops and holds never end, so the
     * first stage is the one that plays.
     */
    public void process(BakedGeoModel model, Map<String, Animation> clips, double tick) {
        if (handler.handle(new AnimationState<>(this)) == PlayState.STOP || requested == null) {
            playing = null;
            status = "stopped";
            return;
        }
        if (!requested.equals(playing)) {
            transition = playing != null;
            playing = requested;
            startTick = tick;
        }
        double elapsed = tick - startTick;
        float weight = transition && elapsed < transitionTicks ? (float) (elapsed / transitionTicks) : 1.0F;
        double seconds = Math.max(0, elapsed - (transition ? transitionTicks : 0)) / 20.0;
        RawAnimation.Stage stage = playing.getAnimationStages().getFirst();
        Animation clip = clips.get(stage.animationName());
        if (clip == null) {
            status = stage.animationName() + " missing from the animation file";
            return;
        }
        double at = stage.loop() ? (clip.length() > 0 ? seconds % clip.length() : 0) : Math.min(seconds, clip.length());
        status = String.format("%s (%s, %.2f of %.2f s%s)", stage.animationName(), stage.loop() ? "loop" : "hold",
                at, clip.length(), weight < 1 ? ", transition " + Math.round(weight * 100) + "%" : "");
        for (Map.Entry<String, Map<String, TreeMap<Double, float[]>>> bone : clip.boneKeyframes().entrySet()) {
            GeoBone target = model.getBone(bone.getKey()).orElse(null);
            if (target != null) bone.getValue().forEach((channel, frames) -> target.animate(channel, Animation.sample(frames, at), weight));
        }
    }
}
