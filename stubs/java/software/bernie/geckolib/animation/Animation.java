// Stand-in for GeckoLib: one clip of an .animation.json file, with its bone keyframes.
package software.bernie.geckolib.animation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Keyframes by bone, then channel (rotation, position, scale), then time in seconds. */
public record Animation(String name, double length, Map<String, Map<String, TreeMap<Double, float[]>>> boneKeyframes) {

    /** Every clip of an animation file, by name. A channel is one vector, or vectors keyed by time. */
    public static Map<String, Animation> readFile(JsonObject file) {
        Map<String, Animation> clips = new HashMap<>();
        for (Map.Entry<String, JsonElement> clip : file.getAsJsonObject("animations").entrySet()) {
            JsonObject json = clip.getValue().getAsJsonObject();
            Map<String, Map<String, TreeMap<Double, float[]>>> bones = new HashMap<>();
            double length = json.has("animation_length") ? json.get("animation_length").getAsDouble() : 0;
            for (Map.Entry<String, JsonElement> bone : json.has("bones") ? json.getAsJsonObject("bones").entrySet() : new JsonObject().entrySet()) {
                Map<String, TreeMap<Double, float[]>> channels = bones.computeIfAbsent(bone.getKey(), k -> new HashMap<>());
                for (Map.Entry<String, JsonElement> channel : bone.getValue().getAsJsonObject().entrySet()) {
                    TreeMap<Double, float[]> frames = new TreeMap<>();
                    if (!channel.getValue().isJsonObject()) frames.put(0.0, vector(channel.getValue()));
                    else channel.getValue().getAsJsonObject().entrySet().forEach(f -> frames.put(Double.parseDouble(f.getKey()), vector(f.getValue())));
                    if (!json.has("animation_length")) length = Math.max(length, frames.lastKey());
                    channels.put(channel.getKey(), frames);
                }
            }
            clips.put(clip.getKey(), new Animation(clip.getKey(), length, bones));
        }
        return clips;
    }

    private static float[] vector(JsonElement json) {
        if (json.isJsonPrimitive()) return new float[] {json.getAsFloat(), json.getAsFloat(), json.getAsFloat()};
        JsonArray array = json.getAsJsonArray();
        return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }

    /** The channel's value at the time, linear between keyframes, held before the first and after the last. */
    public static float[] sample(TreeMap<Double, float[]> frames, double seconds) {
        Map.Entry<Double, float[]> before = frames.floorEntry(seconds), after = frames.ceilingEntry(seconds);
        if (before == null || after == null || after.getKey().equals(before.getKey())) return (before == null ? after : before).getValue();
        float t = (float) ((seconds - before.getKey()) / (after.getKey() - before.getKey()));
        float[] a = before.getValue(), b = after.getValue();
        return new float[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t};
    }
}
