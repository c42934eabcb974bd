// Stand-in for Cobblemon Raid Dens: the mod's items (the raid den key).
package com.necro.raid.dens.common.items;

import com.necro.raid.dens.common.CobblemonRaidDens;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final Item RAID_DEN_KEY = new Item(new Item.Properties());

    private ModItems() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath(CobblemonRaidDens.MOD_ID, "raid_den_key"), RAID_DEN_KEY);
    }
}
