// Stand-in for Cobblemon Raid Dens: the one item a boss may demand to open its raid.
package com.necro.raid.dens.common.data.raid;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** @param item the item id, "namespace:path"; null when the boss needs no unique key */
public record UniqueKey(String item) {
    public static final UniqueKey EMPTY = new UniqueKey(null);

    public boolean isEmpty() {
        return item == null;
    }

    public boolean matches(ItemStack stack) {
        return ResourceLocation.parse(item).equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
