/*
 * Holds the settings as static Entry objects, reads them from a TOML-like text file and writes the
 * whole file back. Each factory call registers its entry in ENTRIES in declaration order. load
 * parses every "section.key = value" line, applies the matching global entries, then stores
 * per-dimension and per-biome overrides. It then renders all sections, with defaults, ranges and
 * the dimension and biome sections, back to the same path. A Dimension answers a setting from its
 * own override, then its built-in default, then the global entry. The static methods that touch
 * the shared maps are synchronized.
 */
package io.github.callenor.raidportals;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The settings of the mod: one TOML file in the config directory, a section
 * per group of settings, the default and the range written above each value.
 */
public final class PortalConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Must be declared before the entry fields below: each factory call adds to this list during
     * static initialization, and a later declaration would still be null at that point. Its order
     * is also the order of the keys in the written file.
     */
    private static final List<Entry<?>> ENTRIES = new ArrayList<>();

    // ---- natural spawn ----
    public static final Entry<Integer> CHECK_INTERVAL_TICKS = number("natural_spawn", "check_interval_ticks", 600, 20, 72000,
            "Ticks between two spawn rolls for each player");
    /**
     * Clamped into 0..1 by the decimal parser, so a file value of 5 reads as 1.0 and -1 reads as
     * 0.0.
     */
    public static final Entry<Double> SPAWN_CHANCE = decimal("natural_spawn", "spawn_chance", 0.005, 0, 1,
            "Chance (0 to 1) that a roll opens a portal near the player");
    public static final Entry<Integer> PLAYER_COOLDOWN_TICKS = number("natural_spawn", "player_cooldown_ticks", 12000, 0, 1728000,
            "Minimum ticks between two natural portals for the same player");
    public static final Entry<Integer> MIN_DISTANCE = number("natural_spawn", "min_distance", 8, 2, 64,
            "Minimum distance from the player");
    /**
     * Each distance is clamped only against its own range (2..64 and 4..128), so the two values
     * are read independently of each other.
     */
    public static final Entry<Integer> MAX_DISTANCE = number("natural_spawn", "max_distance", 32, 4, 128,
            "Maximum distance from the player");
    public static final Entry<Integer> MAX_PORTALS_PER_PLAYER = number("natural_spawn", "max_portals_per_player", 1, 1, 16,
            "Maximum simultaneous natural portals near one player");
    /**
     * The range starts at 0 so that the "no limit" value stays reachable. The ad_astra dimensions
     * in DEFAULT_SINGLE_PORTAL default this to 1 for themselves.
     */
    public static final Entry<Integer> MAX_PORTALS_IN_DIMENSION = number("natural_spawn", "max_portals_in_dimension", 0, 0, 1000,
            "Maximum natural portals open at the same time in the whole dimension, whoever they were opened for. 0 means no limit");
    public static final Entry<Double> AIR_SPAWN_CHANCE = decimal("natural_spawn", "air_spawn_chance", 0.6, 0, 1,
            "Part of the natural portals that open in the air instead of near the ground (0 for never, 1 for always). "
                    + "Not under a roof: the nether and the caves worlds like the Otherside have none");
    /**
     * Clamped to 1..64, independently of AIR_MAX_HEIGHT below.
     */
    public static final Entry<Integer> AIR_MIN_HEIGHT = number("natural_spawn", "air_min_height", 4, 1, 64,
            "Lowest height above the ground, in blocks, of a portal that opens in the air");
    public static final Entry<Integer> AIR_MAX_HEIGHT = number("natural_spawn", "air_max_height", 24, 2, 128,
            "Highest height above the ground, in blocks, of a portal that opens in the air");
    /**
     * The key "tiers" is also the one looked up in dimension and biome sections. This global value
     * is what a place without tiers of its own falls back to.
     */
    public static final Entry<List<String>> TIERS = list("natural_spawn", "tiers",
            List.of("tier_one", "tier_two", "tier_three"),
            "Raid tiers a natural portal can have: tier_one to tier_seven");
    public static final Entry<List<String>> NATURAL_SPAWNS = list("natural_spawn", "natural_spawns", List.of(),
            "Optional portal descriptions for natural portals, one is picked at random. Same words as the command: "
                    + "<pokemon|random> <tier|random> <color|auto> <attributes...>, for example \"random 3 fire\" or "
                    + "\"arcanine 5 auto level=90 shiny=true\". Empty means a fully random portal using the tiers above");

    // ---- the portal itself ----
    public static final Entry<Integer> LIFETIME_TICKS = number("portal", "lifetime_ticks", 6000, 100, 1728000,
            "Default ticks before an unused portal fades away (a running raid keeps it open)");
    public static final Entry<Boolean> VARY_COLOR = bool("portal", "vary_color_by_tier_and_rarity", true,
            "Portal color follows the raid type (one palette per Pokemon type). When true it is also nudged by the tier "
                    + "(higher is richer and brighter) and by how rare the Pokemon is (rarer is more golden and radiant)");
    public static final Entry<Boolean> ALLOW_PLAYER_DELETE = bool("portal", "allow_player_delete", true,
            "Left click removes a portal");
    /**
     * Lives in the "access" section although it sits among the portal settings. render groups
     * entries by section in order of first use, so the file gets [portal] with every "portal" key
     * first, then [access]. The text parser only checks the quotes, so the word itself is not
     * validated here.
     */
    public static final Entry<String> PORTAL_ACCESS = text("access", "portal_access", "claims",
            "Who can use a portal that was opened on purpose (command, trigger item, key item). Natural portals are always for everybody. "
                    + "everyone: anybody. owner: only the player it was opened for. claims: that player plus the ones they set in "
                    + "FTB Teams (members and allies, FTB Chunks included), Open Parties and Claims (party members and allied parties) "
                    + "and Flan (when the portal stands in their claim and the claim lets a player interact with blocks). Those mods are not needed");
    public static final Entry<Boolean> OPS_BYPASS = bool("access", "ops_bypass", true,
            "Operators can always use any portal");
    /**
     * Section "portal", so it is written under [portal] with the earlier portal keys, not after
     * the access settings.
     */
    public static final Entry<Boolean> ALLOW_IN_RAID_DIMENSION = bool("portal", "allow_in_raid_dimension", false,
            "Allow opening a portal inside the raid dimension (command, trigger items and key items). Off by default, it causes bugs");

    public static final Entry<Boolean> ENTER_WHEN_CLOSE = bool("portal", "enter_when_close", true,
            "A player who gets close to a portal goes in, without having to click");
    /**
     * Clamped to 0.5..6. The range line in the file reads "0.5 ~ 6.0" because the bounds are
     * concatenated as doubles.
     */
    public static final Entry<Double> ENTER_DISTANCE = decimal("portal", "enter_distance", 1.5, 0.5, 6,
            "How close to the portal (in blocks, from the player to the center) a player has to be to go in. It grows a little with the size of the portal");

    public static final Entry<Boolean> NOTIFY_PLAYER = bool("portal", "notify_player", true,
            "Tell the player when a portal opens nearby");

    // ---- items that open a portal ----
    public static final Entry<List<String>> TRIGGER_ITEMS = list("items", "trigger_items",
            List.of("minecraft:nether_star | random 5 auto shiny=true"),
            "Items that open a portal on right click (one is used up, creative mode keeps it). Each entry is "
                    + "\"<item or #tag> | <portal description>\" with the same words as the command, "
                    + "for example \"minecraft:ender_eye | random 3 auto\" or \"minecraft:nether_star | mewtwo 5 psychic level=100 shiny=true\"");

    // ---- Myths and Legends ----
    public static final Entry<Boolean> MYTHIC_ENABLED = bool("myths_and_legends", "enabled", true,
            "When the mod Myths and Legends is installed, its key items (Tidal Bell, Eon Ticket, "
                    + "Reveal Glass...) open a legendary raid of the tier below with the Pokemon linked to the item, anywhere and in any biome. "
                    + "Nothing happens without that mod, it is not needed");
    /**
     * Read as a quoted string; the tier name is not checked against tier_one..tier_seven here.
     */
    public static final Entry<String> MYTHIC_TIER = text("myths_and_legends", "tier", "tier_seven",
            "Tier of the raid opened by a key item, tier_one to tier_seven");
    public static final Entry<Boolean> MYTHIC_CONSUME = bool("myths_and_legends", "consume_item", true,
            "Use up one key item each time (creative mode keeps it)");
    /**
     * Any quoted word is accepted here; only all, nearby, player and none are described to the
     * user.
     */
    public static final Entry<String> MYTHIC_ANNOUNCE = text("myths_and_legends", "announce", "all",
            "Who reads \"A Legendary wormhole appeared\" in the chat when a key item opens a portal: "
                    + "all (every player of the server), nearby (the players of the dimension), player (only the one who used the item) or none");
    /**
     * Same 100..1728000 range as lifetime_ticks, but a separate key in its own section.
     */
    public static final Entry<Integer> MYTHIC_LIFETIME_TICKS = number("myths_and_legends", "lifetime_ticks", 36000, 100, 1728000,
            "Ticks before an unused legendary portal fades away, longer than the usual portals (a running raid keeps it open)");
    public static final Entry<Integer> MYTHIC_COOLDOWN_TICKS = number("myths_and_legends", "cooldown_ticks", 6000, 0, 1728000,
            "Minimum ticks between two raids opened with key items by the same player");

    // ---- Ultra Beasts ----
    public static final Entry<Boolean> ULTRA_ENABLED = bool("ultra_beasts", "enabled", true,
            "Natural portals can be Ultra Beast portals (Pokemon with the ultra_beast label, they are never "
                    + "part of an ordinary random draw). Needs no other mod");
    /**
     * A plain quoted string like MYTHIC_TIER, not clamped or matched against the tier names here.
     */
    public static final Entry<String> ULTRA_MIN_TIER = text("ultra_beasts", "min_tier", "tier_six",
            "The lowest tier of a natural portal that can be an Ultra Beast one, tier_one to tier_seven. "
                    + "The tiers a dimension can draw are set in its natural_spawn part, so for example it has to list tier_six or tier_seven");
    /**
     * Stored as raw strings; the "|" between place and chance is not split or checked by this
     * class.
     */
    public static final Entry<List<String>> ULTRA_LOCATIONS = list("ultra_beasts", "locations",
            List.of("minecraft:the_end | 0.000001", "minecraft:deep_dark | 0.00001", "deeperdarker:otherside | 0.00001"),
            "Where an Ultra Beast portal can open and the chance for it, one \"<dimension or biome> | <chance>\" per line. "
                    + "The chance is for each natural portal of a high enough tier, on top of the chance that a portal opens and that it has that tier. "
                    + "0.000001 is 1 in a million, 1/100000 works too. Nowhere else than these places");

    // ---- Pokemon ----
    public static final Entry<List<String>> ALLOWED_POKEMON = list("pokemon", "allowed_pokemon", List.of(),
            "Legendary, mythical, ultra beast and paradox Pokemon never come out of a random draw "
                    + "(natural portals, trigger items, \"random\" in the command). List here the ones that may, "
                    + "for example \"mewtwo\" or \"cobblemon:rayquaza\". Naming a Pokemon in the command always works");
    /**
     * Both pokemon lists default to empty, so by default no special Pokemon is allowed and none is
     * disabled.
     */
    public static final Entry<List<String>> DISABLED_POKEMON = list("pokemon", "disabled_pokemon", List.of(),
            "Pokemon that never come out of a random draw, whatever they are. When a Pokemon is in both lists, this one wins");

    // ---- per dimension overrides ----
    // The settings below can be set again in a dimension's own section to
    // change that dimension only. Left commented out, the dimension's default
    // or the global value above is used.
    private static final Entry<Boolean> DIMENSION_ENABLED = new Entry<>("", "enabled",
            "Natural portals in this dimension", true, null, boolParser(), false);

    /**
     * The keys a dimension section may set, matched by key name only, and also the order of the
     * lines written in each dimension section. DIMENSION_ENABLED is built with listed false, so it
     * is not in ENTRIES, has no global section and is only read from dimension sections.
     */
    private static final List<Entry<?>> OVERRIDABLE = List.of(
            DIMENSION_ENABLED, CHECK_INTERVAL_TICKS, SPAWN_CHANCE, PLAYER_COOLDOWN_TICKS, MIN_DISTANCE,
            MAX_DISTANCE, MAX_PORTALS_PER_PLAYER, MAX_PORTALS_IN_DIMENSION, AIR_SPAWN_CHANCE,
            AIR_MIN_HEIGHT, AIR_MAX_HEIGHT, TIERS, NATURAL_SPAWNS);

    /**
     * Insertion-ordered. Its keys also decide which dimensions are enabled by default (see the
     * Dimension constructor), not only their tiers.
     */
    private static final Map<String, List<String>> DEFAULT_DIMENSION_TIERS = new LinkedHashMap<>();

    static {
        // Dimensions with their own default tiers; these and minecraft:overworld
        // have natural portals enabled by default.
        DEFAULT_DIMENSION_TIERS.put("minecraft:the_nether", List.of("tier_two", "tier_three", "tier_four"));
        DEFAULT_DIMENSION_TIERS.put("minecraft:the_end", List.of("tier_three", "tier_four", "tier_five"));
        DEFAULT_DIMENSION_TIERS.put("aether:the_aether", List.of("tier_two", "tier_three", "tier_four"));
        DEFAULT_DIMENSION_TIERS.put("deeperdarker:otherside",
                List.of("tier_one", "tier_two", "tier_three", "tier_four", "tier_five", "tier_six", "tier_seven"));
        DEFAULT_DIMENSION_TIERS.put("twilightforest:twilight_forest", List.of("tier_two", "tier_four", "tier_six"));
        DEFAULT_DIMENSION_TIERS.put("ad_astra:moon", List.of("tier_one", "tier_two"));
        DEFAULT_DIMENSION_TIERS.put("ad_astra:mars", List.of("tier_two", "tier_three"));
        DEFAULT_DIMENSION_TIERS.put("ad_astra:mercury", List.of("tier_three", "tier_four"));
        DEFAULT_DIMENSION_TIERS.put("ad_astra:venus", List.of("tier_three", "tier_four"));
        DEFAULT_DIMENSION_TIERS.put("ad_astra:glacio", List.of("tier_four", "tier_five"));
    }

    /**
     * These dimensions default max_portals_in_dimension to 1 instead of the global value.
     */
    private static final Set<String> DEFAULT_SINGLE_PORTAL =
            Set.of("ad_astra:moon", "ad_astra:mars", "ad_astra:mercury", "ad_astra:venus", "ad_astra:glacio");

    /**
     * Empty, so the static block below creates no biome at startup; biomes exist only once the
     * file names them.
     */
    private static final Map<String, List<String>> DEFAULT_BIOME_TIERS = Map.of();

    /**
     * The settings of one dimension (or biome): its tiers, the chance of a
     * portal there, enabled or not. A setting it does not give comes from the
     * global ones above.
     */
    public static final class Dimension {
        /**
         * Also the name written in the section header, inside quotes.
         */
        private final String id;
        /**
         * Values parsed from this dimension's section in the file; only successfully parsed values
         * are stored.
         */
        private final Map<String, Object> overrides = new LinkedHashMap<>();
        /**
         * Built-in defaults filled by the constructor; these sit between the file overrides and
         * the global value.
         */
        private final Map<String, Object> defaults = new LinkedHashMap<>();

        /**
         * Used for every dimension, so the dimension default tables apply.
         */
        private Dimension(String id) {
            this(id, DEFAULT_DIMENSION_TIERS);
        }

        /**
         * Compares the map by identity: only a call with DEFAULT_DIMENSION_TIERS itself counts as
         * a dimension, so biomes built with DEFAULT_BIOME_TIERS or Map.of() never get enabled or
         * single-portal defaults. For example "ad_astra:moon" gets tiers one and two, enabled and
         * a limit of 1; "minecraft:overworld" gets only enabled; an unlisted id gets nothing.
         */
        private Dimension(String id, Map<String, List<String>> defaultTiers) {
            this.id = id;
            if (defaultTiers.containsKey(id)) {
                defaults.put(TIERS.key, defaultTiers.get(id));
            }
            if ((DEFAULT_DIMENSION_TIERS.containsKey(id) || id.equals("minecraft:overworld"))
                    && defaultTiers == DEFAULT_DIMENSION_TIERS) {
                defaults.put("enabled", true);
            }
            if (DEFAULT_SINGLE_PORTAL.contains(id) && defaultTiers == DEFAULT_DIMENSION_TIERS) {
                defaults.put(MAX_PORTALS_IN_DIMENSION.key, 1);
            }
        }

        /** The value of the setting here, its own default, or the global one. */
        @SuppressWarnings("unchecked")
        public <T> T get(Entry<T> global) {
            // Looks up by key name only. For example get(TIERS) on "minecraft:the_end" with no
            // override returns its default list of tiers three to five instead of the global list.
            Object own = this.overrides.get(global.key);
            if (own == null) {
                own = this.defaults.get(global.key);
            }
            // The unchecked cast holds because every stored value came from the same-key entry's
            // parser or from a default of that type.
            return own != null ? (T) own : global.get();
        }

        /**
         * Separate from get(DIMENSION_ENABLED), whose global fallback is that entry's true. Here a
         * dimension with neither an override nor a default is disabled.
         */
        public boolean enabled() {
            Object own = this.overrides.get("enabled");
            if (own == null) {
                own = this.defaults.get("enabled");
            }
            // So a dimension found only at runtime, such as a modded one not in the tables, has no
            // natural portals until its section says enabled = true.
            return own != null ? (boolean) own : false;
        }

        /** The dimension's own tiers, or null when it has none. */
        @SuppressWarnings("unchecked")
        public @Nullable List<String> tiersOrNull() {
            // Unlike get(TIERS), never falls back to the global list, so null tells a caller that
            // this place sets no tiers of its own.
            Object own = this.overrides.get(TIERS.key);
            if (own == null) {
                own = this.defaults.get(TIERS.key);
            }
            return (List<String>) own;
        }
    }

    /**
     * Insertion order is the order of the dimension sections in the file. Entries come from
     * dimension(), discoverDimensions and read.
     */
    private static final Map<String, Dimension> DIMENSION_SETTINGS = new LinkedHashMap<>();

    /** The settings of a dimension, created on the fly from the defaults. */
    public static synchronized Dimension dimension(String id) {
        // Creating a dimension here does not write the file; its section appears at the next
        // write.
        return DIMENSION_SETTINGS.computeIfAbsent(id, Dimension::new);
    }

    /** The biomes whose tiers are given (default: none), with those tiers. */
    public static synchronized Map<String, List<String>> biomeTiers() {
        // Returns a new map, so callers can keep it. Since DEFAULT_BIOME_TIERS is empty, only
        // biomes whose file section set parseable tiers are included.
        Map<String, List<String>> result = new LinkedHashMap<>();
        // BIOME_SETTINGS is declared further down; that is legal here because the method only runs
        // after class initialization.
        for (Map.Entry<String, Dimension> entry : BIOME_SETTINGS.entrySet()) {
            List<String> tiers = entry.getValue().tiersOrNull();
            if (tiers != null) {
                result.put(entry.getKey(), tiers);
            }
        }
        return result;
    }

    /**
     * Filled from DEFAULT_BIOME_TIERS below and by read for every biome section carrying a tiers
     * key.
     */
    private static final Map<String, Dimension> BIOME_SETTINGS = new LinkedHashMap<>();

    static {
        // Runs after DEFAULT_DIMENSION_TIERS, DEFAULT_SINGLE_PORTAL and DEFAULT_BIOME_TIERS are
        // set, which the Dimension constructor reads.
        for (String biome : DEFAULT_BIOME_TIERS.keySet()) {
            BIOME_SETTINGS.put(biome, new Dimension(biome, DEFAULT_BIOME_TIERS));
        }
    }

    /** The settings of a biome, null when it brings none over its dimension. */
    public static synchronized @Nullable Dimension biome(String id) {
        // Plain lookup with no creation, unlike dimension(id).
        return BIOME_SETTINGS.get(id);
    }

    /** Dimensions known only after startup get their section written right away. */
    public static synchronized void discoverDimensions(Collection<String> ids) {
        // Tracks whether anything is new, so an unchanged list causes no disk write.
        boolean added = false;
        for (String id : ids) {
            if (!DIMENSION_SETTINGS.containsKey(id)) {
                DIMENSION_SETTINGS.put(id, new Dimension(id));
                added = true;
            }
        }
        // file is null until load runs. Dimensions discovered before that are only kept in memory
        // and written by load's own write.
        if (added && file != null) {
            write();
        }
    }

    /**
     * One setting: its place in the file, its display text and its current value.
     */
    public static final class Entry<T> {
        private final String section;
        /**
         * Combined with the section for global lookups ("portal.lifetime_ticks"), and used alone
         * inside dimension and biome sections.
         */
        private final String key;
        private final String comment;
        /**
         * Written as the "Default:" line, and the starting value until the file changes it.
         */
        private final T fallback;
        /**
         * Display text only; clamping is done by the parser. Null means no "Range:" line is
         * written.
         */
        private final String range;
        private final Parser<T> parser;
        /**
         * Replaced only by apply when the file holds a parseable value, otherwise the fallback or
         * an earlier value stays.
         */
        private T value;

        private Entry(String section, String key, String comment, T fallback, String range, Parser<T> parser,
                boolean listed) {
            this.section = section;
            this.key = key;
            this.comment = comment;
            this.fallback = fallback;
            this.range = range;
            this.parser = parser;
            this.value = fallback;
            // False only for DIMENSION_ENABLED, which keeps it out of the global sections.
            if (listed) {
                ENTRIES.add(this);
            }
        }

        public T get() {
            return this.value;
        }
    }

    /**
     * parse returns null for input it rejects; callers then keep the value they already had.
     * format must give back text that parse accepts.
     */
    private interface Parser<T> {
        T parse(String raw);

        String format(T value);
    }

    private static Entry<Integer> number(String section, String key, int fallback, int min, int max, String comment) {
        return new Entry<>(section, key, comment, fallback, min + " ~ " + max, new Parser<>() {
            @Override
            public Integer parse(String raw) {
                try {
                    // Out-of-range numbers are clamped, not rejected: "99999" for min_distance
                    // gives 64. Non-integers such as "1.5" or "abc" throw and give null.
                    return Math.max(min, Math.min(max, Integer.parseInt(raw)));
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            @Override
            public String format(Integer value) {
                return Integer.toString(value);
            }
        }, true);
    }

    private static Entry<Double> decimal(String section, String key, double fallback, double min, double max,
            String comment) {
        return new Entry<>(section, key, comment, fallback, min + " ~ " + max, new Parser<>() {
            @Override
            public Double parse(String raw) {
                try {
                    // Example: spawn_chance = 0.02 stays 0.02, while 5 becomes 1.0.
                    return Math.max(min, Math.min(max, Double.parseDouble(raw)));
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            @Override
            public String format(Double value) {
                return Double.toString(value);
            }
        }, true);
    }

    private static Parser<Boolean> boolParser() {
        return new Parser<>() {
            @Override
            public Boolean parse(String raw) {
                // Exact, case-sensitive match; "True" or "yes" is rejected.
                if (raw.equals("true")) {
                    return true;
                }
                if (raw.equals("false")) {
                    return false;
                }
                return null;
            }

            @Override
            public String format(Boolean value) {
                return value.toString();
            }
        };
    }

    private static Entry<String> text(String section, String key, String fallback, String comment) {
        return new Entry<>(section, key, comment, fallback, null, new Parser<>() {
            @Override
            public String parse(String raw) {
                // Only the outer quotes are removed; backslashes inside are kept as they are, and
                // format adds quotes without escaping anything.
                if (raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
                    return raw.substring(1, raw.length() - 1);
                }
                return null;
            }

            @Override
            public String format(String value) {
                return "\"" + value + "\"";
            }
        }, true);
    }

    private static Entry<Boolean> bool(String section, String key, boolean fallback, String comment) {
        return new Entry<>(section, key, comment, fallback, null, boolParser(), true);
    }

    /**
     * Accepts a one-line TOML-style string array. Characters outside quotes, such as commas and
     * spaces, are skipped, and a string left open at the end is dropped. Example: ["a", "b\"c"]
     * gives [a, b"c], and [] gives an empty list.
     */
    private static Entry<List<String>> list(String section, String key, List<String> fallback, String comment) {
        return new Entry<>(section, key, comment, fallback, null, new Parser<>() {
            @Override
            public List<String> parse(String raw) {
                if (!raw.startsWith("[") || !raw.endsWith("]")) {
                    return null;
                }
                List<String> items = new ArrayList<>();
                StringBuilder current = null;
                for (int i = 1; i < raw.length() - 1; i++) {
                    char c = raw.charAt(i);
                    if (current == null) {
                        if (c == '"') {
                            current = new StringBuilder();
                        }
                    } else if (c == '\\' && i + 1 < raw.length() - 1) {
                        current.append(raw.charAt(++i));
                    } else if (c == '"') {
                        items.add(current.toString());
                        current = null;
                    } else {
                        current.append(c);
                    }
                }

                return items;
            }

            @Override
            public String format(List<String> value) {
                StringBuilder out = new StringBuilder("[");
                for (int i = 0; i < value.size(); i++) {
                    if (i > 0) {
                        out.append(", ");
                    }
                    // Backslashes are doubled before quotes are escaped, so the backslashes added
                    // for quotes are not doubled again.
                    out.append('"').append(value.get(i).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                return out.append(']').toString();
            }
        }, true);
    }

    /**
     * The path of the settings file, set by load.
     */
    private static Path file;

    /** Read the file, apply the values, then write it back whole (defaults, comments). */
    public static synchronized void load(Path path) {
        // Kept for later writes from discoverDimensions.
        file = path;
        if (Files.exists(file)) {
            try {
                // A missing file skips reading, so every entry keeps its value and the write below
                // creates the file with the defaults.
                read(Files.readAllLines(file, StandardCharsets.UTF_8));
            } catch (IOException e) {
                // Even after a failed read, the write below still runs and replaces the file with
                // the values held in memory.
                LOGGER.warn("Could not read {}, the defaults are used", file, e);
            }
        }
        // Rewriting every time adds keys and comments missing from the file and normalizes its
        // layout. Values the file held but that could not be parsed are replaced by the ones in
        // use.
        write();
    }

    private static void write() {
        try {
            // Creates the config directory on first run.
            Files.createDirectories(file.getParent());
            Files.writeString(file, render(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", file, e);
        }
    }

    private static void read(List<String> lines) {
        Map<String, String> values = new LinkedHashMap<>();
        String section = "";
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            // Commented lines are skipped, which is how a "#key = value" line in a dimension
            // section stays inactive.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A header keeps its quotes, for example dimension."minecraft:the_end". Lines before
            // any header get the empty section and the key ".key".
            if (line.startsWith("[") && line.endsWith("]") && !line.contains("=")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            // Lines without "=" that are not headers are ignored.
            int equals = line.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = line.substring(0, equals).trim();
            StringBuilder raw = new StringBuilder(line.substring(equals + 1).trim());
            // Joins a multi-line array until an unquoted "]" appears. For example "tiers = [",
            // "\"tier_one\",", "]" becomes "[ \"tier_one\", ]".
            while (raw.toString().startsWith("[") && !closed(raw.toString()) && i + 1 < lines.size()) {
                raw.append(' ').append(lines.get(++i).trim());
            }

            // A repeated key overwrites the earlier value but keeps the earlier position in the
            // map.
            values.put(section + "." + key, raw.toString());
        }

        // Only listed entries are looked up, so unknown keys are ignored, and dimension and biome
        // keys are handled below.
        for (Entry<?> entry : ENTRIES) {
            String raw = values.get(entry.section + "." + entry.key);
            if (raw != null) {
                apply(entry, raw);
            }
        }

        for (Map.Entry<String, String> pair : values.entrySet()) {
            String name = pair.getKey();
            // A bare [dimension] header names no dimension, so its keys are skipped.
            if (!name.startsWith("dimension.") || name.lastIndexOf('.') < "dimension.".length()) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            // For dimension."minecraft:the_end".tiers the last dot precedes "tiers", so the id is
            // minecraft:the_end once its quotes are removed.
            String id = name.substring("dimension.".length(), dot).replace("\"", "");
            String key = name.substring(dot + 1);
            // Any id found in the file gets a Dimension, so its section is written again even when
            // that dimension is not loaded.
            Dimension dimension = DIMENSION_SETTINGS.computeIfAbsent(id, Dimension::new);
            // Keys outside OVERRIDABLE are dropped without a warning.
            for (Entry<?> entry : OVERRIDABLE) {
                if (entry.key.equals(key)) {
                    override(dimension, entry, pair.getValue());
                }
            }
        }

        // Biome sections only carry the tiers.
        for (Map.Entry<String, String> pair : values.entrySet()) {
            String name = pair.getKey();
            if (!name.startsWith("biome.") || name.lastIndexOf('.') < "biome.".length()) {
                continue;
            }
            int dot = name.lastIndexOf('.');
            String id = name.substring("biome.".length(), dot).replace("\"", "");
            // Any key other than tiers in a biome section is ignored.
            if (!name.substring(dot + 1).equals(TIERS.key)) {
                continue;
            }
            // Map.of() gives a biome no default tiers, no enabled default and no portal limit.
            Dimension biome = BIOME_SETTINGS.computeIfAbsent(id, key -> new Dimension(key, Map.of()));
            override(biome, TIERS, pair.getValue());
        }
    }

    /**
     * On a parse failure nothing is stored, so get keeps using an earlier override, the built-in
     * default or the global value.
     */
    private static <T> void override(Dimension dimension, Entry<T> entry, String raw) {
        T parsed = entry.parser.parse(raw);
        if (parsed == null) {
            LOGGER.warn("Invalid value for {} in dimension {}: {}. The global value is used", entry.key, dimension.id, raw);
        } else {
            dimension.overrides.put(entry.key, parsed);
        }
    }

    /**
     * True once an unquoted "]" is found, skipping the character after each backslash. ["a]b" is
     * not closed yet; ["a]b"] is, at its last character.
     */
    private static boolean closed(String raw) {
        boolean quoted = false;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ']' && !quoted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Global counterpart of override: a rejected value leaves the current value in place.
     */
    private static <T> void apply(Entry<T> entry, String raw) {
        T parsed = entry.parser.parse(raw);
        if (parsed == null) {
            LOGGER.warn("Invalid value for {}.{}: {}. The default is used", entry.section, entry.key, raw);
        } else {
            entry.value = parsed;
        }
    }

    private static String render() {
        StringBuilder out = new StringBuilder();
        // Insertion order of first use gives natural_spawn, portal, access, items,
        // myths_and_legends, ultra_beasts, pokemon.
        Map<String, List<Entry<?>>> sections = new LinkedHashMap<>();
        for (Entry<?> entry : ENTRIES) {
            sections.computeIfAbsent(entry.section, key -> new ArrayList<>()).add(entry);
        }

        boolean first = true;
        for (Map.Entry<String, List<Entry<?>>> section : sections.entrySet()) {
            if (!first) {
                out.append('\n');
            }
            first = false;
            out.append('[').append(section.getKey()).append("]\n");
            for (Entry<?> entry : section.getValue()) {
                out.append("\t#").append(entry.comment).append('\n');
                // Shows the fallback, while the value line below shows the value in use, which
                // differs when the file set one.
                out.append("\t# Default: ").append(format(entry, entry.fallback)).append('\n');
                if (entry.range != null) {
                    out.append("\t# Range: ").append(entry.range).append('\n');
                }
                out.append('\t').append(entry.key).append(" = ").append(format(entry, entry.value)).append('\n');
            }
        }

        for (Dimension dimension : DIMENSION_SETTINGS.values()) {
            // The id is quoted because ids contain a colon; read removes those quotes again.
            out.append("\n[dimension.\"").append(dimension.id).append("\"]\n");
            out.append("\t#Settings of this dimension only. Remove the # of a line to change it here, the global value is used otherwise\n");
            for (Entry<?> entry : OVERRIDABLE) {
                Object own = dimension.overrides.get(entry.key);
                // File overrides are written active, so they survive the next load.
                if (own != null) {
                    out.append('\t').append(entry.key).append(" = ").append(format(entry, own)).append('\n');
                } else {
                    // Other keys are written commented out with the value in effect, its own
                    // default or the global one, so removing the # changes nothing at first.
                    // enabled goes through enabled() because get would fall back to true.
                    Object shown = entry == DIMENSION_ENABLED ? dimension.enabled() : dimension.get(entry);
                    out.append("\t#").append(entry.key).append(" = ").append(format(entry, shown)).append('\n');
                }
            }
        }

        for (Dimension biome : BIOME_SETTINGS.values()) {
            out.append("\n[biome.\"").append(biome.id).append("\"]\n");
            out.append("\t#The tiers drawn in this biome, whatever its dimension says. Remove the # to change them\n");
            List<String> tiers = biome.tiersOrNull();
            // A biome without its own tiers shows the global list, commented out.
            String shown = format(TIERS, tiers == null ? TIERS.value : tiers);
            // Only a tiers value read from the file is written active; a biome whose tiers failed
            // to parse is written commented out.
            if (biome.overrides.containsKey(TIERS.key)) {
                out.append("\t").append(TIERS.key).append(" = ").append(shown).append('\n');
            } else {
                out.append("\t#").append(TIERS.key).append(" = ").append(shown).append('\n');
            }
        }

        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> String format(Entry<T> entry, Object value) {
        return entry.parser.format((T) value);
    }

    private PortalConfig() {
    }
}
