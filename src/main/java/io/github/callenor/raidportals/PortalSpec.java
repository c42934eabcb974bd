package io.github.callenor.raidportals;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/** What a portal should summon, as written by a player - every part optional. */
public record PortalSpec(@Nullable String boss, @Nullable String tier,
                         @Nullable String color, @Nullable String pokemon) {

    /**
     * All parts null: boss, tier and color are left for the portal to decide.
     */
    public static final PortalSpec RANDOM = new PortalSpec(null, null, null, null);

    /** Tier names in order, {@code tier_one} to {@code tier_seven}. */
    private static final String[] TIER_NAMES = {
            "tier_one", "tier_two", "tier_three", "tier_four", "tier_five", "tier_six", "tier_seven"
    };

    /** "random", "any", "auto", "-" and "*" mean: let the portal decide. */
    public static PortalSpec of(@Nullable String boss, @Nullable String tier,
                                @Nullable String color, @Nullable String pokemon) {
        return new PortalSpec(
                open(boss),
                normalizeTier(open(tier)),
                open(color),
                pokemon == null || pokemon.isBlank() ? null : pokemon.trim());
    }

    /** Splits a line into boss, tier, color and the remaining text as pokemon properties. */
    public static PortalSpec parse(String text) {
        // The limit of 4 keeps any remaining spaces inside the pokemon properties, e.g. "pikachu 3
        // fire shiny=yes level=50".
        String[] parts = text.trim().split("\\s+", 4);
        return of(parts.length > 0 ? parts[0] : null,
                parts.length > 1 ? parts[1] : null,
                parts.length > 2 ? parts[2] : null,
                parts.length > 3 ? parts[3] : null);
    }

    private static @Nullable String open(@Nullable String value) {
        if (value == null || value.isBlank()) return null;
        String trimmed = value.trim();
        // Lowercases only for the comparison; other values keep their typed case.
        return switch (trimmed.toLowerCase(Locale.ROOT)) {
            case "random", "any", "auto", "-", "*" -> null;
            default -> trimmed;
        };
    }

    /**
     * Accepts a tier number (clamped to 1-7) or a name starting with {@code tier_};
     * anything else gives {@code null}.
     */
    public static @Nullable String normalizeTier(@Nullable String value) {
        if (value == null || value.isBlank()) return null;
        String name = value.trim().toLowerCase(Locale.ROOT);
        try {
            // Numbers are clamped, so "0" gives tier_one and "12" gives tier_seven.
            return tierName(Integer.parseInt(name));
        } catch (NumberFormatException ignored) {
            // Any tier_ prefix passes, even an unknown one like tier_nine; callers use tierNumber
            // to reject those.
            return name.startsWith("tier_") ? name : null;
        }
    }

    public static String tierName(int number) {
        return TIER_NAMES[Math.max(1, Math.min(TIER_NAMES.length, number)) - 1];
    }

    /** The number behind a tier, 0 when it is not a tier at all. */
    public static int tierNumber(@Nullable String tier) {
        if (tier == null) return 0;
        for (int i = 0; i < TIER_NAMES.length; i++) {
            // Matching is exact and case-sensitive, so the lowercase names from normalizeTier are
            // expected.
            if (TIER_NAMES[i].equals(tier)) return i + 1;
        }
        return 0;
    }
}
