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
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;
    private Vec3 camera;
    private float cameraYRot;
    private float cameraXRot;

    public EntityRenderDispatcher(ResourceManager resourceManager) {
        this.context = new EntityRendererProvider.Context(this, resourceManager);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (!renderers.containsKey(entity.getType())) EntityRenderers.createEntityRenderers(context).forEach(renderers::putIfAbsent);
        EntityRenderer<?> renderer = renderers.get(entity.getType());
        if (renderer == null) throw new IllegalStateException("No renderer registered for " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        return (EntityRenderer<? super T>) renderer;
    }

    /** Places the camera (eye position, yaw and pitch in degrees); until then each entity is seen from 16 blocks north. */
    public void setCamera(Vec3 position, float yRot, float xRot) {
        camera = position;
        cameraYRot = yRot;
        cameraXRot = xRot;
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return getRenderer(entity).shouldRender(entity, frustum, camX, camY, camZ);
    }

    public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) {
        return getRenderer(entity).getPackedLightCoords(entity, partialTick);
    }

    /** Draws the entity at x, y, z relative to the camera. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    /** Draws the entity as the level renderer would, with the light at the entity; see the four-argument form. */
    public boolean render(Entity entity, float partialTick, MultiBufferSource bufferSource) {
        return render(entity, partialTick, bufferSource, getPackedLightCoords(entity, partialTick));
    }

    /**
     * Culls the entity against the camera's frustum, then draws it; a recording buffer source gets a header line
     * (type, id, level, position, light) and is printed at the end. Returns whether it was drawn.
     */
    public boolean render(Entity entity, float partialTick, MultiBufferSource bufferSource, int packedLight) {
        double x = Mth.lerp(partialTick, entity.xo, entity.getX());
        double y = Mth.lerp(partialTick, entity.yo, entity.getY());
        double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        Vec3 eye = camera != null ? camera : new Vec3(x, y + entity.getBbHeight() / 2.0, z - 16.0);
        float yRot = camera != null ? cameraYRot : 0.0F;
        float xRot = camera != null ? cameraXRot : 0.0F;
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(xRot)).rotateY((float) Math.toRadians(yRot + 180.0F));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), 16.0F / 9.0F, 0.05F, 512.0F);
        Frustum frustum = new Frustum(view, projection);
        frustum.prepare(eye.x, eye.y, eye.z);
        RecordingBufferSource log = bufferSource instanceof RecordingBufferSource recording ? recording : null;
        if (log != null) {
            System.out.printf("%s #%d in %s at %.1f %.1f %.1f, light block %d sky %d%n",
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.getId(),
                    entity.level().dimension().location(), x, y, z, LightTexture.block(packedLight), LightTexture.sky(packedLight));
        }
        boolean visible = shouldRender(entity, frustum, eye.x, eye.y, eye.z);
        if (visible) {
            float yaw = Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot());
            render(entity, x - eye.x, y - eye.y, z - eye.z, yaw, partialTick, new PoseStack(), bufferSource, packedLight);
        } else if (log != null) {
            log.note("culled: outside the camera's view");
        }
        if (log != null) log.endBatch();
        return visible;
    }
}
