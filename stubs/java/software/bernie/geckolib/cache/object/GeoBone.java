// Stand-in for GeckoLib: a bone of a baked model: pivot, rest rotation, cubes, children and the animated pose.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeoBone {
    private final String name;
    private final float[] pivot;
    private final float[] restRotation;
    private final List<GeoCube> cubes = new ArrayList<>();
    private final List<GeoBone> children = new ArrayList<>();
    /** The current pose: rotation in degrees (rest plus animation), position offset in pixels, scale. */
    private final float[] rotation;
    private final float[] position = new float[3];
    private final float[] scale = {1, 1, 1};
    private boolean hidden;
    private boolean childrenHidden;

    public GeoBone(String name, float[] pivot, float[] restRotation) {
        this.name = name;
        this.pivot = pivot;
        this.restRotation = restRotation;
        this.rotation = restRotation.clone();
    }

    public String getName() { return name; }
    public List<GeoBone> getChildBones() { return children; }
    public List<GeoCube> getCubes() { return cubes; }
    public float[] getPivot() { return pivot; }
    public float[] getRotation() { return rotation; }
    public float[] getPosition() { return position; }
    public float[] getScale() { return scale; }

    public void resetPose() {
        System.arraycopy(restRotation, 0, rotation, 0, 3);
        Arrays.fill(position, 0);
        Arrays.fill(scale, 1);
    }

    /** Adds an animation channel's value (rotation, position or scale), weighted 0..1 during a transition. */
    public void animate(String channel, float[] value, float weight) {
        for (int i = 0; i < 3; i++) {
            switch (channel) {
                case "rotation" -> rotation[i] += value[i] * weight;
                case "position" -> position[i] += value[i] * weight;
                case "scale" -> scale[i] *= 1 + (value[i] - 1) * weight;
                default -> { }
            }
        }
    }

    public boolean isHidden() { return hidden; }

    /** Hides or shows the bone's cubes, and its children with it. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public boolean isHidingChildren() { return childrenHidden; }
    public void setChildrenHidden(boolean hideChildren) { this.childrenHidden = hideChildren; }
}
