package io.github.callenor.raidportals.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.callenor.raidportals.PortalPalette;
import io.github.callenor.raidportals.PortalShape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renders a portal with GeckoLib: the body in a translucent pass, the halo bones of
 * tier 5 and up, and a glow layer whose strength follows {@link PortalView}.
 *
 * <p>While a shader pack is on, the portal's block and sky light are raised to a floor.
 *
 * <p>The model is turned by the portal's yaw and pitch about the middle of its
 * bounding box, then scaled and lowered by its pivot height.
 */
public class PortalGeoRenderer<E extends Entity & PortalShape & GeoEntity> extends GeoEntityRenderer<E> {

    /** How far the model is lowered after scaling, in model units. */
    private static final double PIVOT_HEIGHT = 1.0D;
    /** Size of the model relative to the portal's own scale. */
    private static final float MODEL_SCALE = 0.75F;
    /** Lowest block and sky light a portal gets while a shader pack is on. */
    private static final int SHADER_LIGHT = 12;

    public PortalGeoRenderer(EntityRendererProvider.Context context) {
        super(context, new PortalGeoModel<>());
        addRenderLayer(new Halos<>(this));
        addRenderLayer(new Glow<>(this));
    }

    @Override
    public ResourceLocation getTextureLocation(E shape) {
        // Not used for drawing, since getRenderType always binds the recoloured base texture.
        PortalPalette palette = shape.getPalette();
        return ResourceLocation.fromNamespaceAndPath("raidportals",
                "textures/map/" + PortalPalette.nearestName(palette.main()) + "_" + shape.getTier() + ".png");
    }

    @Override
    public RenderType getRenderType(E shape, ResourceLocation texture, @Nullable MultiBufferSource buffer,
                                    float partialTick) {
        // Translucent so the body's alpha shows; the texture argument is ignored in favour of the
        // recoloured one.
        return RenderType.entityTranslucent(PortalTextures.base(shape));
    }

    protected void applyRotations(E shape, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        float scale = MODEL_SCALE * shape.portalScale();
        float yaw = Mth.rotLerp(partialTick, shape.yRotO, shape.getYRot());
        float pitch = Mth.lerp(partialTick, shape.xRotO, shape.getXRot());
        // Rotating about half the bounding-box height turns the model around its middle instead of
        // its feet.
        poseStack.translate(0.0D, shape.getBbHeight() / 2.0D, 0.0D);
        // The 180 degrees turns the model to face along the portal's yaw.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
        // Scaling comes after rotation, so the pivot at mid-height is not moved by the scale.
        poseStack.scale(scale, scale, scale);
        // Lowering by the pivot height after scaling keeps the offset in model units.
        poseStack.translate(0.0D, -PIVOT_HEIGHT, 0.0D);
    }

    @Override
    public void render(E shape, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Only light is changed, so without a shader pack the portal is lit as usual.
        if (Shaders.active()) {
            // Raise block and sky light to the shader floor.
            packedLight = LightTexture.pack(
                    Math.max(LightTexture.block(packedLight), SHADER_LIGHT),
                    Math.max(LightTexture.sky(packedLight), SHADER_LIGHT));
        }
        super.render(shape, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** Culls against the bounding box grown by three blocks. */
    public boolean shouldRender(E shape, Frustum camera, double camX, double camY, double camZ) {
        // The three-block margin keeps the portal drawn while halos or glow still reach past its
        // box.
        return shape.shouldRender(camX, camY, camZ)
                && camera.isVisible(shape.getBoundingBox().inflate(3.0D));
    }

    /**
     * The glow texture over the whole model at full brightness, its alpha following
     * the portal's glow: emissive under a shader pack, the eyes render type otherwise.
     */
    private static final class Glow<E extends Entity & PortalShape & GeoEntity> extends GeoRenderLayer<E> {

        Glow(GeoEntityRenderer<E> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, E shape, BakedGeoModel model, @Nullable RenderType type,
                           MultiBufferSource buffer, @Nullable VertexConsumer vertexConsumer,
                           float partialTick, int packedLight, int packedOverlay) {
            ResourceLocation texture = PortalTextures.glow(shape);
            RenderType arcs = Shaders.active()
                    ? RenderType.entityTranslucentEmissive(texture)
                    : RenderType.eyes(texture);
            // Glow 0..1 maps to alpha 0..255, e.g. 0.5 gives 128; the colour stays white so the
            // texture is untinted.
            int alpha = Math.round(PortalView.of(shape).glow * 255.0F);
            // Full brightness keeps the glow independent of the light at the portal.
            getRenderer().reRender(model, poseStack, buffer, shape, arcs, buffer.getBuffer(arcs),
                    partialTick, LightTexture.FULL_BRIGHT, packedOverlay, alpha << 24 | 0xFFFFFF);
        }
    }

    /**
     * From tier 5 up, draws the model's {@code halo_} bones again in the body texture,
     * at full brightness and the glow's alpha.
     */
    private static final class Halos<E extends Entity & PortalShape & GeoEntity> extends GeoRenderLayer<E> {

        Halos(GeoEntityRenderer<E> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, E shape, BakedGeoModel model, @Nullable RenderType type,
                           MultiBufferSource buffer, @Nullable VertexConsumer vertexConsumer,
                           float partialTick, int packedLight, int packedOverlay) {
            // Halos only show from tier 5.
            if (shape.getTier() < 5) return;
            int alpha = Math.round(PortalView.of(shape).glow * 255.0F);
            RenderType body = RenderType.entityTranslucent(PortalTextures.base(shape));
            // Hide every bone but the halos for this pass, then restore each bone's state.
            List<GeoBone> bones = new ArrayList<>();
            for (GeoBone bone : model.topLevelBones()) collect(bone, bones);
            // The state before hiding is recorded per bone so the finally block can put it back
            // exactly.
            boolean[] hidden = new boolean[bones.size()];
            boolean[] childrenHidden = new boolean[bones.size()];
            for (int i = 0; i < bones.size(); i++) {
                GeoBone bone = bones.get(i);
                hidden[i] = bone.isHidden();
                childrenHidden[i] = bone.isHidingChildren();
                if (!bone.getName().startsWith("halo_")) {
                    bone.setHidden(true);
                    // Keeps each bone's own child-hiding flag, so halo bones nested under hidden
                    // bones may still draw.
                    bone.setChildrenHidden(childrenHidden[i]);
                }
            }
            // The finally block restores the bones even if drawing throws, since the model is
            // shared.
            try {
                getRenderer().reRender(model, poseStack, buffer, shape, body, buffer.getBuffer(body),
                        partialTick, LightTexture.FULL_BRIGHT, packedOverlay, alpha << 24 | 0xFFFFFF);
            } finally {
                for (int i = 0; i < bones.size(); i++) {
                    bones.get(i).setHidden(hidden[i]);
                    bones.get(i).setChildrenHidden(childrenHidden[i]);
                }
            }
        }

        private static void collect(GeoBone bone, List<GeoBone> into) {
            into.add(bone);
            for (GeoBone child : bone.getChildBones()) collect(child, into);
        }
    }
}
