// Stand-in for Cobblemon Raid Dens: the raid crystal block with its tier, type, active and reset properties.
package com.necro.raid.dens.common.blocks.block;

import com.necro.raid.dens.common.data.raid.RaidTier;
import com.necro.raid.dens.common.data.raid.RaidType;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RaidCrystalBlock extends Block {
    public static final EnumProperty<RaidTier> RAID_TIER = EnumProperty.create("raid_tier", RaidTier.class);
    public static final EnumProperty<RaidType> RAID_TYPE = EnumProperty.create("raid_type", RaidType.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty CAN_RESET = BooleanProperty.create("can_reset");

    public RaidCrystalBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(RAID_TIER, RaidTier.TIER_ONE)
                .setValue(RAID_TYPE, RaidType.NONE)
                .setValue(ACTIVE, true)
                .setValue(CAN_RESET, true));
    }
}
