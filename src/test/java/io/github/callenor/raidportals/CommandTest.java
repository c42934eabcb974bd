/*
 * Tests the /raidportals command end to end on one server booted for the whole class, plus the
 * parsing helpers that the command uses. Every test runs commands as the same operator player and
 * reads the messages they produce. The world, its portals and the loaded config are shared across
 * tests, so portals pile up and config changes made by one test remain loaded afterwards. last()
 * takes the newest portal, and config() rewrites the config file and reloads it on the running
 * server.
 */
package io.github.callenor.raidportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.necro.raid.dens.common.dimensions.ModDimensions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 to 7: the /raidportals command, and the rules behind it. */
class CommandTest {

    @TempDir
    static Path dir;
    static Game game;
    static ServerPlayer alex;

    @BeforeAll
    static void boot() {
        // No config lines are given, so the server starts with the mod's defaults.
        game = new Game(dir);
        // Joined as an operator (permission level 2), which the command requires.
        alex = game.join("alex", true);
    }

    /**
     * Assumes the newest portal sits last in the list; an empty list throws.
     */
    private static RaidPortalEntity last() {
        List<RaidPortalEntity> all = game.portals();
        return all.get(all.size() - 1);
    }

    /**
     * Replaces the whole file with the given lines and reloads it; the new values stay in force
     * for later tests in this class.
     */
    private static void config(String... lines) throws Exception {
        Path file = dir.resolve("config/raidportals-common.toml");
        Files.writeString(file, String.join("\n", lines));
        PortalConfig.load(file);
    }

