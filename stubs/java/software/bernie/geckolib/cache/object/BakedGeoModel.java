// Stand-in for GeckoLib: a model read from a .geo.json: its bone tree and texture size.
package software.bernie.geckolib.cache.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones, int textureWidth, int textureHeight) {

    /** Bakes the first geometry of the file; bones name their parent, which comes earlier or later. */
    public static BakedGeoModel bake(JsonObject file) {
        JsonObject geometry = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        Map<String, JsonObject> json = new LinkedHashMap<>();
        for (JsonElement bone : geometry.getAsJsonArray("bones")) json.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
        List<GeoBone> top = new ArrayList<>();
        for (JsonObject bone : json.values()) if (!bone.has("parent")) top.add(bake(bone, json));
        return new BakedGeoModel(top, description.get("texture_width").getAsInt(), description.get("texture_height").getAsInt());
    }

    private static GeoBone bake(JsonObject json, Map<String, JsonObject> all) {
        String name = json.get("name").getAsString();
        GeoBone bone = new GeoBone(name, vector(json, "pivot"), vector(json, "rotation"));
        if (json.has("cubes")) for (JsonElement element : json.getAsJsonArray("cubes")) {
            JsonObject cube = element.getAsJsonObject();
            bone.getCubes().add(new GeoCube(vector(cube, "origin"), vector(cube, "size"),
                    vector(cube, "pivot"), vector(cube, "rotation"), vector(cube, "uv"),
                    cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0));
        }
        for (JsonObject child : all.values())
            if (child.has("parent") && child.get("parent").getAsString().equals(name)) bone.getChildBones().add(bake(child, all));
        return bone;
    }

    private static float[] vector(JsonObject json, String key) {
        float[] v = new float[3];
        if (json.has(key)) {
            JsonArray array = json.getAsJsonArray(key);
            for (int i = 0; i < array.size(); i++) v[i] = array.get(i).getAsFloat();
        }
        return v;
    }

    public Optional<GeoBone> getBone(String name) {
        return allBones().stream().filter(bone -> bone.getName().equals(name)).findFirst();
    }

    /** All bones, depth first. */
    public List<GeoBone> allBones() {
        List<GeoBone> bones = new ArrayList<>();
        for (GeoBone bone : topLevelBones) collect(bone, bones);
        return bones;
    }

    private static void collect(GeoBone bone, List<GeoBone> into) {
        into.add(bone);
        for (GeoBone child : bone.getChildBones()) collect(child, into);
    }
}
