// Stand-in for Cobblemon: the species registry, loaded once from data/cobblemon/species.json.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PokemonSpecies {
    /**
     * Filled once from a classpath resource when the class loads, whereas Cobblemon refills its
     * species from data packs on each reload.
     */
    private static final Map<String, Species> BY_NAME = load();

    private PokemonSpecies() {
    }

    /** The species with this identifier path (the lower-case name without spaces or signs), or null. */
    public static Species getByName(String name) {
        return BY_NAME.get(name);
    }

    public static Collection<Species> getSpecies() {
        return BY_NAME.values();
    }

    private static Map<String, Species> load() {
        Map<String, Species> map = new LinkedHashMap<>();
        try (Reader reader = new InputStreamReader(
                PokemonSpecies.class.getResourceAsStream("/data/cobblemon/species.json"), StandardCharsets.UTF_8)) {
            for (Species species : new Gson().fromJson(reader, Species[].class)) {
                map.put(species.getResourceIdentifier().getPath(), species);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }
}
