// Stand-in for Minecraft: a particle to show.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public interface ParticleOptions {
    ResourceLocation id();
}
