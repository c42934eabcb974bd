// Stand-in for Cobblemon Raid Dens: the one item a boss may demand to open its raid.
package com.necro.raid.dens.common.data.raid;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** @param item the item id, "namespace:path"; null or blank when the boss needs no unique key */
public record UniqueKey(String item) {
    public static final UniqueKey EMPTY = new UniqueKey(null);

    public boolean isEmpty() { return item == null || item.isBlank(); }

    public boolean matches(ItemStack stack) {
        if (isEmpty() || stack == null || stack.isEmpty()) return false;
        ResourceLocation wanted = ResourceLocation.tryParse(item);
        return wanted != null && wanted.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
