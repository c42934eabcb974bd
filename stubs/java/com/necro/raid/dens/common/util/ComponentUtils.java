// Stand-in for Cobblemon Raid Dens: raid messages with their "[Raid]" prefix.
package com.necro.raid.dens.common.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static MutableComponent getSystemMessage(String key) {
        return getSystemMessage(Component.translatable(key));
    }

    public static MutableComponent getSystemMessage(Component message) {
        return Component.literal("[Raid] ").append(message);
    }

    public static MutableComponent getErrorMessage(String key) {
        return getSystemMessage(key);
    }
}
