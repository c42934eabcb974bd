// Stand-in for Minecraft: a biome (known by its key only).
package net.minecraft.world.level.biome;

public final class Biome {
}
