// Stand-in for Cobblemon Raid Dens: the mod's blocks and block entity type.
package com.necro.raid.dens.common.blocks;

import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock;
import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlocks {
    public static final ModBlocks INSTANCE = new ModBlocks();
    private final RaidCrystalBlock raidCrystalBlock = new RaidCrystalBlock(Block.Properties.of());
    private final Block raidHomeBlock = new Block(Block.Properties.of());
    private final BlockEntityType<RaidCrystalBlockEntity> raidCrystalBlockEntity =
            new BlockEntityType<>(RaidCrystalBlockEntity::new, Set.of(raidCrystalBlock));

    private ModBlocks() {
    }

    /** Registers the same objects every time, so a second start in one JVM is fine. */
    public void register() {
        Registry.register(BuiltInRegistries.BLOCK, id("raid_crystal_block"), raidCrystalBlock);
        Registry.register(BuiltInRegistries.BLOCK, id("raid_home_block"), raidHomeBlock);
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("raid_crystal_block_entity"),
                raidCrystalBlockEntity);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(CobblemonRaidDens.MOD_ID, path);
    }

    public Block getRaidHomeBlock() {
        return raidHomeBlock;
    }

    public BlockEntityType<RaidCrystalBlockEntity> getRaidCrystalBlockEntity() {
        return raidCrystalBlockEntity;
    }
}
