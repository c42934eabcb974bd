package io.github.callenor.raidportals;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The visual palette of a portal: a main, a second and a glow color.
 *
 * <p>A palette is either a named type or a custom "#main", "#main,#second" or
 * "#main,#second,#glow"; missing colors are derived from the main one.</p>
 */
public record PortalPalette(int main, int second, int glow) {

    /** The default blue appearance. */
    public static final PortalPalette WORMHOLE = new PortalPalette(0x2E6FE0, 0x3FD0F0, 0xBFE8FF);

    /** The gold of an exceptional individual, for "boss" mode. */
    private static final int GOLD = 0xF5D44A;

    /** The named palettes: the wormhole and one per type. */
    private static final Map<String, PortalPalette> NAMED = new LinkedHashMap<>();

    static {
        // Insertion order is kept, so suggestions list the wormhole first and then the types in
        // this order.
        NAMED.put("wormhole", WORMHOLE);
        NAMED.put("normal", new PortalPalette(0xA8A878, 0xC6C6A7, 0xF0F0DC));
        NAMED.put("fighting", new PortalPalette(0xA33A2A, 0xE0A060, 0xF5DCC0));
        NAMED.put("flying", new PortalPalette(0x8E9FEA, 0xC0CCF8, 0xEEF1FF));
        NAMED.put("poison", new PortalPalette(0xA040A0, 0xD070D0, 0xF0D0F0));
        NAMED.put("ground", new PortalPalette(0xD4A03A, 0xF0D070, 0xFFF1C0));
        NAMED.put("rock", new PortalPalette(0x9C8A5E, 0xCDBB86, 0xEFE6C8));
        NAMED.put("bug", new PortalPalette(0x8CB82A, 0xC4E06A, 0xEAFAC0));
        NAMED.put("ghost", new PortalPalette(0x6A2EC8, 0xD83FB0, 0xE3C8FF));
        NAMED.put("steel", new PortalPalette(0x8A9AB0, 0xC0CCDA, 0xEEF3F8));
        NAMED.put("fire", new PortalPalette(0xE0502E, 0xF5A03F, 0xFFD9BF));
        NAMED.put("water", new PortalPalette(0x1F7AE0, 0x2EC4D8, 0xC8F0FF));
        NAMED.put("grass", new PortalPalette(0x2EA84A, 0x9ADC3F, 0xD9FFC8));
        NAMED.put("electric", new PortalPalette(0xF0B820, 0xFFE860, 0xFFF8C0));
        NAMED.put("psychic", new PortalPalette(0xF85888, 0xFFA0C0, 0xFFE0EE));
        NAMED.put("ice", new PortalPalette(0x4FB8E8, 0xA8E6F0, 0xEAFBFF));
        NAMED.put("dragon", new PortalPalette(0x4D54D6, 0xB35AE8, 0xDAD6FF));
        NAMED.put("dark", new PortalPalette(0x4A4A5E, 0x9A7A5A, 0xD8CFC4));
        NAMED.put("fairy", new PortalPalette(0xEE99D8, 0xFFD0F0, 0xFFF2FB));
    }

