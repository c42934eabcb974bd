// Stand-in for Minecraft: one hit, of a damage type, maybe by an entity.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public record DamageSource(ResourceLocation type, @Nullable Entity getEntity) {
    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type);
    }
}
