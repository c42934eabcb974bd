// Stand-in for Cobblemon: the species registry, loaded once from data/cobblemon/species.json.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PokemonSpecies {
    private static final String FILE = "/data/cobblemon/species.json";
    private static Map<String, Species> byName;

    private PokemonSpecies() {
    }

    /** The species with this lower-case name (a "cobblemon:" prefix is accepted), or null. */
    public static Species getByName(String name) {
        if (name == null) return null;
        String key = name.toLowerCase(Locale.ROOT);
        if (key.startsWith("cobblemon:")) key = key.substring("cobblemon:".length());
        return species().get(key);
    }

    public static Collection<Species> getSpecies() {
        return species().values();
    }

    private static synchronized Map<String, Species> species() {
        if (byName == null) byName = load();
        return byName;
    }

    private static Map<String, Species> load() {
        Map<String, Species> map = new LinkedHashMap<>();
        try (InputStream in = PokemonSpecies.class.getResourceAsStream(FILE)) {
            if (in == null) throw new IllegalStateException("Missing " + FILE);
            for (JsonElement element : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = element.getAsJsonObject();
                ElementalType type = ElementalType.byName(o.get("type").getAsString());
                if (type == null) throw new IllegalStateException("Unknown type in " + o);
                Set<String> labels = new HashSet<>();
                o.getAsJsonArray("labels").forEach(label -> labels.add(label.getAsString()));
                Species species = new Species(o.get("name").getAsString(), type, o.get("catchRate").getAsInt(),
                        o.has("maleRatio") ? o.get("maleRatio").getAsFloat() : 0.5f, labels);
                map.put(species.getName().toLowerCase(Locale.ROOT), species);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }
}
