/*
 * Textures are built lazily on first request and then served from a per-kind cache for the rest of
 * the session, so each model and colour pair is read, recoloured and registered once. A request
 * flows through get, then recolour, which reads the source PNG and the layout JSON, then ramp and
 * shade for each listed pixel.
 */
package io.github.callenor.raidportals.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import io.github.callenor.raidportals.PortalLook;
import io.github.callenor.raidportals.PortalShape;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Paints the portal model at the right colour.
 *
 * <p>Builds recoloured copies of a model's base and glow textures, one per model and
 * colour, and registers them as dynamic textures. The regions of the kinds listed in
 * the model's layout file are remapped from their greyscale level, within the layout's
 * luma range, onto a four-stop ramp built from the portal's main colour.
 */
public final class PortalTextures {

    private static final int LEVEL = 240;

    /**
     * Separate maps for body and glow, because the key holds only the model and colour, not which
     * texture kind it is.
     */
    private static final Map<Long, ResourceLocation> BASE = new HashMap<>();
    private static final Map<Long, ResourceLocation> GLOW = new HashMap<>();

    private PortalTextures() {}

    /** The recoloured body texture. */
    public static ResourceLocation base(PortalShape shape) {
        return get(shape, BASE, false);
    }

    /** The recoloured glow mask. */
    public static ResourceLocation glow(PortalShape shape) {
        return get(shape, GLOW, true);
    }

    private static ResourceLocation get(PortalShape shape, Map<Long, ResourceLocation> cache, boolean emissive) {
        int model = PortalLook.modelFor(shape.getTier());
        // Four bits per channel, so near shades share one texture.
        int rgb = shape.getPalette().main() & 0xF0F0F0;
        // Model number above bit 24, colour below. For example, model 2 with main colour 0x3A7FC4
        // quantizes to 0x3070C0 and gives key 0x23070C0.
        long key = (long) model << 24 | rgb;
        ResourceLocation hit = cache.get(key);
        if (hit != null) return hit;

        // Integer.toHexString drops leading zeros, so colour 0x0010F0 gives the suffix 10f0.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("raidportals",
                "portal/" + (emissive ? "glow_" : "base_") + model + "_" + Integer.toHexString(rgb));
        // If reading, parsing or registering fails, nothing is cached and the exception
        // propagates, so the next call for the same key tries again.
        try {
            DynamicTexture texture = new DynamicTexture(recolour(model, emissive, rgb));
            texture.setFilter(false, false);
            Minecraft.getInstance().getTextureManager().register(id, texture);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot build the texture of the portal model " + model, e);
        }
        // Cached only after registration succeeds, so a key never points at an unregistered id.
        cache.put(key, id);
        return id;
    }

    private static NativeImage recolour(int model, boolean emissive, int rgb) throws IOException {
        ResourceLocation source = ResourceLocation.fromNamespaceAndPath("raidportals",
                "textures/entity/wormhole_" + model + (emissive ? "_glowmask" : "") + ".png");
        ResourceLocation layoutFile = ResourceLocation.fromNamespaceAndPath("raidportals",
                "portal/layout_" + model + ".json");

        NativeImage image;
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(source)) {
            image = NativeImage.read(in);
        }

        JsonObject layout;
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(layoutFile)) {
            layout = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        Set<String> kinds = new HashSet<>();
        // Regions whose kind is not listed here keep their source pixels unchanged.
        for (JsonElement kind : layout.getAsJsonArray("recolour_kinds")) {
            kinds.add(kind.getAsString());
        }
        // The first value is the greyscale level that maps to the darkest stop, and the second is
        // the level that maps to the lightest.
        JsonArray range = layout.getAsJsonArray("luma_range");
        float lumaLow = range.get(0).getAsFloat();
        float lumaHigh = range.get(1).getAsFloat();

        int[][] ramp = ramp(rgb);

        for (JsonElement element : layout.getAsJsonArray("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (!kinds.contains(region.get("kind").getAsString())) continue;

            int x0 = region.get("x").getAsInt();
            int y0 = region.get("y").getAsInt();
            // The region's far edge is clipped to the image size; the start corner is used as
            // given.
            int x1 = Math.min(image.getWidth(), x0 + region.get("w").getAsInt());
            int y1 = Math.min(image.getHeight(), y0 + region.get("h").getAsInt());
            for (int y = y0; y < y1; y++) {
                for (int x = x0; x < x1; x++) {
                    image.setPixelRGBA(x, y, shade(image.getPixelRGBA(x, y), lumaLow, lumaHigh, ramp));
                }
            }
        }

        return image;
    }

    /** Four stops: a shadow of the colour, the colour itself, and two lighter tints. */
    private static int[][] ramp(int rgb) {
        // For 0x3070C0, the base is (48,112,192), the shadow is (22,50,86) after 55% toward black,
        // and the first tint is (141,176,220) after 45% toward white.
        int[] base = {rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF};
        return new int[][] {
                mix(base, 0, 0.55F),
                base,
                mix(base, 255, 0.45F),
                mix(base, 255, 0.88F)
        };
    }

    private static int[] mix(int[] base, int toward, float amount) {
        return new int[] {
                Math.round(base[0] + (toward - base[0]) * amount),
                Math.round(base[1] + (toward - base[1]) * amount),
                Math.round(base[2] + (toward - base[2]) * amount)
        };
    }

    private static int shade(int abgr, float lumaLow, float lumaHigh, int[][] ramp) {
        int alpha = abgr >>> 24;
        // Fully transparent pixels are left alone.
        if (alpha == 0) return abgr;

        // Luma of the pixel, read in ABGR order.
        float luma = 0.299F * (abgr & 0xFF) + 0.587F * (abgr >> 8 & 0xFF) + 0.114F * (abgr >> 16 & 0xFF);
        // For example, with a luma range of 40 to 200, a luma of 120 gives t 0.5, position 1.5 and
        // frac 0.5, which lands halfway between the base colour and the first tint.
        float t = Math.max(0.0F, Math.min(1.0F, (luma - lumaLow) / (lumaHigh - lumaLow)));
        float position = t * (ramp.length - 1);
        // At t 1 the position is 3, so low is clamped to 2 and frac becomes 1, which yields
        // exactly the last stop instead of indexing past the ramp.
        int low = Math.min((int) position, ramp.length - 2);
        float frac = position - low;

        int red = Math.round(ramp[low][0] + (ramp[low + 1][0] - ramp[low][0]) * frac);
        int green = Math.round(ramp[low][1] + (ramp[low + 1][1] - ramp[low][1]) * frac);
        int blue = Math.round(ramp[low][2] + (ramp[low + 1][2] - ramp[low][2]) * frac);
        // Packed back in ABGR order, with the source pixel's alpha kept.
        return alpha << 24 | blue << 16 | green << 8 | red;
    }
}
