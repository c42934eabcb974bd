// Stand-in for Fabric API: built-in resource packs shipped inside a mod.
package net.fabricmc.fabric.api.resource;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.ModContainer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class ResourceManagerHelper {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The registered packs and how each is enabled. */
    public static final Map<ResourceLocation, ResourcePackActivationType> PACKS = new LinkedHashMap<>();

    private ResourceManagerHelper() {
    }

    /** Registers {@code resourcepacks/<path>} of the mod as a pack; false when the mod has no such folder. */
    public static boolean registerBuiltinResourcePack(ResourceLocation id, ModContainer container, Component displayName,
                                                      ResourcePackActivationType activationType) {
        if (container.findPath("resourcepacks/" + id.getPath()).isEmpty()) return false;
        // Only recorded here; Fabric API also adds the pack to the game.
        PACKS.put(id, activationType);
        LOGGER.info("Built-in pack {} \"{}\" registered from {}, {}", id, displayName.getString(), container.getId(), activationType);
        return true;
    }
}
