// Stand-in for Minecraft: draws any entity with the renderer registered for its type, after a frustum check.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Renderers are built lazily when an unseen type appears, and putIfAbsent keeps those
        // already made; Minecraft builds them all on resource reload.
        if (!renderers.containsKey(entity.getType())) {
            EntityRendererProvider.Context context = new EntityRendererProvider.Context();
            EntityRenderers.createEntityRenderers(context).forEach(renderers::putIfAbsent);
        }
        EntityRenderer<?> renderer = renderers.get(entity.getType());
        if (renderer == null) {
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            throw new IllegalStateException("No renderer registered for " + type);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /** Draws the entity as the level renderer would, with the light at the entity; see the four-argument form. */
    public void render(Entity entity, float partialTick, MultiBufferSource bufferSource) {
        render(entity, partialTick, bufferSource, getRenderer(entity).getPackedLightCoords(entity, partialTick));
    }

    /**
     * Culls the entity against the view of a camera 16 blocks north of it, then draws it; a recording buffer
     * source gets a header line (type, id, level, position, light) and is printed at the end.
     */
    public void render(Entity entity, float partialTick, MultiBufferSource bufferSource, int packedLight) {
        // Minecraft's dispatcher is given the camera-relative position by the level renderer,
        // which also does the culling; this method places its own camera and culls.
        double x = Mth.lerp(partialTick, entity.xo, entity.getX());
        double y = Mth.lerp(partialTick, entity.yo, entity.getY());
        double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        Vec3 eye = new Vec3(x, y + entity.getBbHeight() / 2.0, z - 16.0);
        Matrix4f view = new Matrix4f().rotateY((float) Math.PI);
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), 16.0F / 9.0F, 0.05F, 512.0F);
        Frustum frustum = new Frustum(view, projection);
        frustum.prepare(eye.x, eye.y, eye.z);
        RecordingBufferSource log = bufferSource instanceof RecordingBufferSource recording ? recording : null;
        if (log != null) {
            System.out.printf("%s #%d in %s at %.1f %.1f %.1f, light block %d sky %d%n",
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.getId(),
                    entity.level().dimension().location(), x, y, z,
                    LightTexture.block(packedLight), LightTexture.sky(packedLight));
        }
        EntityRenderer<? super Entity> renderer = getRenderer(entity);
        if (renderer.shouldRender(entity, frustum, eye.x, eye.y, eye.z)) {
            PoseStack poseStack = new PoseStack();
            poseStack.translate(x - eye.x, y - eye.y, z - eye.z);
            float yaw = Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot());
            renderer.render(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
        } else if (log != null) {
            log.note("culled: outside the camera's view");
        }
        if (log != null) log.endBatch();
    }
}
