// Stand-in for Minecraft: the items of the stand-in game.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("minecraft:air");

    private Items() {
    }

    /**
     * Registers the plain items: vanilla ones the jobs use, and the key items of Myths and Legends, whose data the
     * stand-ins carry.
     */
    public static void bootstrap() {
        for (String id : new String[]{"minecraft:nether_star", "minecraft:ender_eye", "minecraft:stick", "minecraft:diamond",
                "minecraft:emerald", "minecraft:echo_shard", "minecraft:heart_of_the_sea", "minecraft:amethyst_shard",
                "mythsandlegends:tidal_bell", "mythsandlegends:eon_ticket", "mythsandlegends:reveal_glass",
                "mythsandlegends:red_chain"}) {
            register(id);
        }
    }

    private static Item register(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        Item existing = BuiltInRegistries.ITEM.get(key);
        // This reuses an item already under the key; Minecraft registers each item once.
        return existing != null ? existing : Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()));
    }
}
