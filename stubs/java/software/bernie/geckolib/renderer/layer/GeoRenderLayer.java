// Stand-in for GeckoLib: an extra pass a GeoEntityRenderer draws after the model.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public abstract class GeoRenderLayer<T extends Entity & GeoEntity> {
    private final GeoEntityRenderer<T> renderer;

    public GeoRenderLayer(GeoEntityRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public GeoEntityRenderer<T> getRenderer() {
        return renderer;
    }

    /**
     * Abstract here, whereas GeckoLib's render has an empty default body and layers may also
     * override renderForBone.
     */
    public abstract void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel,
                                @Nullable RenderType renderType, MultiBufferSource bufferSource,
                                @Nullable VertexConsumer buffer, float partialTick, int packedLight,
                                int packedOverlay);
}
