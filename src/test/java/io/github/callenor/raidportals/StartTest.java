/*
 * Checks what starting a Game sets up. It first checks the common config file, written with its
 * sections and commented defaults. It then reads that file back after hand edits, with bad values
 * corrected and the added biome section honoured. It also checks the two entity types in the
 * registry with their sizes, and the built-in pack's activation type.
 */
package io.github.callenor.raidportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2 and 15: what the entry point sets up. */
class StartTest {

    /**
     * An instance field, so JUnit gives each test method a fresh directory and every Game writes a
     * new config.
     */
    @TempDir
    Path dir;

    @Test
    void configIsWrittenThenReadBackWithOverrides() throws Exception {
        new Game(dir);
        Path file = dir.resolve("config/raidportals-common.toml");
        String text = Files.readString(file);
        for (String section : List.of("natural_spawn", "portal", "access", "items", "myths_and_legends", "ultra_beasts",
                "pokemon", "dimension.\"minecraft:overworld\"", "dimension.\"minecraft:the_nether\"",
                "dimension.\"minecraft:the_end\"", "dimension.\"cobblemonraiddens:raid_dimension\"")) {
            assertTrue(text.contains("[" + section + "]\n"), section);
        }
        // The exact layout: tab indent, then the description, default and range lines above the
        // value.
        assertTrue(text.contains("\t#Chance (0 to 1) that a roll opens a portal near the player\n\t# Default: 0.005\n"
                + "\t# Range: 0.0 ~ 1.0\n\tspawn_chance = 0.005\n"));

        // Makes four edits: an out-of-range number, a non-boolean, a tier list holding a name and
        // a bare number, and a biome section that the default file lacks.
        Files.writeString(file, text.replace("spawn_chance = 0.005", "spawn_chance = 1.5")
                .replace("allow_player_delete = true", "allow_player_delete = yes")
                .replace("[dimension.\"minecraft:overworld\"]\n", "[dimension.\"minecraft:overworld\"]\n\ttiers = [\"tier_two\", \"4\"]\n")
                + "\n[biome.\"minecraft:plains\"]\n\ttiers = [\"tier_six\"]\n");
        Game game = new Game(dir);
        // 1.5 is clamped to the top of the range, not reset to the 0.005 default.
        assertEquals(1.0, PortalConfig.SPAWN_CHANCE.get());
        assertTrue(PortalConfig.ALLOW_PLAYER_DELETE.get());
        // A null player runs the command as the server, hence the "[server]" prefix.
        List<String> list = game.run(null, "/raidportals list natural");
        // The exact line ends at tier 2, so the "4" entry is not listed.
        assertTrue(list.contains("[server] minecraft:overworld: tier 2"), list.toString());
        assertTrue(list.contains("[server] biome minecraft:plains: tier 6"), list.toString());
        String rewritten = Files.readString(file);
        // The corrected values are written back into the file.
        assertTrue(rewritten.contains("\tspawn_chance = 1.0\n") && rewritten.contains("\tallow_player_delete = true\n"));
    }

    @Test
    void entityTypesAreRegistered() {
        new Game(dir);
        EntityType<?> portal = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("raidportals:raid_portal"));
        EntityType<?> exit = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("raidportals:raid_exit"));
        assertSame(ModEntities.RAID_PORTAL.get(), portal);
        assertSame(ModEntities.RAID_EXIT.get(), exit);
        assertEquals(6.0F, portal.getHeight());
        assertEquals(4.0F, exit.getWidth());
        assertTrue(portal.canSerialize());
        assertTrue(exit.canSerialize());
    }

    @Test
    void builtInPackIsAlwaysEnabled() {
        new Game(dir);
        assertEquals(ResourcePackActivationType.ALWAYS_ENABLED,
                ResourceManagerHelper.PACKS.get(ResourceLocation.parse("raidportals:no_natural_crystals")));
    }
}
