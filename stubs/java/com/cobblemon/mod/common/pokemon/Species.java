// Stand-in for Cobblemon: a species read from data/cobblemon/species.json.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.Locale;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** maleRatio below 0 means genderless. */
public record Species(String name, ElementalType primaryType, int catchRate, float maleRatio, Set<String> labels) {
    public Species {
        labels = Set.copyOf(labels);
    }

    public String getName() { return name; }
    public Set<String> getLabels() { return labels; }
    public ElementalType getPrimaryType() { return primaryType; }
    public int getCatchRate() { return catchRate; }
    public float getMaleRatio() { return maleRatio; }

    public ResourceLocation getResourceIdentifier() {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", name.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() { return name; }
}
