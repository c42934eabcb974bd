// Stand-in for Minecraft: a texture known to the texture manager, with its filter flags.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    protected boolean blur;
    protected boolean mipmap;

    public void setFilter(boolean blur, boolean mipmap) {
        // No GL calls.
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
