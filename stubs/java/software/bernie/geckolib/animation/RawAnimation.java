// Stand-in for GeckoLib: a sequence of named clips, each looped or held on its last frame.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    final List<Stage> stages = new ArrayList<>();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String name) {
        stages.add(new Stage(name, true));
        return this;
    }

    public RawAnimation thenPlayAndHold(String name) {
        stages.add(new Stage(name, false));
        return this;
    }

    record Stage(String animationName, boolean loop) {
    }
}
