// Stand-in for Cobblemon: a parsed set of Pokémon attributes ("pikachu shiny level=50") to build or change a Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class PokemonProperties {
    /** Every key parse knows (lvl and held_item are accepted as aliases). */
    public static final List<String> KEYS = List.of("species", "form", "shiny", "nickname", "level", "ability", "nature",
            "gender", "friendship", "pokeball", "helditem", "ivs", "evs", "moves", "tera_type", "dmax_level", "gmax_factor");
    /** Boolean keys that may be written alone, meaning true. */
    public static final Set<String> FLAGS = Set.of("shiny", "gmax_factor");
    public static final Companion Companion = new Companion();

    private String species, form, nickname, ability, nature, pokeball, heldItem, teraType;
    private Boolean shiny, gmaxFactor;
    private Integer level, friendship, dmaxLevel;
    private Gender gender;
    private Map<String, Integer> ivs, evs;
    private List<String> moves;
    private Set<String> aspects = new HashSet<>();
    private List<String> customProperties = new ArrayList<>();

    public static final class Companion {
        private Companion() { }

        /** Parses "species key=value … flag"; throws IllegalArgumentException on an unknown key or bad value. */
        public PokemonProperties parse(String input) {
            PokemonProperties props = new PokemonProperties();
            for (String token : input.trim().split("\\s+")) {
                if (token.isEmpty()) continue;
                int eq = token.indexOf('=');
                if (eq >= 0) {
                    props.set(token.substring(0, eq).toLowerCase(Locale.ROOT), token.substring(eq + 1));
                    continue;
                }
                String word = token.toLowerCase(Locale.ROOT);
                Species known = PokemonSpecies.getByName(word);
                if (props.species == null && known != null) props.species = known.getName().toLowerCase(Locale.ROOT);
                else if (FLAGS.contains(word)) props.set(word, "true");
                else if (gender(word) != null) props.gender = gender(word);
                else if (KEYS.contains(word) || word.equals("lvl")) throw new IllegalArgumentException("Missing value for " + word);
                else props.aspects.add(word);
            }
            return props;
        }
    }

    private void set(String key, String raw) {
        if (raw.isBlank()) throw new IllegalArgumentException("Missing value for " + key);
        String value = raw.toLowerCase(Locale.ROOT);
        switch (key) {
            case "species" -> {
                Species known = PokemonSpecies.getByName(value);
                if (known == null) throw bad(key, raw);
                species = known.getName().toLowerCase(Locale.ROOT);
            }
            case "form" -> form = value;
            case "shiny" -> shiny = bool(key, value);
            case "nickname" -> nickname = raw;
            case "level", "lvl" -> level = number(key, value, 1, 100);
            case "ability" -> ability = value;
            case "nature" -> {
                nature = value.startsWith("cobblemon:") ? value.substring(10) : value;
                if (!Pokemon.NATURES.contains(nature)) throw bad(key, raw);
            }
            case "gender" -> {
                gender = gender(value);
                if (gender == null) throw bad(key, raw);
            }
            case "friendship" -> friendship = number(key, value, 0, 255);
            case "pokeball" -> pokeball = id(key, value, "cobblemon");
            case "helditem", "held_item" -> heldItem = id(key, value, "minecraft");
            case "ivs" -> ivs = stats(key, value, 31);
            case "evs" -> evs = stats(key, value, 252);
            case "moves" -> {
                moves = Arrays.stream(value.split(",")).filter(m -> !m.isBlank()).toList();
                if (moves.isEmpty() || moves.size() > 4) throw bad(key, raw);
            }
            case "tera_type" -> {
                if (!value.equals("stellar") && ElementalType.byName(value) == null) throw bad(key, raw);
                teraType = value;
            }
            case "dmax_level" -> dmaxLevel = number(key, value, 0, 10);
            case "gmax_factor" -> gmaxFactor = bool(key, value);
            default -> throw new IllegalArgumentException("Unknown property: " + key);
        }
    }

    private static IllegalArgumentException bad(String key, String value) {
        return new IllegalArgumentException("Bad value for " + key + ": " + value);
    }

    private static Gender gender(String value) {
        for (Gender g : Gender.values()) if (g.name().equalsIgnoreCase(value)) return g;
        return null;
    }

    private static boolean bool(String key, String value) {
        if (!value.equals("true") && !value.equals("false")) throw bad(key, value);
        return value.equals("true");
    }

    private static int number(String key, String value, int min, int max) {
        try {
            int n = Integer.parseInt(value);
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) {
        }
        throw bad(key, value);
    }

    private static String id(String key, String value, String namespace) {
        ResourceLocation id = ResourceLocation.tryParse(value.contains(":") ? value : namespace + ":" + value);
        if (id == null) throw bad(key, value);
        return id.toString();
    }

    /** Six numbers in stat order ("31,31,31,31,31,31") or named ones ("hp:31,speed:0"). */
    private static Map<String, Integer> stats(String key, String value, int max) {
        String[] parts = value.split(",");
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i++) {
            int colon = parts[i].indexOf(':');
            String stat = colon < 0 ? (parts.length == 6 ? Pokemon.STATS.get(i) : null) : parts[i].substring(0, colon);
            if (stat == null || !Pokemon.STATS.contains(stat) || map.containsKey(stat)) throw bad(key, value);
            map.put(stat, number(key, parts[i].substring(colon + 1), 0, max));
        }
        if (max == 252 && map.values().stream().mapToInt(Integer::intValue).sum() > 510) throw bad(key, value);
        return map;
    }

    public PokemonProperties copy() {
        PokemonProperties c = new PokemonProperties();
        c.species = species; c.form = form; c.nickname = nickname; c.ability = ability; c.nature = nature;
        c.pokeball = pokeball; c.heldItem = heldItem; c.teraType = teraType; c.shiny = shiny; c.gmaxFactor = gmaxFactor;
        c.level = level; c.friendship = friendship; c.dmaxLevel = dmaxLevel; c.gender = gender;
        c.ivs = ivs == null ? null : new LinkedHashMap<>(ivs);
        c.evs = evs == null ? null : new LinkedHashMap<>(evs);
        c.moves = moves == null ? null : new ArrayList<>(moves);
        c.aspects = new HashSet<>(aspects);
        c.customProperties = new ArrayList<>(customProperties);
        return c;
    }

    /** Writes every set field onto the Pokémon; a species it already has is kept, so its gender is not rolled again. */
    public void apply(Pokemon pokemon) {
        Species known = species == null ? null : PokemonSpecies.getByName(species);
        if (known != null && known != pokemon.getSpecies()) pokemon.setSpecies(known);
        if (form != null) pokemon.setForm(form);
        if (shiny != null) pokemon.setShiny(shiny);
        if (nickname != null) pokemon.setNickname(nickname);
        if (level != null) pokemon.setLevel(level);
        if (ability != null) pokemon.setAbility(ability);
        if (nature != null) pokemon.setNature(nature);
        if (gender != null) pokemon.setGender(gender);
        if (friendship != null) pokemon.setFriendship(friendship);
        if (pokeball != null) pokemon.setCaughtBall(pokeball);
        if (heldItem != null) pokemon.setHeldItem(heldItem);
        if (ivs != null) ivs.forEach(pokemon::setIv);
        if (evs != null) evs.forEach(pokemon::setEv);
        if (moves != null) pokemon.setMoves(moves);
        if (teraType != null) pokemon.setTeraType(teraType);
        if (dmaxLevel != null) pokemon.setDmaxLevel(dmaxLevel);
        if (gmaxFactor != null) pokemon.setGmaxFactor(gmaxFactor);
        pokemon.addForcedAspects(aspects);
    }

    /** A new Pokémon of the species (required) at level 50 unless a level is set. */
    public Pokemon create() {
        Species known = species == null ? null : PokemonSpecies.getByName(species);
        if (known == null) throw new IllegalArgumentException("No known species in properties");
        Pokemon pokemon = new Pokemon(known);
        pokemon.setLevel(50);
        apply(pokemon);
        return pokemon;
    }

    public String getSpecies() { return species; }
    public void setSpecies(String species) { this.species = species; }
    public String getForm() { return form; }
    public void setForm(String form) { this.form = form; }
    public Boolean getShiny() { return shiny; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public Integer getLevel() { return level; }
    public void setLevel(Integer level) { this.level = level; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability; }
    public String getNature() { return nature; }
    public void setNature(String nature) { this.nature = nature; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public Integer getFriendship() { return friendship; }
    public void setFriendship(Integer friendship) { this.friendship = friendship; }
    public String getPokeball() { return pokeball; }
    public void setPokeball(String pokeball) { this.pokeball = pokeball; }
    public String getHeldItem() { return heldItem; }
    public void setHeldItem(String heldItem) { this.heldItem = heldItem; }
    public Map<String, Integer> getIvs() { return ivs; }
    public void setIvs(Map<String, Integer> ivs) { this.ivs = ivs; }
    public Map<String, Integer> getEvs() { return evs; }
    public void setEvs(Map<String, Integer> evs) { this.evs = evs; }
    public List<String> getMoves() { return moves; }
    public void setMoves(List<String> moves) { this.moves = moves; }
    public String getTeraType() { return teraType; }
    public void setTeraType(String teraType) { this.teraType = teraType; }
    public Integer getDmaxLevel() { return dmaxLevel; }
    public void setDmaxLevel(Integer dmaxLevel) { this.dmaxLevel = dmaxLevel; }
    public Boolean getGmaxFactor() { return gmaxFactor; }
    public void setGmaxFactor(Boolean gmaxFactor) { this.gmaxFactor = gmaxFactor; }
    public Set<String> getAspects() { return aspects; }
    public void setAspects(Set<String> aspects) { this.aspects = aspects; }
    public List<String> getCustomProperties() { return customProperties; }
}
