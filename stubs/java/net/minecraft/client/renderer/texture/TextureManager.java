// Stand-in for Minecraft: textures by id: registered ones, and files under assets/ loaded on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> registered = new LinkedHashMap<>();
    private final Map<ResourceLocation, AbstractTexture> loaded = new HashMap<>();
    private final ResourceManager resources;

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    public void register(ResourceLocation id, AbstractTexture texture) {
        // Replacing an id leaves the old texture open here, while Minecraft closes the texture it
        // replaces.
        registered.put(id, texture);
    }

    public AbstractTexture getTexture(ResourceLocation id) {
        AbstractTexture texture = registered.get(id);
        if (texture != null) return texture;
        // A missing or unreadable file throws here, while Minecraft logs a warning and returns its
        // missing-texture placeholder.
        return loaded.computeIfAbsent(id, file -> {
            try (InputStream in = resources.open(file)) {
                return new DynamicTexture(NativeImage.read(in));
            } catch (IOException e) {
                throw new UncheckedIOException("Missing texture " + file, e);
            }
        });
    }

    /**
     * Writes every registered in-memory texture to {@code <folder>/<namespace>_<path, / as _>.png}; prints each
     * file with its main shades.
     */
    public void dumpAllSheets(Path folder) {
        try {
            Files.createDirectories(folder);
            for (Map.Entry<ResourceLocation, AbstractTexture> entry : registered.entrySet()) {
                if (!(entry.getValue() instanceof DynamicTexture texture)) continue;
                ResourceLocation id = entry.getKey();
                NativeImage image = texture.getPixels();
                Path file = folder.resolve((id.getNamespace() + "_" + id.getPath()).replace('/', '_') + ".png");
                image.writeToFile(file);
                System.out.println("wrote " + file + " (" + id + ", " + image.getWidth() + "x" + image.getHeight()
                        + "): " + shades(image));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The most used opaque colours as #rrggbb, most used first. */
    private static String shades(NativeImage image) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int abgr = image.getPixelRGBA(x, y);
                if (abgr >>> 24 == 0) continue;
                counts.merge((abgr & 0xFF) << 16 | abgr & 0xFF00 | abgr >> 16 & 0xFF, 1, Integer::sum);
            }
        }
        return counts.entrySet().stream()
                .sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed())
                .limit(6)
                .map(e -> String.format("#%06x x%d", e.getKey(), e.getValue()))
                .collect(Collectors.joining(" "));
    }
}
