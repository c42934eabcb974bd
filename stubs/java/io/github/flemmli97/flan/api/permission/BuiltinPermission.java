// Stand-in for Flan: the permissions a claim grants.
package io.github.flemmli97.flan.api.permission;

import net.minecraft.resources.ResourceLocation;

public final class BuiltinPermission {
    public static final ResourceLocation INTERACTBLOCK = ResourceLocation.fromNamespaceAndPath("flan", "interact_block");

    private BuiltinPermission() {
    }
}
