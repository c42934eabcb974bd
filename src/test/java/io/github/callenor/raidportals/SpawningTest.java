/*
 * Drives whole-game scenarios for natural portal spawning, trigger items and key items. Each test
 * builds a Game in its own temporary directory from config lines, joins players, advances ticks or
 * right-clicks items, then checks the portals that exist and the message lines the game recorded.
 * NATURAL and items() are the two shared configs, and use() puts a fresh stack of two in hand so
 * that a consumed item shows as a count of 1. Tests call news() once to discard earlier lines
 * before they assert an exact list.
 */
package io.github.callenor.raidportals;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.PASS;
import static net.minecraft.world.InteractionResult.SUCCESS;
import static org.junit.jupiter.api.Assertions.*;

import com.necro.raid.dens.common.dimensions.ModDimensions;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8 to 10: natural portals, trigger items, key items. */
class SpawningTest {

    /**
     * Rolls every 20 ticks with certain success and allows 2 portals per player after a 200-tick
     * cooldown. It caps the nether at 1 portal and disables the end. The first ultra beast
     * location lacks the '|' that the other two use.
     */
    static final String[] NATURAL = {"[natural_spawn]", "check_interval_ticks = 20", "spawn_chance = 1.0",
            "air_spawn_chance = 1.0", "player_cooldown_ticks = 200", "max_portals_per_player = 2", "[ultra_beasts]",
            "locations = [\"minecraft:overworld 1\", \"minecraft:desert | 1\", \"minecraft:the_nether | 1\"]",
            "[dimension.\"minecraft:overworld\"]", "tiers = [\"tier_six\"]", "[dimension.\"minecraft:the_nether\"]",
            "tiers = [\"tier_seven\"]", "max_portals_in_dimension = 1", "[dimension.\"minecraft:the_end\"]", "enabled = false"};
    /**
     * Starts with a space because it is appended straight after a "[name]" tag.
     */
    static final String OPENED = " A Legendary wormhole appeared!";

    /** No natural portals; trigger items: the default, a stick without '|', a tag; then a key item line. */
    static Game items(Path dir, String more) {
        // The extra line lands last, in the [myths_and_legends] section, after that section's
        // defaults.
        return new Game(dir, "[natural_spawn]", "spawn_chance = 0.0", "[items]", "trigger_items = [\"minecraft:nether_star"
                + " | random 5 auto shiny=true\", \"minecraft:stick\", \"#raidportals:portal_keys | random 3 auto\"]",
                "[myths_and_legends]", "enabled = true", "announce = \"all\"", more);
    }

