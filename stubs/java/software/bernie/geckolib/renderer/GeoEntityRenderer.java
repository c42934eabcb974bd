// Stand-in for GeckoLib: draws a GeoEntity: runs its controllers, poses the bones and draws them, then its layers.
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
    /** Corners of each face (bit 1 = max x, 2 = max y, 4 = max z) and its normal: down, up, north, south, west, east. */
    private static final int[][] FACES = {{0, 1, 5, 4}, {6, 7, 3, 2}, {3, 2, 0, 1}, {6, 7, 5, 4}, {2, 6, 4, 0}, {7, 3, 1, 5}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    private BakedGeoModel drawing;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource,
                                    float partialTick) {
        return RenderType.entityCutoutNoCull(texture);
    }

    /** Turns the model to the entity's yaw; overridden by renderers that place their model otherwise. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
    }

    @Override
    public void render(T animatable, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        ResourceLocation modelId = model.getModelResource(animatable);
        BakedGeoModel baked = model.getBakedModel(modelId);
        float age = animatable.tickCount + partialTick;
        poseStack.pushPose();
        applyRotations(animatable, poseStack, age, entityYaw, partialTick, 1.0F);
        model.handleAnimations(animatable, animatable.getId(), baked, age);
        RecordingBufferSource log = bufferSource instanceof RecordingBufferSource recording ? recording : null;
        if (log != null) {
            log.note("model " + modelId + ", bones " + String.join(" ", baked.allBones().stream().map(GeoBone::getName).toList()));
            log.note("animations " + model.getAnimationResource(animatable));
            for (AnimationController<?> controller : animatable.getAnimatableInstanceCache()
                    .getManagerForId(animatable.getId()).getAnimationControllers().values())
                log.note("controller " + controller.describe());
            log.section("body");
        }
        int overlay = OverlayTexture.NO_OVERLAY;
        RenderType type = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        VertexConsumer buffer = type == null ? null : bufferSource.getBuffer(type);
        if (type != null) reRender(baked, poseStack, bufferSource, animatable, type, buffer, partialTick, packedLight, overlay, 0xFFFFFFFF);
        for (GeoRenderLayer<T> layer : renderLayers) {
            if (log != null) log.section("layer " + layer.getClass().getSimpleName());
            layer.render(poseStack, animatable, baked, type, bufferSource, buffer, partialTick, packedLight, overlay);
        }
        poseStack.popPose();
        super.render(animatable, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /** Draws the model's visible bones into the buffer with the given light and ARGB colour. */
    public void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                         RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight,
                         int packedOverlay, int colour) {
        drawing = model;
        for (GeoBone bone : model.topLevelBones())
            renderRecursively(poseStack, animatable, bone, renderType, buffer, packedLight, packedOverlay, colour);
    }

    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                                  VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
        poseStack.pushPose();
        float[] pivot = bone.getPivot(), move = bone.getPosition(), scale = bone.getScale();
        poseStack.translate((pivot[0] + move[0]) / 16.0F, (pivot[1] + move[1]) / 16.0F, (pivot[2] + move[2]) / 16.0F);
        rotate(poseStack, bone.getRotation());
        poseStack.scale(scale[0], scale[1], scale[2]);
        poseStack.translate(-pivot[0] / 16.0F, -pivot[1] / 16.0F, -pivot[2] / 16.0F);
        if (!bone.isHidden()) {
            for (GeoCube cube : bone.getCubes()) renderCube(poseStack, cube, buffer, packedLight, packedOverlay, colour);
            if (buffer instanceof RecordingBufferSource.Pass pass) pass.bone(bone.getName());
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones())
                renderRecursively(poseStack, animatable, child, renderType, buffer, packedLight, packedOverlay, colour);
        }
        poseStack.popPose();
    }

    private static void rotate(PoseStack poseStack, float[] degrees) {
        poseStack.mulPose(Axis.ZP.rotationDegrees(degrees[2]));
        poseStack.mulPose(Axis.YP.rotationDegrees(degrees[1]));
        poseStack.mulPose(Axis.XP.rotationDegrees(degrees[0]));
    }

    private void renderCube(PoseStack poseStack, GeoCube cube, VertexConsumer buffer, int light, int overlay, int colour) {
        poseStack.pushPose();
        float[] pivot = cube.pivot(), o = cube.origin(), s = cube.size();
        poseStack.translate(pivot[0] / 16.0F, pivot[1] / 16.0F, pivot[2] / 16.0F);
        rotate(poseStack, cube.rotation());
        poseStack.translate(-pivot[0] / 16.0F, -pivot[1] / 16.0F, -pivot[2] / 16.0F);
        PoseStack.Pose pose = poseStack.last();
        float u = cube.uv()[0], v = cube.uv()[1], w = s[0], h = s[1], d = s[2];
        // Box UV: each face's rectangle in the texture, in the order of FACES.
        float[][] rects = {{u + d + w, v, w, d}, {u + d, v, w, d}, {u + d, v + d, w, h},
                {u + d + w + d, v + d, w, h}, {u, v + d, d, h}, {u + d + w, v + d, d, h}};
        float[][] uvCorners = {{1, 0}, {0, 0}, {0, 1}, {1, 1}};
        for (int f = 0; f < 6; f++) {
            Vector3f normal = pose.normal().transform(new Vector3f(NORMALS[f])).normalize();
            for (int k = 0; k < 4; k++) {
                int corner = FACES[f][k];
                Vector4f at = pose.pose().transform(new Vector4f(
                        ((corner & 1) == 0 ? o[0] - cube.inflate() : o[0] + w + cube.inflate()) / 16.0F,
                        ((corner & 2) == 0 ? o[1] - cube.inflate() : o[1] + h + cube.inflate()) / 16.0F,
                        ((corner & 4) == 0 ? o[2] - cube.inflate() : o[2] + d + cube.inflate()) / 16.0F, 1.0F));
                float tu = (rects[f][0] + rects[f][2] * uvCorners[k][0]) / drawing.textureWidth();
                float tv = (rects[f][1] + rects[f][3] * uvCorners[k][1]) / drawing.textureHeight();
                buffer.addVertex(at.x, at.y, at.z, colour, tu, tv, overlay, light, normal.x, normal.y, normal.z);
            }
        }
        poseStack.popPose();
    }
}
