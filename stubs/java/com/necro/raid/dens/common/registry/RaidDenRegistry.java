// Stand-in for Cobblemon Raid Dens: the known raid den structures and how much each scales its arena.
package com.necro.raid.dens.common.registry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RaidDenRegistry {
    private static final Map<ResourceLocation, Double> DENS = Map.of(
            den("generic"), 1.0, den("normalarena"), 1.0, den("firearena"), 1.2, den("waterarena"), 1.2,
            den("electricarena"), 1.0, den("ghostarena"), 1.1, den("psychicarena"), 1.4, den("dragonarena"), 1.5);

    private RaidDenRegistry() {
    }

    private static ResourceLocation den(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblemonraiddens", "raid_den/" + name);
    }

    public static boolean isNotValidStructure(ResourceLocation structure) {
        return !DENS.containsKey(structure);
    }

    /** How much bigger than the generic den the structure is; 1 for an unknown one. */
    public static double getScaleModifier(ResourceLocation structure) {
        return DENS.getOrDefault(structure, 1.0);
    }
}
