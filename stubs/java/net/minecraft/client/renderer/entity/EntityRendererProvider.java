// Stand-in for Minecraft: makes an entity's renderer from the render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are made with; nothing here reads it. */
    final class Context {
    }
}
