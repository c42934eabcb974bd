// Stand-in for Minecraft: what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks and items are not used up. */
    public boolean instabuild;
    /**
     * Minecraft also tracks flying, mayBuild and speeds.
     */
    public boolean mayfly;
    public boolean invulnerable;
}
