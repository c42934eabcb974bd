// Stand-in for Cobblemon: a species read from data/cobblemon/species.json.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Read with Gson; {@code type} is the primary type's name, and a maleRatio below 0 means genderless. */
public record Species(String name, String type, int catchRate, float maleRatio, Set<String> labels) {
    public String getName() {
        return name;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public ElementalType getPrimaryType() {
        return ElementalType.byName(type);
    }

    public int getCatchRate() {
        return catchRate;
    }

    public ResourceLocation getResourceIdentifier() {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
    }
}
