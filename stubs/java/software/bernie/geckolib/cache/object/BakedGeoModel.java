// Stand-in for GeckoLib: a model read from a .geo.json: its bone tree and texture size.
package software.bernie.geckolib.cache.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record BakedGeoModel(List<GeoBone> topLevelBones, int textureWidth, int textureHeight) {

    /** Bakes the first geometry of the file; bones name their parent, which comes earlier or later. */
    public static BakedGeoModel bake(JsonObject file) {
        JsonObject geometry = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        Map<String, JsonObject> json = new LinkedHashMap<>();
        for (JsonElement bone : geometry.getAsJsonArray("bones")) {
            json.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
        }
        List<GeoBone> top = new ArrayList<>();
        for (JsonObject bone : json.values()) {
            if (!bone.has("parent")) top.add(bake(bone, json));
        }
        int width = description.get("texture_width").getAsInt();
        return new BakedGeoModel(top, width, description.get("texture_height").getAsInt());
    }

    private static GeoBone bake(JsonObject json, Map<String, JsonObject> all) {
        GeoBone bone = new GeoBone(json.get("name").getAsString());
        JsonArray cubes = json.has("cubes") ? json.getAsJsonArray("cubes") : new JsonArray();
        for (JsonElement element : cubes) {
            JsonObject cube = element.getAsJsonObject();
            // Keeps only origin, size and box UV; pivots, rotations, inflate and mirror are
            // dropped and per-face UV objects are not read, unlike GeckoLib, which bakes all of
            // them.
            bone.getCubes().add(new GeoCube(vector(cube, "origin"), vector(cube, "size"), vector(cube, "uv")));
        }
        for (JsonObject child : all.values()) {
            if (child.has("parent") && child.get("parent").getAsString().equals(bone.getName())) {
                bone.getChildBones().add(bake(child, all));
            }
        }
        return bone;
    }

    private static float[] vector(JsonObject json, String key) {
        JsonArray array = json.getAsJsonArray(key);
        float[] vector = new float[array.size()];
        for (int i = 0; i < vector.length; i++) {
            vector[i] = array.get(i).getAsFloat();
        }
        return vector;
    }

    /** All bones, depth first. */
    public List<GeoBone> allBones() {
        List<GeoBone> bones = new ArrayList<>();
        for (GeoBone bone : topLevelBones) {
            collect(bone, bones);
        }
        return bones;
    }

    private static void collect(GeoBone bone, List<GeoBone> into) {
        into.add(bone);
        for (GeoBone child : bone.getChildBones()) {
            collect(child, into);
        }
    }
}
