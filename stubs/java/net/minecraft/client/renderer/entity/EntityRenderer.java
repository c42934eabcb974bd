// Stand-in for Minecraft: draws one kind of entity; decides culling and the light at the entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Light at the entity's eyes: its level's sky light there, and no block light (nothing here emits light). */
    public final int getPackedLightCoords(T entity, float partialTick) {
        BlockPos eyes = BlockPos.containing(entity.getEyePosition());
        // Block light is always 0; Minecraft reads it from the level.
        return LightTexture.pack(0, entity.level().getRawBrightness(eyes, 0));
    }

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return entity.shouldRender(camX, camY, camZ) && frustum.isVisible(entity.getBoundingBox().inflate(0.5));
    }

    public abstract void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                                MultiBufferSource bufferSource, int packedLight);

    public abstract ResourceLocation getTextureLocation(T entity);
}
