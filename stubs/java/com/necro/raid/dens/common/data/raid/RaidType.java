// Stand-in for Cobblemon Raid Dens: the raid types (none, the eighteen Pokémon types, stellar).
package com.necro.raid.dens.common.data.raid;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum RaidType implements StringRepresentable {
    NONE, NORMAL, FIRE, WATER, GRASS, ELECTRIC, ICE, FIGHTING, POISON, GROUND, FLYING, PSYCHIC, BUG, ROCK, GHOST,
    DRAGON, DARK, STEEL, FAIRY, STELLAR;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
