// Stand-in for Cobblemon Raid Dens: the seven raid difficulty tiers.
package com.necro.raid.dens.common.data.raid;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum RaidTier implements StringRepresentable {
    TIER_ONE, TIER_TWO, TIER_THREE, TIER_FOUR, TIER_FIVE, TIER_SIX, TIER_SEVEN;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
