// Stand-in for Minecraft: a texture made in memory from a NativeImage; can dump itself as a PNG.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
    public NativeImage getPixels() { return pixels; }
    public void setPixels(NativeImage pixels) { this.pixels = pixels; }

    /** Writes the image to {@code <folder>/<namespace>_<path with / as _>.png} and returns that file. */
    public Path dumpContents(ResourceLocation id, Path folder) throws IOException {
        Path file = folder.resolve((id.getNamespace() + "_" + id.getPath()).replace('/', '_') + ".png");
        pixels.writeToFile(file);
        return file;
    }

    @Override
    public void close() { pixels.close(); }
}
