// Stand-in for GeckoLib: draws a GeoEntity: runs its controllers, draws the visible bones, then its layers.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector4f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GeoEntityRenderer<T extends Entity & GeoEntity> extends EntityRenderer<T> {
    /** Corners of each face (bit 1 = max x, 2 = max y, 4 = max z): down, up, north, south, west, east. */
    private static final int[][] FACES = {{0, 1, 5, 4}, {6, 7, 3, 2}, {3, 2, 0, 1}, {6, 7, 5, 4}, {2, 6, 4, 0},
            {7, 3, 1, 5}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    /** Where the corners of a face fall in its texture rectangle. */
    private static final float[][] UV_CORNERS = {{1, 0}, {0, 0}, {0, 1}, {1, 1}};

    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource,
                                    float partialTick) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** Turns the model to the entity's yaw; overridden by renderers that place their model otherwise. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
    }

    /** Runs the controllers, then draws the model with getRenderType and each layer; a recording source is told. */
    @Override
    public void render(T animatable, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        ResourceLocation modelId = model.getModelResource(animatable);
        BakedGeoModel baked = model.getBakedModel(modelId);
        float age = animatable.tickCount + partialTick;
        // Runs the controllers only to fix each one's clip and time; unlike GeckoLib, no keyframe
        // is applied to the bones, so every bone is drawn in its rest place.
        model.handleAnimations(animatable, animatable.getId(), age);
        poseStack.pushPose();
        applyRotations(animatable, poseStack, age, entityYaw, partialTick, 1.0F);
        // The notes written to a RecordingBufferSource are this stub's own; GeckoLib's renderer
        // writes nothing of the kind.
        RecordingBufferSource log = bufferSource instanceof RecordingBufferSource recording ? recording : null;
        if (log != null) {
            List<String> bones = baked.allBones().stream().map(GeoBone::getName).toList();
            log.note("model " + modelId + ", bones " + String.join(" ", bones));
            log.note("animations " + model.getAnimationResource(animatable));
            for (AnimationController<?> controller : animatable.getAnimatableInstanceCache()
                    .getManagerForId(animatable.getId()).getAnimationControllers().values()) {
                log.note("controller " + controller.describe());
            }
            log.section("body");
        }
        // Always no overlay, whereas GeckoLib's entity renderer packs a red hurt tint for living
        // entities.
        int overlay = OverlayTexture.NO_OVERLAY;
        RenderType type = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        VertexConsumer buffer = bufferSource.getBuffer(type);
        reRender(baked, poseStack, bufferSource, animatable, type, buffer, partialTick, packedLight, overlay,
                0xFFFFFFFF);
        for (GeoRenderLayer<T> layer : renderLayers) {
            if (log != null) log.section("layer " + layer.getClass().getSimpleName());
            layer.render(poseStack, animatable, baked, type, bufferSource, buffer, partialTick, packedLight, overlay);
        }
        poseStack.popPose();
    }

    /** Draws the model's visible bones into the buffer with the given light and ARGB colour. */
    public void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                         RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight,
                         int packedOverlay, int colour) {
        for (GeoBone bone : model.topLevelBones()) {
            // Every bone and child is drawn with the same pose, since bone pivots and rotations
            // are not applied, unlike GeckoLib, which pushes each bone's transform before drawing
            // its cubes.
            renderBone(model, bone, poseStack.last(), buffer, packedLight, packedOverlay, colour);
        }
    }

    private static void renderBone(BakedGeoModel model, GeoBone bone, PoseStack.Pose pose, VertexConsumer buffer,
                                   int light, int overlay, int colour) {
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) {
                renderCube(model, cube, pose, buffer, light, overlay, colour);
            }
            if (buffer instanceof RecordingBufferSource.Pass pass) pass.bones.add(bone.getName());
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) {
                renderBone(model, child, pose, buffer, light, overlay, colour);
            }
        }
    }

    private static void renderCube(BakedGeoModel model, GeoCube cube, PoseStack.Pose pose, VertexConsumer buffer,
                                   int light, int overlay, int colour) {
        float[] from = cube.origin();
        float w = cube.size()[0];
        float h = cube.size()[1];
        float d = cube.size()[2];
        float u = cube.uv()[0];
        float v = cube.uv()[1];
        // Box UV: each face's rectangle in the texture (u, v, width, height), in the order of FACES.
        float[][] rects = {{u + d + w, v, w, d}, {u + d, v, w, d}, {u + d, v + d, w, h},
                {u + d + w + d, v + d, w, h}, {u, v + d, d, h}, {u + d + w, v + d, d, h}};
        for (int f = 0; f < 6; f++) {
            Vector3f normal = pose.normal().transform(new Vector3f(NORMALS[f])).normalize();
            for (int k = 0; k < 4; k++) {
                int corner = FACES[f][k];
                Vector4f at = pose.pose().transform(new Vector4f(
                        (from[0] + ((corner & 1) == 0 ? 0 : w)) / 16.0F,
                        (from[1] + ((corner & 2) == 0 ? 0 : h)) / 16.0F,
                        (from[2] + ((corner & 4) == 0 ? 0 : d)) / 16.0F, 1.0F));
                float tu = (rects[f][0] + rects[f][2] * UV_CORNERS[k][0]) / model.textureWidth();
                float tv = (rects[f][1] + rects[f][3] * UV_CORNERS[k][1]) / model.textureHeight();
                buffer.addVertex(at.x, at.y, at.z, colour, tu, tv, overlay, light, normal.x, normal.y, normal.z);
            }
        }
    }
}
