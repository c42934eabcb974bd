// Stand-in for Cobblemon: parsed Pokémon attributes ("pikachu shiny level=50") to build or change a Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PokemonProperties implements Cloneable {
    /** Every key parse knows. */
    public static final List<String> KEYS = List.of("species", "form", "shiny", "nickname", "level", "ability",
            "nature", "gender", "friendship", "pokeball", "helditem", "ivs", "evs", "moves", "tera_type",
            "dmax_level", "gmax_factor");
    /** Boolean keys that may be written alone, meaning true. */
    public static final Set<String> FLAGS = Set.of("shiny", "gmax_factor");
    public static final Companion Companion = new Companion();
    private static final List<String> STATS = List.of("hp", "attack", "defence", "special_attack", "special_defence",
            "speed");

    private String species;
    private String form;
    private Boolean shiny;
    private String nickname;
    private Integer level;
    private String ability;
    private String nature;
    private Gender gender;
    private Integer friendship;
    private String pokeball;
    private String heldItem;
    private Map<String, Integer> ivs;
    private Map<String, Integer> evs;
    private List<String> moves;
    private String teraType;
    private Integer dmaxLevel;
    private Boolean gmaxFactor;
    private Set<String> aspects = new HashSet<>();
    private List<String> customProperties = new ArrayList<>();

    public static final class Companion {
        private Companion() {
        }

        /** Parses "species key=value … flag"; throws IllegalArgumentException on an unknown key or a bad value. */
        public PokemonProperties parse(String input) {
            PokemonProperties properties = new PokemonProperties();
            for (String token : input.trim().split("\\s+")) {
                int eq = token.indexOf('=');
                String word = token.toLowerCase(Locale.ROOT);
                if (eq >= 0) {
                    properties.set(word.substring(0, eq), token.substring(eq + 1));
                } else if (properties.species == null && PokemonSpecies.getByName(word) != null) {
                    properties.species = word;
                } else if (FLAGS.contains(word)) {
                    properties.set(word, "true");
                } else if (KEYS.contains(word)) {
                    throw new IllegalArgumentException("Missing value for " + word);
                } else if (!word.isEmpty()) {
                    properties.aspects.add(word);
                }
            }
            return properties;
        }
    }

    private void set(String key, String raw) {
        String value = check(key, raw, !raw.isEmpty()).toLowerCase(Locale.ROOT);
        switch (key) {
            case "species" -> species = check(key, value, PokemonSpecies.getByName(value) != null);
            case "form" -> form = value;
            case "shiny" -> shiny = bool(key, value);
            case "nickname" -> nickname = raw;
            case "level" -> level = number(key, value, 1, 100);
            case "ability" -> ability = value;
            case "nature" -> nature = check(key, value, Pokemon.NATURES.contains(value));
            case "gender" -> gender = Gender.valueOf(
                    check(key, value, value.matches("male|female|genderless")).toUpperCase(Locale.ROOT));
            case "friendship" -> friendship = number(key, value, 0, 255);
            case "pokeball" -> pokeball = value;
            case "helditem" -> heldItem = value;
            case "ivs" -> ivs = stats(key, value, 31);
            case "evs" -> evs = stats(key, value, 252);
            case "moves" -> moves = List.of(check(key, value, value.matches("[^,]+(,[^,]+){0,3}")).split(","));
            case "tera_type" -> teraType = check(key, value,
                    value.equals("stellar") || ElementalType.byName(value) != null);
            case "dmax_level" -> dmaxLevel = number(key, value, 0, 10);
            case "gmax_factor" -> gmaxFactor = bool(key, value);
            default -> throw new IllegalArgumentException("Unknown property: " + key);
        }
    }

    private static String check(String key, String value, boolean valid) {
        if (!valid) {
            throw new IllegalArgumentException("Bad value for " + key + ": " + value);
        }
        return value;
    }

    private static boolean bool(String key, String value) {
        return Boolean.parseBoolean(check(key, value, value.matches("true|false")));
    }

    private static int number(String key, String value, int min, int max) {
        int number = value.matches("\\d{1,3}") ? Integer.parseInt(value) : -1;
        check(key, value, number >= min && number <= max);
        return number;
    }

    /** Named stats such as "hp:31,speed:0"; EVs add up to 510 at most. */
    private static Map<String, Integer> stats(String key, String value, int max) {
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (String part : value.split(",")) {
            String[] pair = part.split(":");
            check(key, value, pair.length == 2 && STATS.contains(pair[0]));
            stats.put(pair[0], number(key, pair[1], 0, max));
        }
        check(key, value, stats.values().stream().mapToInt(Integer::intValue).sum() <= 510);
        return stats;
    }

    /** Parsed maps and lists are never changed, so only aspects and custom properties are copied. */
    public PokemonProperties copy() {
        try {
            PokemonProperties copy = (PokemonProperties) clone();
            copy.aspects = new HashSet<>(aspects);
            copy.customProperties = new ArrayList<>(customProperties);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the set fields the stand-in Pokémon keeps: species (when it changes), shiny, nickname, level, nature,
     * gender and aspects.
     */
    public void apply(Pokemon pokemon) {
        // In Cobblemon, apply also sets form, ability, friendship, held item, IVs, EVs, moves and
        // the other parsed fields. This stub only checks those fields in parse and never writes
        // them to the Pokémon.
        Species known = PokemonSpecies.getByName(species);
        if (known != null && known != pokemon.getSpecies()) {
            pokemon.setSpecies(known);
        }
        if (shiny != null) {
            pokemon.setShiny(shiny);
        }
        if (nickname != null) {
            pokemon.setNickname(nickname);
        }
        if (level != null) {
            pokemon.setLevel(level);
        }
        if (nature != null) {
            pokemon.setNature(nature);
        }
        if (gender != null) {
            pokemon.setGender(gender);
        }
        pokemon.addForcedAspects(aspects);
    }

    /** A new Pokémon of the species (required), at level 50 unless a level is set. */
    public Pokemon create() {
        Species known = PokemonSpecies.getByName(species);
        if (known == null) {
            throw new IllegalArgumentException("No known species in properties");
        }
        Pokemon pokemon = new Pokemon(known);
        pokemon.setLevel(50);
        apply(pokemon);
        return pokemon;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public Boolean getShiny() {
        return shiny;
    }

    public void setShiny(Boolean shiny) {
        this.shiny = shiny;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Integer getFriendship() {
        return friendship;
    }

    public void setFriendship(Integer friendship) {
        this.friendship = friendship;
    }

    public String getPokeball() {
        return pokeball;
    }

    public void setPokeball(String pokeball) {
        this.pokeball = pokeball;
    }

    public String getHeldItem() {
        return heldItem;
    }

    public void setHeldItem(String heldItem) {
        this.heldItem = heldItem;
    }

    public Map<String, Integer> getIvs() {
        return ivs;
    }

    public void setIvs(Map<String, Integer> ivs) {
        this.ivs = ivs;
    }

    public Map<String, Integer> getEvs() {
        return evs;
    }

    public void setEvs(Map<String, Integer> evs) {
        this.evs = evs;
    }

    public List<String> getMoves() {
        return moves;
    }

    public void setMoves(List<String> moves) {
        this.moves = moves;
    }

    public String getTeraType() {
        return teraType;
    }

    public void setTeraType(String teraType) {
        this.teraType = teraType;
    }

    public Integer getDmaxLevel() {
        return dmaxLevel;
    }

    public void setDmaxLevel(Integer dmaxLevel) {
        this.dmaxLevel = dmaxLevel;
    }

    public Boolean getGmaxFactor() {
        return gmaxFactor;
    }

    public void setGmaxFactor(Boolean gmaxFactor) {
        this.gmaxFactor = gmaxFactor;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public void setAspects(Set<String> aspects) {
        this.aspects = aspects;
    }

    public List<String> getCustomProperties() {
        return customProperties;
    }
}
