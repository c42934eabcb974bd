// Stand-in for GeckoLib: names an animatable's model, texture and animation files; loads them, runs the controllers.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public abstract class GeoModel<T extends GeoEntity> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    /** Clip lengths in seconds, by animation file and clip name. */
    private static final Map<ResourceLocation, Map<String, Double>> CLIP_LENGTHS = new HashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Reads and bakes a model the first time it is asked for and keeps it in a static map that
        // is never reloaded, whereas GeckoLib bakes its models during resource reload and fails
        // when one is missing.
        return MODELS.computeIfAbsent(location, id -> BakedGeoModel.bake(read(id)));
    }

    /** Runs every controller of the animatable for this frame. */
    public void handleAnimations(T animatable, long instanceId, double tick) {
        Map<String, Double> lengths = CLIP_LENGTHS.computeIfAbsent(getAnimationResource(animatable), id -> {
            Map<String, Double> clips = new HashMap<>();
            for (Map.Entry<String, JsonElement> clip : read(id).getAsJsonObject("animations").entrySet()) {
                clips.put(clip.getKey(), clip.getValue().getAsJsonObject().get("animation_length").getAsDouble());
            }
            return clips;
        });
        Map<String, AnimationController<?>> controllers = animatable.getAnimatableInstanceCache()
                .getManagerForId(instanceId).getAnimationControllers();
        for (AnimationController<?> controller : controllers.values()) {
            controller.process(lengths, tick);
        }
    }

    private static JsonObject read(ResourceLocation id) {
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(id)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("GeckoLib cannot read " + id, e);
        }
    }
}
