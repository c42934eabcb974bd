// Stand-in for Minecraft: the packed overlay (hurt flash) coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0, v 10: no hurt flash. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
