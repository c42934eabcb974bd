/*
 * Tests how the mod's config file is read, clamped, inherited and written back. Each test gets a
 * fresh folder, but PortalConfig's values are static, so a second load in the same test starts
 * from what the first load left. load writes the given lines, loads them, and returns the file
 * text as it stands afterwards, because loading rewrites the file in normalized form.
 */
package io.github.callenor.raidportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the config file that job 1 rests on. */
class PortalConfigTest {

    @TempDir
    Path dir;

    /**
     * Returns the text after loading, so tests can inspect what was written back.
     */
    private String load(String... lines) throws Exception {
        Path file = dir.resolve("raidportals-common.toml");
        Files.writeString(file, String.join("\n", lines));
        PortalConfig.load(file);
        return Files.readString(file);
    }

    @Test
    void numbersAreClampedAndInvalidValuesKeepTheLastOne() throws Exception {
        // Out-of-range numbers are clamped: 100000 ticks to 72000, a distance of 1 to 2, a chance
        // of -2 to 0.
        load("[natural_spawn]", "check_interval_ticks = 100000", "min_distance = 1", "air_spawn_chance = -2",
                "[portal]", "lifetime_ticks = 500", "[access]", "portal_access = \"owner\"");
        assertEquals(72000, PortalConfig.CHECK_INTERVAL_TICKS.get());
        assertEquals(2, PortalConfig.MIN_DISTANCE.get());
        assertEquals(0.0, PortalConfig.AIR_SPAWN_CHANCE.get());

        // "5 minutes" and the unquoted everyone are invalid, so the values from the previous load
        // (500 and "owner") stay, while "True" is accepted as a boolean. The file is rewritten
        // with the kept values, tab-indented.
        String written = load("[portal]", "lifetime_ticks = 5 minutes", "enter_when_close = True",
                "[access]", "portal_access = everyone");
        assertEquals(500, PortalConfig.LIFETIME_TICKS.get());
        assertTrue(PortalConfig.ENTER_WHEN_CLOSE.get());
        assertEquals("owner", PortalConfig.PORTAL_ACCESS.get());
        assertTrue(written.contains("\tlifetime_ticks = 500\n") && written.contains("\tportal_access = \"owner\"\n"));
    }

    @Test
    void listsSpanLinesAndKeepQuotesAndEscapes() throws Exception {
        // A list may span several lines; the "]" inside a quoted string does not close it, and
        // escaped quotes and backslashes are kept. An empty list reads as empty.
        String written = load("[natural_spawn]", "natural_spawns = [", "  \"random 3 fire\",",
                "  \"arcanine 5 auto nickname=\\\"A]B\\\" c\\\\d\"", "]", "tiers = []");
        assertEquals(List.of("random 3 fire", "arcanine 5 auto nickname=\"A]B\" c\\d"), PortalConfig.NATURAL_SPAWNS.get());
        assertEquals(List.of(), PortalConfig.TIERS.get());
        // Lists are written back on one line and re-escaped.
        assertTrue(written.contains("\tnatural_spawns = [\"random 3 fire\", \"arcanine 5 auto nickname=\\\"A]B\\\" c\\\\d\"]\n"));
    }

    @Test
    void dimensionAndBiomeSectionsOverrideAndAreWrittenBack() throws Exception {
        // The global spawn_chance of 0.25 is inherited by dimensions without their own value,
        // while the overworld section overrides it with 0.75. The invalid max_distance falls back
        // to its default, 32.
        String written = load("[natural_spawn]", "spawn_chance = 0.25",
                "[dimension.\"minecraft:overworld\"]", "spawn_chance = 0.75", "max_distance = oops", "colour = 3",
                "[dimension.\"test:caves\"]", "enabled = true", "tiers = [\"tier_five\"]",
                "[biome.\"minecraft:deep_dark\"]", "tiers = [\"tier_seven\"]", "spawn_chance = 1",
                "[dimension]", "tiers = [\"tier_one\"]", "[biome]", "tiers = [\"tier_one\"]");
        PortalConfig.Dimension overworld = PortalConfig.dimension("minecraft:overworld");
        assertEquals(0.75, overworld.get(PortalConfig.SPAWN_CHANCE));
        assertEquals(32, overworld.get(PortalConfig.MAX_DISTANCE));
        assertEquals(0.25, PortalConfig.dimension("minecraft:the_nether").get(PortalConfig.SPAWN_CHANCE));
        // Dimension defaults: the nether has its own tiers, unknown dimensions are off until their section says so.
        assertEquals(List.of("tier_two", "tier_three", "tier_four"), PortalConfig.dimension("minecraft:the_nether").get(PortalConfig.TIERS));
        assertFalse(PortalConfig.dimension("test:other").enabled());
        assertTrue(PortalConfig.dimension("test:caves").enabled());
        // A biome section gives its tier list; a biome without a section gives null.
        assertEquals(List.of("tier_seven"), PortalConfig.biome("minecraft:deep_dark").tiersOrNull());
        assertNull(PortalConfig.biome("minecraft:plains"));

        // In the written overworld section, keys set there are written plainly, while the others,
        // including the invalid max_distance, are written commented out with their defaults.
        String overworldSection = written.substring(written.indexOf("[dimension.\"minecraft:overworld\"]"));
        assertTrue(overworldSection.contains("\tspawn_chance = 0.75\n\t#player_cooldown_ticks = 12000\n"));
        assertTrue(overworldSection.contains("\t#max_distance = 32\n"));
        assertTrue(written.contains("[biome.\"minecraft:deep_dark\"]\n\t#The tiers drawn in this biome, whatever its dimension says."
                + " Remove the # to change them\n\ttiers = [\"tier_seven\"]\n"));
    }
}
