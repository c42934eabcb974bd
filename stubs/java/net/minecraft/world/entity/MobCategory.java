// Stand-in for Minecraft: the spawn categories of entities.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Minecraft has more categories, such as WATER_AMBIENT.
     */
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