    /** The palette name closest to the RGB color "0xRRGGBB" by Euclidean distance. */
    public static String nearestName(int main) {
        // Ties keep the first entry in insertion order; an empty map would return "wormhole".
        String best = "wormhole";
        long bestDist = Long.MAX_VALUE;
        for (var entry : NAMED.entrySet()) {
            int m = entry.getValue().main();
            // Distance in plain RGB space; long arithmetic keeps the sum of squares exact.
            long dr = ((main >> 16) & 0xFF) - ((m >> 16) & 0xFF);
            long dg = ((main >> 8) & 0xFF) - ((m >> 8) & 0xFF);
            long db = (main & 0xFF) - (m & 0xFF);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = entry.getKey();
            }
        }
        return best;
    }

    /** All the named palettes (suggestions, validation). */
    public static Map<String, PortalPalette> named() {
        // The live map is returned, not a copy.
        return NAMED;
    }

    /** Parses a palette: name of a type, or custom "#main[,#second[,#glow]]" hex colors; null if invalid. */
    @Nullable
    public static PortalPalette parse(@Nullable String raw) {
        if (raw == null || raw.isBlank()) return null;
        // Lowercased before lookup, so named palettes match case-insensitively.
        String s = raw.trim().toLowerCase(Locale.ROOT);
        PortalPalette named = NAMED.get(s);
        if (named != null) return named;
        try {
            // Bad hex or extra commas are caught below; any parse failure returns null instead of
            // throwing.
            String[] parts = s.split(",");
            int main = hex(parts[0]);
            if (parts.length == 1) {
                // A single color: it becomes the dominant color, the other two are derived.
                return new PortalPalette(main, shiftHue(main, 0.08f), lighten(main, 0.5f));
            }
            int second = hex(parts[1]);
            // With two colors only the glow is derived: 50% toward white, e.g. 0x2E6FE0 becomes
            // 0x96B7EF.
            int glow = parts.length > 2 ? hex(parts[2]) : lighten(main, 0.5f);
            return new PortalPalette(main, second, glow);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Palette of a type; the Wormhole by default. */
    public static PortalPalette forType(@Nullable String type) {
        PortalPalette palette = type == null ? null : NAMED.get(type);
        return palette == null ? WORMHOLE : palette;
    }

    /**
     * Boss mode: type color whose saturation and value rise with the tier, with gold mixed
     * into the second color and white into the glow according to the rarity.
     */
    public static PortalPalette forBoss(@Nullable String type, int tier, float rarity) {
        PortalPalette base = forType(type);
        // Tier maps to t in 0..1: tier 1 gives 0, tier 7 or higher gives 1, and unset tiers (0 or
        // less) sit at 0.5.
        float t = tier <= 0 ? 0.5f : (Math.min(7, tier) - 1) / 6.0f;
        float r = Math.max(0f, Math.min(1f, rarity));
        // At t=0 saturation drops 0.08 and value 0.06; at t=1 both rise by 0.10 and 0.08.
        int main = adjust(base.main, -0.08f + 0.18f * t, -0.06f + 0.14f * t);
        // Rarity is clamped to 0..1, so at most 45% gold enters the second color and 35% white the
        // glow.
        int second = mix(base.second, GOLD, 0.45f * r);
        int glow = mix(base.glow, 0xFFFFFF, 0.35f * r);
        return new PortalPalette(main, second, glow);
    }

    /** Lighter and darker shades of the dominant color. */
    public int mainLight() {
        return shade(main, 0.25f, -0.10f);
    }

    public int mainDark() {
        return shade(main, -0.25f, 0.10f);
    }

    /** Lighter and darker shades of the secondary color. */
    public int secondLight() {
        return shade(second, 0.25f, -0.10f);
    }

    public int secondDark() {
        return shade(second, -0.25f, 0.10f);
    }

    private static int hex(String s) {
        // The '#' is optional and only the low 24 bits are kept, so extra leading digits are
        // dropped.
        return Integer.parseInt(s.trim().replace("#", ""), 16) & 0xFFFFFF;
    }

    /** Shifts the HSV saturation and value of a color by two deltas. */
    private static int adjust(int rgb, float dSat, float dVal) {
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        float s = Math.max(0f, Math.min(1f, hsb[1] + dSat));
        float v = Math.max(0f, Math.min(1f, hsb[2] + dVal));
        return Color.HSBtoRGB(hsb[0], s, v) & 0xFFFFFF;
    }

    /** Linear mix between two colors ({@code amount} = share of {@code to}). */
    private static int mix(int from, int to, float amount) {
        int r = (int) (((from >> 16) & 0xFF) * (1 - amount) + ((to >> 16) & 0xFF) * amount);
        int g = (int) (((from >> 8) & 0xFF) * (1 - amount) + ((to >> 8) & 0xFF) * amount);
        int b = (int) ((from & 0xFF) * (1 - amount) + (to & 0xFF) * amount);
        return (r << 16) | (g << 8) | b;
    }

    /** Shifts the HSV value (and saturation) of a color. */
    private static int shade(int rgb, float dVal, float dSat) {
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        float s = Math.max(0f, Math.min(1f, hsb[1] + dSat));
        // Value is scaled rather than offset, so 0.25 makes it 25% brighter and black stays black.
        float v = Math.max(0f, Math.min(1f, hsb[2] * (1f + dVal)));
        return Color.HSBtoRGB(hsb[0], s, v) & 0xFFFFFF;
    }

    /** Shifts the hue of a color (secondary color derived from a single custom color). */
    private static int shiftHue(int rgb, float delta) {
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, null);
        // The hue wraps modulo 1, so shifting 0.95 by 0.08 gives 0.03.
        return Color.HSBtoRGB((hsb[0] + delta) % 1f, hsb[1], hsb[2]) & 0xFFFFFF;
    }

    /** Mixes a color towards white (derived glow). */
    private static int lighten(int rgb, float amount) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Each channel moves the given share of its distance to 255, so 0.5 on a channel of 100
        // gives 177.
        r += (int) ((255 - r) * amount);
        g += (int) ((255 - g) * amount);
        b += (int) ((255 - b) * amount);
        return (r << 16) | (g << 8) | b;
    }
}
