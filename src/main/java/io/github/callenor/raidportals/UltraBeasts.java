package io.github.callenor.raidportals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Decides, when a portal rolls, whether it holds an Ultra Beast — and which one.
 *
 * <p>Chance comes from {@code ultraLocations}: each entry pairs a dimension or biome
 * id with a probability, given either directly (0..1) or as a fraction ({@code "1/10"}).
 * The first entry that matches the location and hits the roll wins.
 */
public final class UltraBeasts {

    private UltraBeasts() {}

    /** Rolls for an Ultra Beast at this position, gated by the configured minimum tier. */
    public static boolean rolls(ServerLevel level, BlockPos pos, String tier) {
        // Disabled outright, no location can roll, whatever its chance.
        if (!PortalConfig.ULTRA_ENABLED.get()) return false;
        // Tiers are compared by number, so a portal below the configured minimum tier never rolls.
        if (PortalSpec.tierNumber(tier) < PortalSpec.tierNumber(PortalConfig.ULTRA_MIN_TIER.get())) {
            return false;
        }

        String dimension = level.dimension().location().toString();
        // A biome without a registry key becomes the empty string and so matches only an entry
        // whose id is empty.
        String biome = level.getBiome(pos).unwrapKey()
                .map(key -> key.location().toString())
                .orElse("");

        // Each matching entry gets its own roll, so a place named both by dimension and by biome
        // gets two chances; order only decides which entry ends the loop.
        for (String entry : PortalConfig.ULTRA_LOCATIONS.get()) {
            int sep = entry.indexOf('|');
            // Entries without a '|' separator are skipped rather than failing the whole list.
            if (sep < 0) continue;
            String where = entry.substring(0, sep).trim();
            if (!where.equals(dimension) && !where.equals(biome)) continue;

            double chance = parseChance(entry.substring(sep + 1).trim());
            // Zero, negative or unparseable chances never consume a random draw; a chance of 1 or
            // more always hits.
            if (chance > 0 && level.getRandom().nextDouble() < chance) return true;
        }
        return false;
    }

    /** Picks a random Ultra Beast boss, or {@code null} when Cobblemon knows none. */
    @Nullable
    public static ResourceLocation boss(RandomSource random, String tier) {
        // Built fresh on each call, so disabled Pokémon and newly loaded species are honoured at
        // once.
        List<Species> beasts = new ArrayList<>();
        for (Species species : PokemonSpecies.getSpecies()) {
            if (!species.getLabels().contains("ultra_beast")) continue;
            String name = species.getName().toLowerCase(Locale.ROOT);
            // Names are lower-cased with the root locale before matching the disabled list, so the
            // check does not depend on the server's language.
            if (PortalSpawner.isListed(PortalConfig.DISABLED_POKEMON.get(), name)) continue;
            beasts.add(species);
        }
        if (beasts.isEmpty()) return null;
        // Every listed beast is equally likely; the tier is passed through unchanged.
        return GeneratedBosses.ensure(beasts.get(random.nextInt(beasts.size())).getName(), tier);
    }

    /** Accepts a probability in 0..1 or a {@code numerator/denominator} fraction. */
    static double parseChance(String value) {
        try {
            int slash = value.indexOf('/');
            // A slash at index 0 is not a fraction and falls through to a plain parse, which fails
            // and yields 0.
            if (slash > 0) {
                double numerator = Double.parseDouble(value.substring(0, slash).trim());
                double denominator = Double.parseDouble(value.substring(slash + 1).trim());
                // "1/10" gives 0.1; a zero denominator gives infinity or NaN rather than an
                // exception, and neither is caught here.
                return numerator / denominator;
            }
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // Malformed text counts as a chance of zero, so one bad entry never stops the others.
            return 0.0;
        }
    }
}
