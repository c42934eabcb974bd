/*
 * Drives a booted server from standard input, one action per line, until a "stop" line or the end
 * of input, then saves the world. Each line is trimmed, echoed with "> " and handed to act, which
 * either performs a built-in action on the server or runs it as a slash command. The static fields
 * are shared by every action: the server, the current player chosen by "join" or "as", and how
 * much of the server's output has been printed. After each line, flush prints only the output
 * lines produced since the previous line.
 */
import com.necro.raid.dens.common.raids.helpers.RaidHelper;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamRank;

import io.github.callenor.raidportals.RaidExitEntity;
import io.github.callenor.raidportals.RaidPortalEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.irisshaders.iris.api.v0.IrisApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/**
 * Plays the game around the mod: boots the stand-in server with run/ as the game folder and runs one action per
 * line of standard input (see the README). Every message a player receives is printed as "[name] text".
 */
public final class Example {

    /**
     * Booted once at the start of main; every action goes through it.
     */
    private static MinecraftServer server;
    /**
     * The player that actions act for; null until the first "join" or "as", so player actions
     * before that throw and are reported as errors.
     */
    private static ServerPlayer player;
    /**
     * Index into the server's output list; every line before it has been printed, so each line is
     * printed exactly once.
     */
    private static int printed;

    public static void main(String[] args) throws Exception {
        server = MinecraftServer.boot(Path.of("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Trailing spaces stay: "suggest /raidportals spawn pikachu " completes the next word.
            line = line.startsWith("suggest") ? line.stripLeading() : line.strip();
            // Runs after trimming, so an indented "#" line is skipped too.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Breaks out instead of returning so the world is still saved below.
            if (line.equals("stop")) break;
            try {
                // The raw line is kept for "suggest" and slash commands; the words are split from
                // a fully trimmed copy, so the trailing space kept for "suggest" adds no empty
                // word.
                act(line, line.strip().split("\\s+"));
            } catch (RuntimeException e) {
                // Only runtime failures are caught, such as a missing word
                // (ArrayIndexOutOfBoundsException), a bad number (NumberFormatException) or no
                // current player; the line is reported and reading goes on.
                System.out.println("error: " + e);
            }
            // Also runs after a failed action, so messages sent before the failure still show.
            flush();
        }
        // Reached on "stop" and on end of input alike.
        server.saveAllChunks();
        System.out.println("saved run/world");
    }

    /**
     * The first word picks the action; each case reads the words it needs by position, so too few
     * words throws.
     */
    private static void act(String line, String[] w) {
        switch (w[0]) {
            // A third word "op" joins the player with permission level 2, anything else with 0;
            // the new player becomes the current one.
            case "join" -> player = server.getPlayerList().placeNewPlayer(w[1], w.length > 2 && w[2].equals("op") ? 2 : 0);
            case "as" -> player = server.getPlayerList().getPlayerByName(w[1]);
            case "suggest" -> {
                var dispatcher = server.getCommands().getDispatcher();
                // Drops the 9 characters of "suggest /", since the dispatcher parses commands
                // without the slash: "suggest /raidportals spawn pikachu " parses "raidportals
                // spawn pikachu ".
                var parse = dispatcher.parse(line.substring("suggest /".length()), source());
                List<String> texts = new ArrayList<>();
                // Blocks on the suggestion future so the result prints before the next line.
                dispatcher.getCompletionSuggestions(parse).join().getList().forEach(s -> texts.add(s.getText()));
                System.out.println("suggestions: " + String.join(" ", texts));
            }
            case "tp" -> {
                // An optional fifth word names a dimension, as in "tp 0 65 0
                // minecraft:the_nether"; without it the player stays in its current level.
                // Rotation is kept.
                ServerLevel level = w.length > 4 ? server.getLevel(ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(w[4]))) : player.serverLevel();
                player.teleportTo(level, d(w[1]), d(w[2]), d(w[3]), player.getYRot(), player.getXRot());
            }
            // Changes yaw then pitch only; the position is passed back unchanged.
            case "look" -> player.moveTo(player.getX(), player.getY(), player.getZ(), (float) d(w[1]), (float) d(w[2]));
            case "hold" -> {
                // The optional second word is the stack size, 1 when absent.
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(w[1]));
                if (item == null) System.out.println("no such item: " + w[1]);
                else player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
            }
            case "creative", "survival" -> player.setGameMode(w[0].equals("creative") ? GameType.CREATIVE : GameType.SURVIVAL);
            // Prints the interaction result and the main-hand stack after use, so a used-up item
            // shows.
            case "use" -> System.out.println("use: " + player.gameMode.useItem(player, player.level(),
                    player.getMainHandItem(), InteractionHand.MAIN_HAND) + ", holding " + player.getMainHandItem());
            case "click" -> {
                // A click may target exits as well as portals.
                Entity target = nearest(true);
                System.out.println(target == null ? "nothing to click" : "click: " + player.interactOn(target, InteractionHand.MAIN_HAND));
            }
            case "hit" -> {
                // Passes false, so only raid portals can be hit, never exits.
                Entity target = nearest(false);
                if (target == null) System.out.println("nothing to hit");
                else player.attack(target);
            }
            case "tick" -> {
                // Runs the server tick the given number of times; zero or a negative count runs
                // none.
                for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tickServer();
            }
            // "win" ends the current player's raid as a success, "lose" as a failure; the boolean
            // result picks the message.
            case "win", "lose" -> System.out.println(RaidHelper.endRaid(player, w[0].equals("win")) ? "raid ended" : "no raid to end");
            // Makes the second named player an ally in the first named player's team; both must be
            // online, as their UUIDs are looked up by name.
            case "ally" -> FTBTeamsAPI.api().getManager().getOrCreateTeam(server.getPlayerList().getPlayerByName(w[1]).getUUID())
                    .setRank(server.getPlayerList().getPlayerByName(w[2]).getUUID(), TeamRank.ALLY);
            case "biome" -> player.serverLevel().setBiome(ResourceLocation.parse(w[1]));
            // Works before any player joins by falling back to the overworld.
            case "day", "night" -> (player != null ? player.serverLevel() : server.overworld()).setSkyDarken(w[0].equals("day") ? 0 : 11);
            // Only "on" enables shaders; any other word disables them.
            case "shaders" -> IrisApi.getInstance().getConfig().setShadersEnabledAndApply(w[1].equals("on"));
            case "portals" -> {
                // Visits every entity of every level; describe prints only portals and exits.
                for (ServerLevel level : server.getAllLevels()) {
                    for (Entity entity : level.getAllEntities()) describe(level, entity);
                }
            }
            case "render" -> {
                for (ServerLevel level : server.getAllLevels()) {
                    for (Entity entity : level.getAllEntities()) {
                        if (entity instanceof RaidPortalEntity || entity instanceof RaidExitEntity) {
                            // Renders each portal and exit once with partial tick 0, into a buffer
                            // that records the draw calls, so their textures get loaded.
                            Minecraft.getInstance().getEntityRenderDispatcher().render(entity, 0.0F, new RecordingBufferSource());
                        }
                    }
                }
                // The second word is the folder the texture sheets are written to.
                Minecraft.getInstance().getTextureManager().dumpAllSheets(Path.of(w[1]));
            }
            default -> {
                // Words that match no action are rejected unless they form a slash command, which
                // then runs with the current source.
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action " + w[0]);
                server.getCommands().performPrefixedCommand(source(), line);
            }
        }
    }

    /**
     * Commands run as the current player, or as the server console before anyone joined.
     */
    private static CommandSourceStack source() {
        return player != null ? player.createCommandSourceStack() : server.createCommandSourceStack();
    }

    private static double d(String text) {
        return Double.parseDouble(text);
    }

    /** The nearest raid portal (or, for a click, exit) within 8 blocks of the current player. */
    private static Entity nearest(boolean exits) {
        // Searches the player's box grown by 8 in each direction, a cube rather than a sphere.
        // Since && binds tighter than ||, portals always match and exits only when exits is true.
        // The match with the smallest squared distance wins; null when nothing matches.
        return player.serverLevel().getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(8.0),
                        e -> e instanceof RaidPortalEntity || exits && e instanceof RaidExitEntity).stream()
                .min(Comparator.comparingDouble(e -> e.position().distanceToSqr(player.position()))).orElse(null);
    }

    private static void describe(ServerLevel level, Entity entity) {
        // Dimension id plus block position, shared by both printed forms.
        String where = level.dimension().location() + " " + entity.blockPosition().toShortString();
        if (entity instanceof RaidPortalEntity portal) {
            // Prints the owner's name when that player is online, otherwise the raw UUID, or null
            // when there is no owner.
            ServerPlayer owner = portal.getOwner() == null ? null : server.getPlayerList().getPlayer(portal.getOwner());
            // The colour is the palette's main value as six hex digits.
            System.out.printf("raid_portal %s boss=%s tier=%d colour=#%06x owner=%s ticks_left=%d closing=%s players=%d%n",
                    where, portal.getBossId(), portal.getTier(), portal.getPalette().main(),
                    owner != null ? owner.getScoreboardName() : portal.getOwner(), portal.getTicksLeft(),
                    portal.isClosing(), portal.getPlayerCount());
        } else if (entity instanceof RaidExitEntity exit) {
            // The exit's yaw is rounded to whole degrees.
            System.out.printf("raid_exit %s colour=#%06x yaw=%.0f%n", where, exit.getPalette().main(), exit.getYRot());
        }
    }

    private static void flush() {
        List<String> output = server.getOutput();
        // Relies on the output list only growing, so earlier indexes keep pointing at lines
        // already printed.
        for (; printed < output.size(); printed++) System.out.println(output.get(printed));
    }
}
