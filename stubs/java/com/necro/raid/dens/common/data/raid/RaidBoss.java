// Stand-in for Cobblemon Raid Dens: a raid boss as read from data/<ns>/raid/boss/*.json.
package com.necro.raid.dens.common.data.raid;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.necro.raid.dens.common.registry.RaidDenRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class RaidBoss {
    /** Reads bosses; tier and type accept their enum or serialized names. */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RaidTier.class, (JsonDeserializer<RaidTier>) (json, type, context) ->
                    RaidTier.valueOf(json.getAsString().toUpperCase(Locale.ROOT)))
            .registerTypeAdapter(RaidType.class, (JsonDeserializer<RaidType>) (json, type, context) ->
                    RaidType.valueOf(json.getAsString().toUpperCase(Locale.ROOT)))
            .create();
    public static final ResourceLocation GENERIC_DEN = ResourceLocation.fromNamespaceAndPath("cobblemonraiddens", "raid_den/generic");

    /** "species" and the other property keys, e.g. {"species": "gengar", "level": 60, "moves": ["hex"]}. */
    private JsonElement pokemon;
    @SerializedName("raid_tier")
    private RaidTier tier;
    @SerializedName("raid_type")
    private RaidType type;
    private double weight = 1.0;
    private List<String> den;
    private UniqueKey key;
    private transient ResourceLocation id;
    private transient PokemonProperties cachedBossProperties;

    public void setId(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    /** Fills what the file left out and builds the boss properties; throws when there is no known species. */
    public void applyDefaults() {
        cachedBossProperties = PokemonProperties.Companion.parse(propertiesText());
        Species species = PokemonSpecies.getByName(cachedBossProperties.getSpecies());
        if (species == null) throw new IllegalStateException("Raid boss " + id + " has no known species");
        if (tier == null) tier = RaidTier.TIER_ONE;
        if (type == null) {
            type = RaidType.NORMAL;
            for (RaidType candidate : RaidType.values()) {
                if (candidate.getSerializedName().equals(species.getPrimaryType().getName().toLowerCase(Locale.ROOT))) type = candidate;
            }
        }
        // Unless the file sets a level, the boss is stronger the higher its tier: 20 at tier one up to 80.
        if (cachedBossProperties.getLevel() == null) cachedBossProperties.setLevel(10 * (tier.ordinal() + 2));
        if (den == null || den.isEmpty()) {
            ResourceLocation arena = ResourceLocation.fromNamespaceAndPath("cobblemonraiddens", "raid_den/" + type.getSerializedName() + "arena");
            den = new ArrayList<>(List.of((RaidDenRegistry.isNotValidStructure(arena) ? GENERIC_DEN : arena).toString()));
        }
        if (key == null) key = UniqueKey.EMPTY;
    }

    /** The "pokemon" object as a properties line: "gengar level=60 moves=hex,shadowball". */
    private String propertiesText() {
        if (pokemon == null) throw new IllegalStateException("Raid boss " + id + " has no pokemon");
        if (pokemon.isJsonPrimitive()) return pokemon.getAsString();
        JsonObject object = pokemon.getAsJsonObject();
        StringBuilder text = new StringBuilder(object.has("species") ? object.get("species").getAsString() : "");
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equals("species")) continue;
            text.append(' ').append(entry.getKey()).append('=').append(value(entry.getValue()));
        }
        return text.toString();
    }

    private static String value(JsonElement element) {
        List<String> parts = new ArrayList<>();
        if (element.isJsonArray()) element.getAsJsonArray().forEach(e -> parts.add(e.getAsString()));
        else if (element.isJsonObject()) element.getAsJsonObject().entrySet().forEach(e -> parts.add(e.getKey() + ":" + e.getValue().getAsString()));
        else return element.getAsString();
        return String.join(",", parts);
    }

    public PokemonProperties getBossProperties() { return cachedBossProperties; }

    public RaidTier getTier() { return tier; }

    public RaidType getType() { return type; }

    public double getWeight() { return weight; }

    public UniqueKey getKey() { return key == null ? UniqueKey.EMPTY : key; }

    public ResourceLocation getRandomDen(RandomSource random) {
        if (den == null || den.isEmpty()) return GENERIC_DEN;
        ResourceLocation picked = ResourceLocation.tryParse(den.get(random.nextInt(den.size())));
        return picked == null ? GENERIC_DEN : picked;
    }
}
