// Stand-in for GeckoLib: a sequence of named clips, each looped or held on its last frame.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    public record Stage(String animationName, boolean loop) {}

    private final List<Stage> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenLoop(String name) {
        stages.add(new Stage(name, true));
        return this;
    }

    public RawAnimation thenPlayAndHold(String name) {
        stages.add(new Stage(name, false));
        return this;
    }

    public List<Stage> getAnimationStages() { return stages; }

    @Override
    public boolean equals(Object o) { return o instanceof RawAnimation other && stages.equals(other.stages); }

    @Override
    public int hashCode() { return stages.hashCode(); }
}