    /** Two of the item in hand (null: the same stack), then right click. */
    static InteractionResult use(ServerPlayer player, String item) {
        // Two items, so a consumed use leaves a count of 1 and a kept one leaves 2.
        if (item != null) player.setItemInHand(MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), 2));
        // Goes through the server-side game mode, as a real right click does, and returns its
        // result.
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), MAIN_HAND);
    }

    static void join(Game game, String name, ResourceKey<Level> where, double x, double y) {
        // Joins at the default spot, then moves to the given dimension with z fixed at 0.5 and no
        // rotation.
        game.join(name, false).teleportTo(game.server.getLevel(where), x, y, 0.5, 0, 0);
    }

    @Test
    void naturalPortalOpensNearThePlayer(@TempDir Path dir) {
        Game game = new Game(dir, NATURAL);
        ServerPlayer alex = game.join("alex", false);
        // With a chance of 1.0 and a 20-tick interval, 100 ticks give the spawner several rolls.
        game.tick(100);
        RaidPortalEntity portal = game.portals().get(0);
        // Only horizontal distance from the column at 0.5, 0.5 is measured; height is not checked
        // here.
        double away = Math.hypot(portal.getX() - 0.5, portal.getZ() - 0.5);
        assertTrue(away >= 7 && away <= 33);
        assertEquals(alex.getUUID(), portal.getOwner());
        assertTrue(game.news().contains("[alex bar] A raid portal opened nearby!"));
    }

    @Test
    void naturalSpawnKeepsCooldownCapsAndPlaces(@TempDir Path dir) {
        Game game = new Game(dir, NATURAL);
        game.join("alex", false);
        join(game, "bea", Level.NETHER, 0.5, 32);
        join(game, "eve", Level.NETHER, 300.5, 32);
        join(game, "cid", Level.END, 0.5, 50);
        // overworld: 200-tick cooldown, then 2 per player; nether: 1 at a time; end: off
        for (int[] step : new int[][] {{100, 1}, {200, 2}, {400, 2}}) {
            game.tick(step[0]);
            // count() gives a long, hence the long literals; the order is overworld, nether, end.
            assertEquals(List.of((long) step[1], 1L, 0L), Stream.of(Level.OVERWORLD, Level.NETHER, Level.END)
                    .map(key -> game.portals().stream().filter(p -> p.level().dimension() == key).count()).toList());
        }
        for (RaidPortalEntity portal : game.portals()) {
            if (portal.level().dimension() == Level.NETHER) {
                assertEquals(31.6, portal.getY(), 1e-6); // on the floor under the roof
                // Nether portals take that dimension's tier_seven list.
                assertTrue(portal.getBossId().toString().matches("raidportals:(nihilego|buzzwole)_tier_seven"));
            } else {
                // Overworld portals sit at or above y 65, in an air block.
                assertTrue(portal.getY() >= 65 && portal.level().getBlockState(portal.blockPosition()).isAir());
            }
        }
    }

    @Test
    void ultraBeastChanceNeedsAPlaceAndATier(@TempDir Path dir) {
        // Fractions and decimals both parse; text that is neither gives 0.0 rather than an
        // exception.
        assertEquals(0.1, UltraBeasts.parseChance("1/10"));
        assertEquals(0.5, UltraBeasts.parseChance("0.5"));
        assertEquals(0.0, UltraBeasts.parseChance("often"));
        ServerLevel world = new Game(dir, NATURAL).server.overworld();
        BlockPos pos = BlockPos.ZERO;
        assertFalse(UltraBeasts.rolls(world, pos, "tier_seven")); // "minecraft:overworld 1" has no '|'
        // Now that the desert entry matches, the result turns on the tier: tier_six, the
        // overworld's configured tier, rolls, and tier_five does not.
        world.setBiome(ResourceLocation.parse("minecraft:desert"));
        assertTrue(UltraBeasts.rolls(world, pos, "tier_six"));
        assertFalse(UltraBeasts.rolls(world, pos, "tier_five"));
    }

    @Test
    void triggerItemOpensAPortalInFront(@TempDir Path dir) {
        Game game = items(dir, "");
        ServerPlayer alex = game.join("alex", false);
        assertEquals(SUCCESS, use(alex, "minecraft:nether_star"));
        // Measured from the player's z of 0.5, the same spot the natural spawn test measures from.
        assertEquals(3.5, game.portals().get(0).getZ(), 1e-6); // 3 blocks ahead
        // One of the two items was used up.
        assertEquals(1, alex.getMainHandItem().getCount());
        // An immediate second use still reports SUCCESS, but it opens no portal and keeps the
        // item.
        assertEquals(SUCCESS, use(alex, null));
        assertEquals(1, game.portals().size());
        assertEquals(1, alex.getMainHandItem().getCount());
    }

    @Test
    void triggerItemRules(@TempDir Path dir) {
        Game game = items(dir, "");
        ServerPlayer alex = game.join("alex", false);
        use(alex, "minecraft:diamond"); // through #raidportals:portal_keys
        // The tier comes from "random 3" in the tag's entry.
        assertEquals(3, game.portals().get(0).getTier());
        game.tick(20);
        // In creative mode the portal still opens, but the stack keeps both items.
        alex.setGameMode(GameType.CREATIVE);
        use(alex, "minecraft:nether_star");
        assertEquals(2, game.portals().size());
        assertEquals(2, alex.getMainHandItem().getCount());
        // The stick entry has no '|' part, and using it passes instead of opening a portal.
        assertEquals(PASS, use(alex, "minecraft:stick"));
        alex.setGameMode(GameType.SURVIVAL);
        alex.teleportTo(game.server.getLevel(ModDimensions.RAID_DIMENSION), 0.5, 65, 0.5, 0, 0);
        game.tick(20);
        // Discards the lines so far, so only the two failures remain.
        game.news();
        use(alex, "minecraft:nether_star");
        use(alex, null);
        String failed = "[alex bar] Raid portals cannot open inside the raid dimension";
        // Both the fresh stack and the reused one fail with the same bar message, and nothing is
        // consumed.
        assertEquals(List.of(failed, failed), game.news());
        assertEquals(2, alex.getMainHandItem().getCount());
        assertEquals(2, game.portals().size());
    }

    @Test
    void keyItemOpensALegendaryPortal(@TempDir Path dir) {
        Game game = items(dir, "");
        ServerPlayer alex = game.join("alex", false);
        join(game, "bea", Level.NETHER, 0.5, 32);
        game.news();
        use(alex, "mythsandlegends:tidal_bell");
        RaidPortalEntity portal = game.portals().get(0);
        assertEquals("raidportals:mew_tier_seven", portal.getBossId().toString());
        assertEquals(7, portal.getTier());
        assertEquals(36000, portal.getTicksLeft());
        assertEquals(1, alex.getMainHandItem().getCount());
        // Bea is in the nether, so this checks that "all" also reaches players in other
        // dimensions.
        assertEquals(List.of("[alex]" + OPENED, "[bea]" + OPENED), game.news());
        // 100 ticks are 5 s, so 295 s of a 300 s key cooldown remain, shown as 4 min 55 s.
        game.tick(100);
        use(alex, null);
        assertEquals(List.of("[alex bar] The key item can open another portal in 4 min 55 s"), game.news());
        assertEquals(1, game.portals().size());
        assertEquals(1, alex.getMainHandItem().getCount());
    }

    @Test
    void keyItemAnnouncesAndSwitchesOff(@TempDir Path dir) {
        // Lists who hears the news in each mode. "nearby" reaches alex and cid in the overworld
        // but not bea in the nether; "player" reaches only the user; "none" reaches nobody. Map.of
        // gives no fixed order, and each mode gets its own directory so the games do not share a
        // config file.
        Map.of("nearby", List.of("alex", "cid"), "player", List.of("alex"), "none", List.<String>of()).forEach((mode, names) -> {
            Game game = items(dir.resolve(mode), "announce = \"" + mode + "\"");
            ServerPlayer alex = game.join("alex", false);
            join(game, "bea", Level.NETHER, 0.5, 32);
            game.join("cid", false);
            assertEquals(PASS, use(alex, "mythsandlegends:reveal_glass")); // its pool is disabled
            game.news();
            assertEquals(SUCCESS, use(alex, "mythsandlegends:eon_ticket"));
            // The mode is passed as the failure message, so a broken case names itself.
            assertEquals(names.stream().map(name -> "[" + name + "]" + OPENED).toList(), game.news(), mode);
        });
        // Setting enabled = false in [myths_and_legends] turns key items off: the bell passes and
        // both items stay in hand.
        ServerPlayer alex = items(dir.resolve("off"), "enabled = false").join("alex", false);
        assertEquals(PASS, use(alex, "mythsandlegends:tidal_bell"));
        assertEquals(2, alex.getMainHandItem().getCount());
    }

    @Test
    void cooldownTimeIsRoundedUpToTheSecond() {
        // Takes ticks and rounds up to whole seconds. 21 ticks are 1.05 s, shown as 2 s; 0 ticks
        // still show 1 s; 3725 s are 1 h 2 min 5 s, and the seconds are dropped once hours appear.
        assertEquals("2 s", PortalEvents.formatTime(21));
        assertEquals("1 s", PortalEvents.formatTime(0));
        assertEquals("1 h 2 min", PortalEvents.formatTime(3725 * 20));
    }
}