    /**
     * Takes the command text without its slash and parses it as the operator player, returning
     * only the suggestion texts.
     */
    private static List<String> suggest(String text) {
        var dispatcher = game.server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(text, alex.createCommandSourceStack()))
                .join().getList().stream().map(s -> s.getText()).toList();
    }

    @Test
    void spawnOpensTheAskedPortalInFrontOfThePlayer() {
        // The message gives the portal's block position; the check on Z below expects the centre
        // of that block.
        assertEquals(List.of("[alex] A raid portal opened at 0, 64, 3"),
                game.run(alex, "/raidportals spawn pikachu 3 fire shiny=true level=50"));
        RaidPortalEntity portal = last();
        // A named boss asked for at a tier gets a generated boss id in the mod's namespace.
        assertEquals(ResourceLocation.parse("raidportals:pikachu_tier_three"), portal.getBossId());
        assertEquals(3, portal.getTier());
        assertEquals(PortalPalette.named().get("fire"), portal.getPalette());
        assertEquals(alex.getUUID(), portal.getOwner());
        assertEquals(3.5, portal.getZ(), 1e-6);
        CompoundTag saved = new CompoundTag();
        portal.save(saved);
        // The attribute words after the colour are stored as one string under "pokemon".
        assertTrue(saved.getBoolean("restricted"));
        assertEquals("shiny=true level=50", saved.getString("pokemon"));

        // Typed names are read alike on a server whose default locale is Turkish.
        Locale locale = Locale.getDefault();
        // Under the Turkish locale, lower-casing "I" gives a dotless i, so "TIER_SEVEN" and "FIRE"
        // are matched only if names are folded independently of the default locale.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            assertEquals(List.of("[alex] A raid portal opened at 0, 64, 3"), game.run(alex, "/raidportals spawn random TIER_SEVEN FIRE"));
        } finally {
            // Restored in finally so a failure cannot leave the locale changed for later tests.
            Locale.setDefault(locale);
        }
        assertEquals(7, last().getTier());
        assertEquals(PortalPalette.named().get("fire"), last().getPalette());
    }

    @Test
    void spawnErrorsAreTranslated() {
        // Each parse error comes back to the sender as a single translated line.
        assertEquals(List.of("[alex] Unknown tier: tier_nine (1 to 7 or tier_one to tier_seven)"),
                game.run(alex, "/raidportals spawn pikachu tier_nine"));
        assertEquals(List.of("[alex] Unknown raid boss or Pokemon: notapokemon"), game.run(alex, "/raidportals spawn notapokemon 3"));
        assertEquals(List.of("[alex] Unknown color: purple (a type name, auto or #RRGGBB)"),
                game.run(alex, "/raidportals spawn pikachu 3 purple"));
        assertEquals(List.of("[alex] Invalid Pokemon attributes: level=abc"), game.run(alex, "/raidportals spawn pikachu 3 fire level=abc"));
        // A null player runs the command as the server console, which is refused.
        assertEquals(List.of("[server] Only a player can use this command"), game.run(null, "/raidportals spawn"));
        ServerPlayer bob = game.join("bob", false);
        // A player without permission does not see the command at all.
        assertTrue(game.run(bob, "/raidportals spawn").get(0).startsWith("[bob] Unknown command"));
        // Teleporting into the raid dimension and then granting level 2 isolates the dimension
        // check from the permission check.
        bob.teleportTo(ModDimensions.getRaidDimension(game.server), 0, 65, 0, 0, 0);
        bob.setPermissionLevel(2);
        assertEquals(List.of("[bob] Raid portals cannot open inside the raid dimension"), game.run(bob, "/raidportals spawn"));
    }

    @Test
    void naturalSpawnLandsAwayFromThePlayerOrFails() throws Exception {
        // The success message goes to the "bar" output rather than to chat.
        assertTrue(game.run(alex, "/raidportals spawn natural").contains("[alex bar] A raid portal opened nearby!"));
        RaidPortalEntity portal = last();
        double distance = Math.hypot(portal.getX() - alex.getX(), portal.getZ() - alex.getZ());
        // Horizontal distance between entity positions; the bounds allow one block of slack around
        // the 8 to 32 range restored at the end.
        assertTrue(distance >= 7 && distance <= 33, "distance " + distance);
        // Farther than the loaded chunks around the player: no spot.
        config("[natural_spawn]", "min_distance = 64", "max_distance = 100");
        // With a minimum of 64, no candidate spot lies in the loaded chunks around the player, so
        // the command reports failure.
        assertEquals(List.of("[alex] No place for a raid portal was found nearby"), game.run(alex, "/raidportals spawn natural"));
        // Restores the range, since the server and config are shared with the other tests.
        config("[natural_spawn]", "min_distance = 8", "max_distance = 32");
    }

    @Test
    void listShowsEnabledDimensionsAndBiomes() throws Exception {
        // By default each of the three vanilla dimensions draws three consecutive tiers.
        assertEquals(List.of("[alex] Natural raid portals:", "[alex] minecraft:overworld: tier 1, 2, 3",
                "[alex] minecraft:the_nether: tier 2, 3, 4", "[alex] minecraft:the_end: tier 3, 4, 5"),
                game.run(alex, "/raidportals list natural"));
        // Turns off every dimension and gives plains a list of tiers; only the tier names are
        // listed, so "random" does not appear.
        config("[dimension.\"minecraft:overworld\"]", "enabled = false", "[dimension.\"minecraft:the_nether\"]", "enabled = false",
                "[dimension.\"minecraft:the_end\"]", "enabled = false", "[biome.\"minecraft:plains\"]", "tiers = [\"tier_six\", \"random\"]");
        assertEquals(List.of("[alex] Natural raid portals:", "[alex] biome minecraft:plains: tier 6",
                "[alex] Natural raid portals are off in every dimension"), game.run(alex, "/raidportals list natural"));
    }

    @Test
    void clearRemovesThePortalsOfEveryLevel() {
        // One portal in the overworld and one in the nether, on top of any left by earlier tests.
        game.run(alex, "/raidportals spawn eevee");
        alex.teleportTo(game.server.getLevel(Level.NETHER), 0, 40, 0, 0, 0);
        game.run(alex, "/raidportals spawn gengar");
        // The count is taken from the world, so clear must report and remove portals of every
        // level.
        int count = game.portals().size();
        assertEquals(List.of("[alex] Removed " + count + " raid portals"), game.run(alex, "/raidportals clear"));
        assertTrue(game.portals().isEmpty());
        // Returns the player to the overworld so later tests spawn portals there.
        alex.teleportTo(game.server.overworld(), 0.5, 65, 0.5, 0, 0);
    }

    @Test
    void completionOffersBossesTiersPalettesAndAttributes() {
        assertTrue(suggest("raidportals spawn ").containsAll(List.of("random", "natural", "charizard", "mewtwo")));
        // The tier argument offers exactly 1 to 7 and "random", in that order.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "random"), suggest("raidportals spawn pikachu "));
        // Palette suggestions include "auto", the "#" that starts a hex colour, the wormhole
        // palette and type names.
        assertTrue(suggest("raidportals spawn pikachu 3 ").containsAll(List.of("auto", "#", "wormhole", "fire", "fairy")));
        List<String> attributes = suggest("raidportals spawn pikachu 3 fire sh");
        // Completing "sh" after the colour offers attribute keys such as shiny, not species names
        // such as shuckle.
        assertTrue(attributes.contains("shiny") && !attributes.contains("shuckle"), attributes.toString());
    }

    @Test
    void specAndPaletteParsing() {
        // Leading and doubled spaces are dropped, the tier number 3 becomes "tier_three", and the
        // remaining words are joined with single spaces.
        assertEquals(new PortalSpec("pikachu", "tier_three", "fire", "shiny=yes level=50"),
                PortalSpec.parse(" pikachu 3 fire  shiny=yes level=50"));
        // Spelling out the defaults parses to the same spec as the RANDOM constant.
        assertEquals(PortalSpec.RANDOM, PortalSpec.parse("random any auto"));
        // Numbers are clamped to the 1 to 7 range: "0" becomes tier_one and "12" becomes
        // tier_seven.
        assertEquals("tier_one", PortalSpec.normalizeTier("0"));
        assertEquals("tier_seven", PortalSpec.normalizeTier("12"));
        assertEquals("tier_two", PortalSpec.normalizeTier("Tier_Two"));
        // A word that is neither a number nor a tier name gives null, while tierNumber gives 0 for
        // a name outside the range.
        assertNull(PortalSpec.normalizeTier("9x"));
        assertEquals(0, PortalSpec.tierNumber("tier_nine"));

        // Two hex colours set the main and second values; the third value is derived from them.
        assertEquals(new PortalPalette(0x102030, 0xA0B0C0, 0x878F97), PortalPalette.parse("#102030,#a0b0c0"));
        assertEquals(0xFF0000, PortalPalette.parse("#FF0000").main());
        // Non-hex digits make the palette invalid, so parse returns null.
        assertNull(PortalPalette.parse("#12zz"));
        assertEquals(PortalPalette.named().get("water"), PortalPalette.parse("WATER"));
        // Maps a colour to the name of the closest named palette.
        assertEquals("fire", PortalPalette.nearestName(0xE15530));
        // The same type at tier 7 with rarity 1 must have a brighter main colour than at tier 1
        // with rarity 0, compared by HSB brightness (index 2).
        PortalPalette low = PortalPalette.forBoss("fire", 1, 0f);
        PortalPalette rare = PortalPalette.forBoss("fire", 7, 1f);
        assertTrue(java.awt.Color.RGBtoHSB(rare.main() >> 16 & 255, rare.main() >> 8 & 255, rare.main() & 255, null)[2]
                > java.awt.Color.RGBtoHSB(low.main() >> 16 & 255, low.main() >> 8 & 255, low.main() & 255, null)[2]);
        // Tier and rarity change only the main colour; the second stays the type's own.
        assertEquals(PortalPalette.named().get("fire").second(), low.second());
        // An unknown type falls back to the wormhole glow.
        assertEquals(PortalPalette.WORMHOLE.glow(), PortalPalette.forBoss("unknown", 3, 0f).glow());
    }

    @Test
    void bossesAreResolvedDrawnAndGenerated() throws Exception {
        // A bare name or the minecraft namespace resolves into the cobblemonraiddens namespace;
        // any other namespace is kept.
        assertEquals(ResourceLocation.parse("cobblemonraiddens:pikachu"), PortalSpawner.resolveBossId("pikachu"));
        assertEquals(ResourceLocation.parse("cobblemonraiddens:eevee"), PortalSpawner.resolveBossId("minecraft:eevee"));
        assertEquals(ResourceLocation.parse("other:eevee"), PortalSpawner.resolveBossId("other:eevee"));

        // The species namespace and capitals are dropped, and with no tier given each species gets
        // a tier of its own: three here, five for mewtwo.
        assertEquals(ResourceLocation.parse("raidportals:pikachu_tier_three"), GeneratedBosses.ensure("Cobblemon:Pikachu", null));
        assertEquals(ResourceLocation.parse("raidportals:mewtwo_tier_five"), GeneratedBosses.ensure("mewtwo", null));
        // An invalid tier or an unknown species yields no boss.
        assertNull(GeneratedBosses.ensure("mewtwo", "tier_nine"));
        assertNull(GeneratedBosses.ensure("missingno", null));
        assertEquals(ResourceLocation.parse("raidportals:mrmime_tier_three"), GeneratedBosses.ensure("mrmime", null));
        assertNull(GeneratedBosses.ensure("eevee", "tier_?"));
        // Only ids in the mod's own namespace can be rebuilt from an id.
        assertNull(GeneratedBosses.ensureFromId(ResourceLocation.parse("cobblemonraiddens:eevee_tier_two")));
        assertEquals(ResourceLocation.parse("raidportals:eevee_tier_two"),
                GeneratedBosses.ensureFromId(ResourceLocation.parse("raidportals:eevee_tier_two")));
        // A registered boss asked at another tier gets its own generated boss.
        game.run(alex, "/raidportals spawn charizard 3");
        assertEquals(ResourceLocation.parse("raidportals:charizard_tier_three"), last().getBossId());

        // The draw: disabled bosses never come out, legendaries only when allowed.
        config("[pokemon]", "disabled_pokemon = [\"gengar\"]", "allowed_pokemon = []");
        for (int i = 0; i < 8; i++) {
            game.run(alex, "/raidportals spawn random 3");
            assertEquals(ResourceLocation.parse("cobblemonraiddens:arcanine"), last().getBossId());
            game.run(alex, "/raidportals spawn random 7");
            assertFalse(last().getBossId().getPath().startsWith("mew"), last().getBossId().toString());
        }
        // The allowed list matches species ids regardless of namespace case, so MewTwo becomes
        // drawable at tier 7.
        config("[pokemon]", "disabled_pokemon = []", "allowed_pokemon = [\"cobblemon:MewTwo\"]");
        game.run(alex, "/raidportals spawn random 7");
        assertEquals(ResourceLocation.parse("cobblemonraiddens:mewtwo"), last().getBossId());
    }
}
