/*
 * Drives raid portals on the server from three entry points: a per-tick natural spawn roll for
 * each player, right-click handling for configured trigger items and then special mythic items,
 * and the /raidportals command tree. The tick and item paths keep their state in three per-player
 * maps of level game-time deadlines, so one instance must receive both the ticks and the item
 * events for cooldowns to hold. Each path builds a PortalSpec (from a config pool, a config entry,
 * MythicItems or command text) and hands it to PortalSpawner, treating a null result as a failed
 * opening. onServerStarted resets MythicItems and reports the loaded dimension ids to
 * PortalConfig.
 */
package io.github.callenor.raidportals;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.command.argument.PokemonPropertiesArgumentType;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.logging.LogUtils;
import com.necro.raid.dens.common.registry.RaidRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/** Server-side driving: automatic spawning, the trigger item and the commands. */
public class PortalEvents {

    /**
     * Used only by spawn, to log unexpected runtime and linkage errors.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Ticks between two item-trigger uses. */
    private static final int ITEM_COOLDOWN_TICKS = 20;

    /**
     * Game time before which a player gets no natural roll; a missing entry reads as 0, so the
     * player is ready at once.
     */
    private final Map<UUID, Long> nextNatural = new HashMap<>();

    /** Per-player cooldown of the trigger items. */
    private final Map<UUID, Long> nextItemUse = new HashMap<>();

    /** The separate cooldown of special items. */
    private final Map<UUID, Long> nextMythicUse = new HashMap<>();

