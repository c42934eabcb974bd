// Stand-in for Flan: something that decides what players may do at a position (a claim, or the open world).
package io.github.flemmli97.flan.api.data;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface IPermissionContainer {
    boolean canInteract(ServerPlayer player, ResourceLocation permission, BlockPos pos, boolean message);
}
