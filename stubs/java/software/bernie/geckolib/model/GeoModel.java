// Stand-in for GeckoLib: names an animatable's model, texture and animation files; loads and animates the model.
package software.bernie.geckolib.model;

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
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoEntity> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, Animation>> ANIMATIONS = new HashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        return MODELS.computeIfAbsent(location, id -> BakedGeoModel.bake(read(id)));
    }

    /** Resets the bones, then runs every controller of the animatable on the model. */
    public void handleAnimations(T animatable, long instanceId, BakedGeoModel model, double tick) {
        for (GeoBone bone : model.allBones()) bone.resetPose();
        Map<String, Animation> clips = animations(getAnimationResource(animatable));
        for (AnimationController<?> controller : animatable.getAnimatableInstanceCache().getManagerForId(instanceId)
                .getAnimationControllers().values()) { controller.process(model, clips, tick); }
    }

    private static Map<String, Animation> animations(ResourceLocation location) {
        return ANIMATIONS.computeIfAbsent(location, id -> Animation.readFile(read(id)));
    }

    private static JsonObject read(ResourceLocation id) {
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(id)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("GeckoLib cannot read " + id, e);
        }
    }
}