    /** At the configured interval, each player has a chance to see a portal emerge nearby. */
    public void onServerTick(MinecraftServer server) {
        // The Scheduler advances once per server tick, even when no player is online.
        Scheduler.tick();
        int tick = server.getTickCount();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || !(player.level() instanceof ServerLevel level)) continue;
            PortalConfig.Dimension dim = PortalConfig.dimension(level.dimension().location().toString());
            // Adding the entity id staggers players across ticks: with an interval of 100, the
            // player with id 50 is checked at tick 250 (300 % 100 == 0) and id 51 at tick 249.
            if ((tick + player.getId()) % dim.get(PortalConfig.CHECK_INTERVAL_TICKS) != 0) continue;
            if (!dim.enabled()) continue;
            // The stored deadline is compared with this level's game time, not with the server
            // tick count used above.
            if (level.getGameTime() < nextNatural.getOrDefault(player.getUUID(), 0L)) continue;
            // nextDouble is in [0, 1), so a chance of 0.25 passes on about one roll in four, a
            // chance of 1 or more always passes and 0 never does.
            if (level.getRandom().nextDouble() >= dim.get(PortalConfig.SPAWN_CHANCE)) continue;
            // The cooldown starts only after a portal actually opens, so a failed placement leaves
            // the player eligible at the next interval.
            if (PortalSpawner.spawnNear(level, player, naturalSpec(level, dim)) != null) {
                nextNatural.put(player.getUUID(), level.getGameTime() + dim.get(PortalConfig.PLAYER_COOLDOWN_TICKS));
            }
        }
    }

    /** Picks a portal from the dimension pool at random (RANDOM if no pool). */
    private static PortalSpec naturalSpec(ServerLevel level, PortalConfig.Dimension dim) {
        List<? extends String> pool = dim.get(PortalConfig.NATURAL_SPAWNS);
        // An empty pool falls back to a fully random portal.
        if (pool.isEmpty()) return PortalSpec.RANDOM;
        // Uniform draw: every pool entry, duplicates included, weighs the same.
        String entry = pool.get(level.getRandom().nextInt(pool.size()));
        return PortalSpec.parse(entry);
    }

    /** Discovers the loaded dimensions so the config can offer the right ones. */
    public static void onServerStarted(MinecraftServer server) {
        // Clears MythicItems state at each server start, before dimensions are reported.
        MythicItems.reset();
        List<String> ids = new ArrayList<>();
        // Ids are "namespace:path" strings, the same form onServerTick uses to look up a
        // dimension's config.
        for (ResourceKey<Level> key : server.levelKeys()) ids.add(key.location().toString());
        PortalConfig.discoverDimensions(ids);
    }

    /** Opens a portal in front of the player, consuming the item. Prevents vanilla use if matched. */
    public boolean onUseItem(ServerPlayer player, ItemStack stack) {
        // Entries read "item|spec"; the first entry whose item matches wins, and entries without a
        // bar are skipped.
        for (String entry : PortalConfig.TRIGGER_ITEMS.get()) {
            int sep = entry.indexOf('|');
            if (sep < 0 || !itemMatches(entry.substring(0, sep).trim(), stack)) continue;

            long now = player.serverLevel().getGameTime();
            // A player on cooldown still gets true, so vanilla use stays blocked while nothing
            // opens and no item is spent; the cooldown is shared by every trigger entry.
            if (now < nextItemUse.getOrDefault(player.getUUID(), 0L)) return true;

            try {
                // Opens three blocks ahead; null means no spot was found, reported without
                // spending the item or starting the cooldown.
                if (PortalSpawner.spawnInFront(player, PortalSpec.parse(entry.substring(sep + 1)), 3.0) == null) {
                    player.displayClientMessage(Component.translatable("commands.raidportals.failed"), true);
                    return true; // no consumption, no cooldown
                }
            } catch (PortalException e) {
                player.displayClientMessage(e.text(), true);
                return true;
            }
            nextItemUse.put(player.getUUID(), now + ITEM_COOLDOWN_TICKS);
            // Players with instabuild, as in creative mode, keep the item.
            if (!player.getAbilities().instabuild) stack.shrink(1);
            return true;
        }
        // Reached only when no trigger entry matched, so trigger items take precedence over mythic
        // items.
        return onMythicItem(player, stack);
    }

    /** The configurable special items, with their own cooldown and optional consumption. */
    private boolean onMythicItem(ServerPlayer player, ItemStack stack) {
        // Returning false lets the vanilla use of the item go ahead.
        if (!PortalConfig.MYTHIC_ENABLED.get() || player.getServer() == null) return false;
        // A null spec means the stack is not a mythic item.
        PortalSpec spec = MythicItems.specFor(player.getServer(), stack, player.getRandom());
        if (spec == null) return false;

        long now = player.serverLevel().getGameTime();
        long readyAt = nextMythicUse.getOrDefault(player.getUUID(), 0L);
        if (now < readyAt) {
            // The wait is shown as text, e.g. 1250 ticks left gives "1 min 3 s".
            player.displayClientMessage(Component.translatable(
                            "message.raidportals.mythic_cooldown", formatTime(readyAt - now)),
                    true);
            return true; // no consumption, no opening
        }

        try {
            // Unlike trigger items, mythic portals get a configured lifetime.
            if (PortalSpawner.spawnInFront(player, spec, 3.0, PortalConfig.MYTHIC_LIFETIME_TICKS.get())
                    == null) {
                player.displayClientMessage(
                        Component.translatable("commands.raidportals.failed"), true);
                return true;
            }
        } catch (PortalException e) {
            player.displayClientMessage(e.text(), true);
            return true;
        }

        // This deadline is separate from nextItemUse, so using one kind of item never delays the
        // other.
        nextMythicUse.put(player.getUUID(), now + PortalConfig.MYTHIC_COOLDOWN_TICKS.get());
        if (PortalConfig.MYTHIC_CONSUME.get() && !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        // Announced only after a successful opening.
        announceMythic(player);
        return true;
    }

    /** Broadcasts the opening of a mythic portal (depending on the configured scope). */
    private static void announceMythic(ServerPlayer opener) {
        String mode = PortalConfig.MYTHIC_ANNOUNCE.get();
        // Modes are matched exactly: "none", "player", "nearby", and any other value broadcasts to
        // every player.
        if (mode.equals("none")) return;
        Component msg = Component.translatable("message.raidportals.mythic_opened")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        if (mode.equals("player")) {
            opener.sendSystemMessage(msg);
            return;
        }
        MinecraftServer server = opener.getServer();
        if (server == null) return;
        for (ServerPlayer target : server.getPlayerList().getPlayers()) {
            // "nearby" means the same level as the opener, with no distance check.
            if (mode.equals("nearby") && target.level() != opener.level()) continue;
            target.sendSystemMessage(msg);
        }
    }

    /** Human duration (nearest seconds/minutes/hours) for cooldown messages. */
    static String formatTime(long ticks) {
        // Rounds up to whole seconds: 21 ticks gives (21 + 19) / 20 = 2 s, and 0 ticks still shows
        // 1 s.
        long seconds = Math.max(1, (ticks + 19) / 20); // ceil to the second, minimum 1 s
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        // Seconds are dropped once hours appear: 3725 s gives "1 h 2 min".
        if (h > 0) return h + " h " + m + " min";
        if (m > 0) return m + " min " + s + " s";
        return s + " s";
    }

    /** "#namespace:tag" for an item tag, otherwise an exact item id. */
    private static boolean itemMatches(String id, ItemStack stack) {
        // An empty stack or an empty item id never matches.
        if (stack.isEmpty() || id.isEmpty()) return false;
        if (id.startsWith("#")) {
            // "#c:gems" becomes the item tag c:gems; an id that fails to parse gives null and no
            // match.
            ResourceLocation tag = ResourceLocation.tryParse(id.substring(1));
            return tag != null && stack.is(TagKey.create(Registries.ITEM, tag));
        }
        ResourceLocation item = ResourceLocation.tryParse(id);
        // Compares the stack's registry key with the exact id, namespace included.
        return item != null && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(item);
    }

    // -------------------------------------------------------------- commands

    /** 'pokemon' suggestions: "random" plus the ids registered in the raid registry. */
    private static final SuggestionProvider<CommandSourceStack> POKEMON = (ctx, builder) -> {
        List<String> all = new ArrayList<>();
        all.add("random");
        // Only the path is offered, so suggestions carry no namespace.
        for (ResourceLocation id : RaidRegistry.getAll()) all.add(id.getPath());
        return SharedSuggestionProvider.suggest(all, builder);
    };

    /** Tiers suggested as the first token. */
    private static final List<String> TIER_WORDS = List.of("random", "1", "2", "3", "4", "5", "6", "7");

    /**
     * Suggestions for {@code <options>}: raw tokens (tier/palette) first, then — once those
     * are typed — Pokémon attributes (shiny, ability=…, ivs=……) through the brigadier
     * completions of the Pokémon argument, offered at the cursor. The species are removed
     * since the first token carries it.
     */
    private static final SuggestionProvider<CommandSourceStack> ARGS = (ctx, builder) -> {
        // Holds everything typed so far in the greedy options argument.
        String remaining = builder.getRemaining();
        int firstSpace = remaining.indexOf(' ');
        // No space yet means the first token, the tier, is still being typed.
        if (firstSpace < 0) {
            return SharedSuggestionProvider.suggest(TIER_WORDS, builder);
        }
        int secondSpace = remaining.indexOf(' ', firstSpace + 1);
        // Exactly one space means the palette token is being typed.
        if (secondSpace < 0) {
            // Palette token: auto, a named type or a custom hex color.
            List<String> colors = new ArrayList<>();
            colors.add("auto");
            colors.addAll(PortalPalette.named().keySet());
            // A bare "#" is offered as the start of a custom hex color.
            colors.add("#");
            // The offset makes the suggestion replace only the second token: for "5 fi" it starts
            // right after "5 " and offers "fire".
            var colorBuilder = builder.createOffset(builder.getStart() + firstSpace + 1);
            return SharedSuggestionProvider.suggest(colors, colorBuilder);
        }
        // Everything after the second space goes to Cobblemon's properties argument for
        // completion.
        var sub = builder.createOffset(builder.getStart() + secondSpace + 1);
        var future = new PokemonPropertiesArgumentType().listSuggestions(ctx, sub);
        return future.thenApply(suggestions -> {
            // Both the lowercase name and the full resource identifier are collected, so "pikachu"
            // and its namespaced id are both filtered out.
            Set<String> species = new HashSet<>();
            for (var s : PokemonSpecies.getSpecies()) {
                species.add(s.getName().toLowerCase(Locale.ROOT));
                species.add(s.getResourceIdentifier().toString());
            }
            // restart keeps the same start offset and drops the unfiltered suggestions.
            SuggestionsBuilder filtered = sub.restart();
            for (Suggestion suggestion : suggestions.getList()) {
                String text = suggestion.getText();
                // The comparison ignores case, matching the lowercase species set.
                if (!species.contains(text.toLowerCase(Locale.ROOT))) filtered.suggest(text);
            }
            return filtered.build();
        });
    };

    /**
     * Builds /raidportals with spawn (random, natural, species, species plus options), list
     * natural and clear; typing "natural" after spawn takes the literal branch rather than the
     * species argument.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Requires gamemaster permission level for every subcommand.
        dispatcher.register(Commands.literal("raidportals")
                .requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("spawn")
                        // RANDOM: random species and tier.
                        .executes(ctx -> spawn(ctx.getSource(), PortalSpec.RANDOM))
                        .then(Commands.literal("natural")
                                .executes(ctx -> natural(ctx.getSource())))
                        .then(Commands.argument("pokemon", StringArgumentType.word())
                                .suggests(POKEMON)
                                .executes(ctx -> spawn(ctx.getSource(),
                                        PortalSpec.parse(StringArgumentType.getString(ctx, "pokemon"))))
                                // Options: tier, palette, then Pokémon attributes.
                                .then(Commands.argument("options", StringArgumentType.greedyString())
                                        .suggests(ARGS)
                                        .executes(ctx -> spawn(ctx.getSource(), PortalSpec.parse(
                                                StringArgumentType.getString(ctx, "pokemon") + " "
                                                        + StringArgumentType.getString(ctx, "options"))))
                                )))
                .then(Commands.literal("list")
                        .then(Commands.literal("natural")
                                .executes(ctx -> listNatural(ctx.getSource()))))
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            int removed = 0;
                            // Discards every portal entity the levels currently hold; the count
                            // becomes the command result.
                            for (ServerLevel level : ctx.getSource().getServer().getAllLevels()) {
                                for (RaidPortalEntity portal : level.getEntities(
                                        ModEntities.RAID_PORTAL.get(), e -> true)) {
                                    portal.discard();
                                    removed++;
                                }
                            }
                            int count = removed; // lambda captures an effectively final variable
                            ctx.getSource().sendSuccess(
                                    () -> Component.translatable("commands.raidportals.cleared", count), true);
                            return count;
                        })));
    }

    /** Shows what the natural spawns can do, per enabled dimension (and the per-biome tiers). */
    private static int listNatural(CommandSourceStack source) {
        // Counts enabled dimensions; the count is also the command's result.
        int dimensions = 0;
        source.sendSuccess(() -> Component.translatable("commands.raidportals.list.header"), false);
        for (ResourceKey<Level> key : source.getServer().levelKeys()) {
            String dimension = key.location().toString();
            PortalConfig.Dimension dim = PortalConfig.dimension(dimension);
            if (!dim.enabled()) continue;
            dimensions++;
            source.sendSuccess(() -> Component.literal(
                    dimension + ": " + tierNumbers(dim.get(PortalConfig.TIERS))), false);
        }
        // Biome tier lines are printed whether or not any dimension is enabled.
        for (Map.Entry<String, List<String>> biome : PortalConfig.biomeTiers().entrySet()) {
            source.sendSuccess(() -> Component.translatable(
                    "commands.raidportals.list.biome", biome.getKey(), tierNumbers(biome.getValue())), false);
        }
        // The "none" line depends only on dimensions, so it can follow biome lines.
        if (dimensions == 0) {
            source.sendSuccess(() -> Component.translatable("commands.raidportals.list.none"), false);
        }
        return dimensions;
    }

    /** Tier entries ("1", "2", "random"…) reduced to the digits they mention, sorted. */
    private static String tierNumbers(List<String> tiers) {
        List<Integer> numbers = new ArrayList<>();
        for (String token : tiers) {
            int n = PortalSpec.tierNumber(token);
            // Duplicates and non-positive results are dropped: ["3", "1", "3"] gives "tier 1, 3".
            if (n > 0 && !numbers.contains(n)) numbers.add(n);
        }
        Collections.sort(numbers);
        return "tier " + String.join(", ", numbers.stream().map(String::valueOf).toList());
    }

    /** Forces an emergence at the player's location, pool draw included. */
    private static int natural(CommandSourceStack source) {
        try {
            // A console or other non-player source throws here and receives the player-only
            // message.
            ServerPlayer player = source.getPlayerOrException();
            ServerLevel level = player.serverLevel();
            PortalConfig.Dimension dim = PortalConfig.dimension(level.dimension().location().toString());
            // Unlike the tick path there is no interval, chance, cooldown or enabled check, and
            // the fourth argument passes true.
            RaidPortalEntity portal = PortalSpawner.spawnNear(level, player, naturalSpec(level, dim), true);
            if (portal == null) {
                source.sendFailure(Component.translatable("commands.raidportals.natural_failed"));
                return 0;
            }
            source.sendSuccess(() -> Component.translatable(
                    "commands.raidportals.spawned", portal.blockPosition().toShortString()), true);
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Only a player can use this command"));
            return 0;
        }
    }

    /**
     * Returns 1 on success and 0 on any failure; PortalSpec.parse runs in the command lambda
     * before this method, so nothing it throws reaches these catches.
     */
    private static int spawn(CommandSourceStack source, PortalSpec spec) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            RaidPortalEntity portal;
            // The inner try lets a PortalException show its own translated text before the outer
            // RuntimeException catch, which would also match it.
            try {
                portal = PortalSpawner.spawnInFront(player, spec, 3.0);
            } catch (PortalException e) {
                source.sendFailure(e.text());
                return 0;
            }
            if (portal == null) {
                source.sendFailure(Component.translatable("commands.raidportals.failed"));
                return 0;
            }
            source.sendSuccess(() -> Component.translatable(
                    "commands.raidportals.spawned", portal.blockPosition().toShortString()), true);
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Only a player can use this command"));
            return 0;
        } catch (RuntimeException | LinkageError e) {
            LOGGER.error("Could not open a portal", e);
            source.sendFailure(Component.literal("Could not open the portal: " + e));
            return 0;
        }
    }
}
