// Stand-in for Minecraft: a player's game mode and the use of the held item.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseItemCallback;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    /** Right click with an item: Fabric's UseItemCallback first; PASS lets the item's own use go on. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No spectator or cooldown check here; Minecraft passes at once for both.
        InteractionResultHolder<ItemStack> result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        if (result.getResult() == InteractionResult.PASS) result = stack.getItem().use(level, player, hand);
        player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }
}
