/*
 * Renders portals and exit entities through the client entity render dispatcher into a recording
 * buffer source. It then checks render types, light values, recoloured textures, glow alpha, bone
 * visibility, and model and animation names. One Game and one player are made once for the class
 * and shared. Every test spawns its portals with the spawn command, and reset() turns shaders off
 * and clears sky darkness after each test so that no test sees another's settings.
 */
package io.github.callenor.raidportals.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import io.github.callenor.raidportals.*;
import java.nio.file.Path;
import java.util.*;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource.Pass;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class RenderTest {
    @TempDir static Path dir;
    static Game g;
    static ServerPlayer op;
    /**
     * Text of the last ended batch, which tests search for model and animation names.
     */
    static String text;

    @BeforeAll
    static void boot() {
        g = new Game(dir);
        op = g.join("alex", true);
    }

    @AfterEach
    void reset() {
        IrisApi.getInstance().getConfig().setShadersEnabledAndApply(false);
        op.serverLevel().setSkyDarken(0);
    }

    static RaidPortalEntity spawn(String args) {
        g.run(op, "/raidportals spawn charizard " + args);
        // The newest portal is last in the list.
        return g.portals().getLast();
    }

    // Draws through the dispatcher (light given or computed), keeping passes and lines.
    static List<Pass> draw(Entity e, int... light) {
        List<Pass> out = new ArrayList<>();
        // Copies every recorded pass into out, keeps the batch text in text, and hands the caller
        // an empty list.
        var src = new RecordingBufferSource() {
            @Override
            public List<String> endBatch() {
                out.addAll(passes());
                text = super.endBatch().toString();
                return List.of();
            }
        };
        var d = Minecraft.getInstance().getEntityRenderDispatcher();
        // A given light value is passed through; without one, the dispatcher works the light out
        // itself.
        if (light.length > 0) d.render(e, 0F, src, light[0]);
        else d.render(e, 0F, src);
        return out;
    }

    static DynamicTexture tex(ResourceLocation id) {
        return (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(id);
    }

    static int alpha(Pass p) {
        // Top byte of the first colour, taken with an unsigned shift so it stays 0 to 255.
        return p.colours.iterator().next() >>> 24;
    }

    @Test
    void drawsSpawnedPortalInFirePalette() {
        RaidPortalEntity p = spawn("5 fire");
        List<Pass> passes = draw(p);
        assertEquals("entity_translucent(" + PortalTextures.base(p) + ")", passes.get(0).renderType + "");
        assertEquals("eyes(" + PortalTextures.glow(p) + ")", passes.getLast().renderType + "");
        // The base pass uses pack(0, 15) whatever light the world has.
        assertEquals(Set.of(LightTexture.pack(0, 15)), passes.get(0).lights);
        NativeImage img = tex(PortalTextures.base(p)).getPixels();
        NativeImage src = tex(ResourceLocation.parse("raidportals:textures/entity/wormhole_5.png")).getPixels();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                // NativeImage packs red in the low byte and blue in bits 16 to 23.
                int c = img.getPixelRGBA(x, y), r = c & 255, gr = c >> 8 & 255, b = c >> 16 & 255;
                // Swirl rows take fire's warm shades (red > green > blue); frame rows stay as drawn.
                if (y < 12) assertTrue(r > gr && gr > b, Integer.toHexString(c));
                else assertEquals(src.getPixelRGBA(x, y), c);
            }
        }
        // Greys from dark to light map from below fire's main red to above it.
        assertTrue((img.getPixelRGBA(0, 0) & 255) < 0xE0 && (img.getPixelRGBA(15, 0) & 255) > 0xE0);
        // An exit entity draws in two passes.
        assertEquals(2, draw(ModEntities.RAID_EXIT.get().create(p.level())).size());
    }

    @Test
    void recolouredTexturesAreKeyedByModelAndColour() {
        ResourceLocation one = PortalTextures.base(spawn("1 fire"));
        DynamicTexture built = tex(one);
        // Tiers 1 and 4 share model 1, and #e15a2f gives the same key as fire, so the name
        // repeats.
        assertEquals(one, PortalTextures.base(spawn("4 fire")));
        assertEquals(one, PortalTextures.base(spawn("2 #e15a2f")));
        // The cached texture object is reused, not rebuilt.
        assertSame(built, tex(one));
        // Tier 5 has its own model and water its own colour, so each gets a new key.
        assertNotEquals(one, PortalTextures.base(spawn("5 fire")));
        assertNotEquals(one, PortalTextures.base(spawn("1 water")));
    }

    @Test
    void glowFollowsDarknessEasesAndShaders() throws InterruptedException {
        RaidPortalEntity early = spawn("1 fire");
        int day = alpha(draw(early).getLast());
        op.serverLevel().setSkyDarken(11);
        int night = alpha(draw(spawn("1 fire")).getLast());
        // After 300 ms the early portal has eased partway from its day alpha toward the night one.
        Thread.sleep(300);
        int eased = alpha(draw(early).getLast());
        assertTrue(day < eased && eased < night && night <= 128, day + " " + eased + " " + night);
        IrisApi.getInstance().getConfig().setShadersEnabledAndApply(true);
        // With shaders on, the glow pass becomes emissive with an alpha above 128, and the given
        // light pack(3, 5) is replaced by pack(12, 12).
        List<Pass> lit = draw(spawn("1 fire"), LightTexture.pack(3, 5));
        assertEquals("entity_translucent_emissive", lit.getLast().renderType.name());
        assertTrue(alpha(lit.getLast()) > 128);
        assertEquals(Set.of(LightTexture.pack(12, 12)), lit.get(0).lights);
    }

    @Test
    void haloPassFromTierFiveRestoresEveryBone() {
        RaidPortalEntity p = spawn("5 fire");
        // A tier 5 portal draws a second pass with only halo_ring. Its last pass shows both bones
        // again, so the next draw starts with the whole model.
        List<Pass> first = draw(p), again = draw(p);
        Set<String> all = Set.of("body", "halo_ring");
        assertEquals(Set.of("halo_ring"), first.get(1).bones);
        assertEquals(all, first.getLast().bones);
        assertEquals(all, again.get(0).bones);
        // A tier 4 portal has no halo pass.
        assertEquals(2, draw(spawn("4 fire")).size());
    }

    @Test
    void modelAndAnimationFollowTierAndClosing() {
        String[] idle = {"idle_calm", "idle_calm", "idle", "idle", "idle", "idle_surge", "idle_surge"};
        for (int t = 1; t <= 7; t++) {
            draw(spawn(t + " fire"));
            // Tiers below 5 all use model 1; tiers 5 to 7 use their own.
            assertEquals(t < 5 ? 1 : t, PortalLook.modelFor(t));
            assertTrue(text.contains("wormhole_" + PortalLook.modelFor(t) + ".geo.json"), text);
            assertTrue(text.contains("ultra_wormhole." + idle[t - 1] + " (loop"), text);
        }
        RaidPortalEntity p = g.portals().getLast();
        // An attack from op starts the close animation, which the next draw shows as held.
        p.skipAttackInteraction(op);
        draw(p);
        assertTrue(text.contains("ultra_wormhole.close (hold"), text);
    }
}
