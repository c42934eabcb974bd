// Stand-in for Cobblemon Raid Dens: a raid boss as read from data/<ns>/raid/boss/*.json.
package com.necro.raid.dens.common.data.raid;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class RaidBoss {
    public static final Gson GSON = new Gson();
    private static final ResourceLocation GENERIC_DEN = ResourceLocation.parse("cobblemonraiddens:raid_den/generic");

    /** "species" and the other property keys, e.g. {"species": "gengar", "level": 60, "moves": ["hex"]}. */
    private JsonObject pokemon;
    @SerializedName("raid_tier")
    private RaidTier tier;
    @SerializedName("raid_type")
    private RaidType type;
    private double weight;
    private List<String> den;
    private UniqueKey key;
    private transient ResourceLocation id;
    private transient PokemonProperties cachedBossProperties;

    public void setId(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** Builds the boss properties; without a level in the file, 20 at tier one up to 80 at tier seven. */
    public void applyDefaults() {
        StringBuilder text = new StringBuilder(pokemon.get("species").getAsString());
        for (Map.Entry<String, JsonElement> entry : pokemon.entrySet()) {
            if (entry.getKey().equals("species")) {
                continue;
            }
            JsonElement value = entry.getValue();
            List<String> parts = new ArrayList<>();
            if (value.isJsonArray()) {
                value.getAsJsonArray().forEach(part -> parts.add(part.getAsString()));
            } else {
                parts.add(value.getAsString());
            }
            text.append(' ').append(entry.getKey()).append('=').append(String.join(",", parts));
        }
        cachedBossProperties = PokemonProperties.Companion.parse(text.toString());
        if (cachedBossProperties.getLevel() == null) {
            cachedBossProperties.setLevel(10 * (tier.ordinal() + 2));
        }
    }

    public PokemonProperties getBossProperties() {
        return cachedBossProperties;
    }

    public RaidTier getTier() {
        return tier;
    }

    public RaidType getType() {
        return type;
    }

    public double getWeight() {
        return weight;
    }

    public UniqueKey getKey() {
        return key == null ? UniqueKey.EMPTY : key;
    }

    public ResourceLocation getRandomDen(RandomSource random) {
        if (den == null) {
            return GENERIC_DEN;
        }
        return ResourceLocation.parse(den.get(random.nextInt(den.size())));
    }
}
