package io.github.callenor.raidportals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.data.raid.RaidType;
import com.necro.raid.dens.common.registry.RaidDenRegistry;
import com.necro.raid.dens.common.registry.RaidRegistry;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** Mints a {@link RaidBoss} for any Pokémon and difficulty. */
public final class GeneratedBosses {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Greedy first group takes everything before the last "_tier_", so "mr_mime_tier_five" splits
     * as "mr_mime" and "tier_five".
     */
    private static final Pattern ID = Pattern.compile("(.+)_(tier_[a-z]+)");

    private GeneratedBosses() {
    }

    /**
     * Only ids in the raidportals namespace are minted here; datapack bosses use other namespaces.
     */
    public static boolean isGenerated(ResourceLocation id) {
        return id.getNamespace().equals("raidportals");
    }

    /** The species behind a datapack name or a full id, or null when unknown. */
    @Nullable
    public static Species species(String name) {
        // Drops any namespace so "cobblemon:pikachu" and "pikachu" resolve alike.
        var clean = name.contains(":") ? name.substring(name.indexOf(':') + 1) : name;
        try {
            return PokemonSpecies.getByName(clean.toLowerCase(Locale.ROOT));
        } catch (RuntimeException unknown) {
            return null;
        }
    }

    /** Legendaries and similar climb to tier five; everything else opens at tier three. */
    public static String defaultTier(Species species) {
        // Any one of the four labels is enough for tier five.
        for (var label : species.getLabels()) {
            if (label.equals("legendary") || label.equals("mythical") || label.equals("ultra_beast") || label.equals("paradox")) {
                return "tier_five";
            }
        }
        return "tier_three";
    }

    /** The boss a portal opens, or null when the species does not exist. */
    @Nullable
    public static ResourceLocation ensure(String pokemon, @Nullable String tierName) {
        var species = species(pokemon);
        if (species == null) {
            return null;
        }
        // A null tier falls back to the species default rather than failing.
        var tier = tierName != null ? tierName : defaultTier(species);
        // Uses the species' own identifier path, not the caller's spelling, so "Pikachu" and
        // "cobblemon:pikachu" share one id, and "Mr. Mime" gives the valid "mrmime".
        return ensure(species.getResourceIdentifier().getPath(), species, tier);
    }

    /** The boss named by a {@code raidportals:name_tier_x} id, built if it is not registered yet. */
    @Nullable
    public static ResourceLocation ensureFromId(ResourceLocation id) {
        if (!isGenerated(id)) {
            return null;
        }
        var match = ID.matcher(id.getPath());
        if (!match.matches()) {
            return null;
        }
        // The path segment is reused as the boss name, so the rebuilt id matches the one being
        // looked up.
        var species = species(match.group(1));
        return species == null ? null : ensure(match.group(1), species, match.group(2));
    }

    @Nullable
    private static ResourceLocation ensure(String name, Species species, String tierName) {
        try {
            var id = ResourceLocation.fromNamespaceAndPath("raidportals", name + "_" + tierName);
            // Registered ids return at once, so repeated calls build each boss only once.
            if (RaidRegistry.exists(id)) {
                return id;
            }
            var type = typeOf(species);
            var pokemon = new JsonObject();
            pokemon.addProperty("species", name);
            var json = new JsonObject();
            json.add("pokemon", pokemon);
            // An unknown tier name makes valueOf throw, which the catch turns into a logged null.
            json.addProperty("raid_tier", RaidTier.valueOf(tierName.toUpperCase(Locale.ROOT)).name());
            json.addProperty("raid_type", type.name());
            // Zero weight, presumably so the boss is never picked by random selection and only
            // opens on request.
            json.addProperty("weight", 0.0);
            // Point at the arena for the type when one exists.
            var arena = arenaOf(type);
            if (arena != null) {
                var den = new JsonArray();
                den.add(arena);
                json.add("den", den);
            }
            // Built through the boss's own Gson so it parses exactly like a datapack entry.
            var boss = RaidBoss.GSON.fromJson(json, RaidBoss.class);
            boss.setId(id);
            // Defaults are applied after the id is set and before registering, so the registered
            // boss is complete.
            boss.applyDefaults();
            RaidRegistry.register(boss);
            return id;
        } catch (RuntimeException e) {
            // Any failure here, an invalid id included, leaves nothing registered and yields null.
            LOGGER.error("Could not build a raid boss for {} at {}", name, tierName, e);
            return null;
        }
    }

    /** The arena for a type, or null when no such structure exists. */
    @Nullable
    private static String arenaOf(RaidType type) {
        var arena = ResourceLocation.fromNamespaceAndPath(
                "cobblemonraiddens", "raid_den/" + Names.of(type) + "arena");
        return RaidDenRegistry.isNotValidStructure(arena) ? null : arena.toString();
    }

    private static RaidType typeOf(Species species) {
        var type = species.getPrimaryType().getName().toLowerCase(Locale.ROOT);
        for (var candidate : RaidType.values()) {
            // NONE is skipped even if its name matches, so a boss always gets a real type.
            if (Names.of(candidate).equals(type) && candidate != RaidType.NONE) {
                return candidate;
            }
        }
        // Types with no matching raid type fall back to NORMAL.
        return RaidType.NORMAL;
    }
}
