// Stand-in for Minecraft: the particles the mods show.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType POOF = new SimpleParticleType(ResourceLocation.withDefaultNamespace("poof"));
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType(ResourceLocation.withDefaultNamespace("reverse_portal"));

    private ParticleTypes() {
    }
}
