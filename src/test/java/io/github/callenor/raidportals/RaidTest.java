/*
 * Tests the life of a raid portal on separate servers, each booted by boot() with natural spawning
 * off and a given access policy, lifetime and left-click deletion setting. A portal is opened
 * through the spawn command, then players click it, stand in it, hit it or let ticks pass, and the
 * tests check the resulting raid state, messages and entities. Raid state is read back through
 * RaidHelper, which keys raids by the host's UUID. Some tests save the world and boot a second
 * server on the same folder to check what comes back.
 */
package io.github.callenor.raidportals;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.events.RaidEvents;
import com.necro.raid.dens.common.items.ModItems;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;
import com.necro.raid.dens.common.registry.RaidRegistry;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamRank;

import io.github.flemmli97.flan.api.ClaimHandler;
import io.github.flemmli97.flan.api.permission.BuiltinPermission;
import io.github.flemmli97.flan.claim.Claim;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xaero.pac.common.server.api.OpenPACServerAPI;

/** Jobs 11 to 14: entering a portal, its life, its persistence and the exit portal. */
class RaidTest {

    @Test
    void clickStartsTheRaidWithThePortalsAttributes(@TempDir Path dir) {
        // Uses the "claims" access policy with a lifetime of 6000 ticks and left-click deletion
        // allowed.
        Game g = boot(dir, "claims", 6000, true);
        ServerPlayer alex = g.join("alex", true);
        RaidPortalEntity portal = open(g, alex, "pikachu 3 fire shiny=true level=50");
        // A join that a Raid Dens listener refuses takes the half-built raid down again.
        RaidEvents.RAID_JOIN.subscribe(event -> !event.player().getScoreboardName().equals("zed"));
        ServerPlayer zed = g.join("zed", true);
        // The refused join is reported on the bar, and no half-built raid remains active.
        assertEquals(FAIL, zed.interactOn(portal, MAIN_HAND));
        assertTrue(g.news().contains("[zed bar] [Raid] The raid boss could not be spawned."), g.news().toString());
        assertTrue(RaidHelper.ACTIVE_RAIDS.isEmpty());
        // The owner's click starts a raid, recorded under the owner's UUID.
        assertEquals(SUCCESS, alex.interactOn(portal, MAIN_HAND));
        RaidInstance raid = RaidHelper.getRaid(alex.getUUID());
        Pokemon boss = raid.getBossEntity().getPokemon();
        // The boss carries the attributes typed after the colour: species, shiny and level 50.
        assertEquals("pikachu", boss.getSpecies().getName().toLowerCase());
        assertTrue(boss.getShiny());
        assertEquals(50, boss.getLevel());
        // Both the boss and the player end up in the raid dimension, with the player at the
        // region's player position.
        assertSame(raidLevel(g), raid.getBossEntity().level());
        assertSame(raidLevel(g), alex.level());
        assertEquals(RaidRegionHelper.getRegion(raid.getRaidId()).getPlayerPos(), alex.position());
        assertTrue(g.news().contains("[alex bar] [Raid] The raid against Pikachu has begun!"));
    }

    @Test
    void accessFollowsThePolicy(@TempDir Path dir) {
        // Each policy gets its own folder, so the two servers do not share a world.
        Game g = boot(dir.resolve("claims"), "claims", 6000, true);
        ServerPlayer alex = g.join("alex", true), bob = g.join("bob", false), carl = g.join("carl", true),
                dave = g.join("dave", false), erin = g.join("erin", false), fred = g.join("fred", false);
        // One natural portal and one opened by command, both by the same operator.
        RaidPortalEntity natural = open(g, alex, "natural"), portal = open(g, alex, "eevee");
        // An unrelated non-op player is refused before any relation exists.
        refused(g, bob, portal);
        // Grants access four ways: ally rank in the owner's team, membership of the owner's party,
        // an allied party, and block interaction permission in a claim reaching 8 blocks out from
        // the portal on each axis.
        FTBTeamsAPI.api().getManager().getOrCreateTeam(alex.getUUID()).setRank(dave.getUUID(), TeamRank.ALLY);
        var parties = OpenPACServerAPI.get(g.server).getPartyManager();
        parties.createPartyForOwner(alex.getUUID()).addMember(erin.getUUID());
        ServerPlayer gus = g.join("gus", false);
        parties.getPartyByMember(alex.getUUID()).addAllyParty(parties.createPartyForOwner(gus.getUUID()).getId());
        BlockPos at = portal.blockPosition();
        Claim claim = new Claim(alex.getUUID(), at.offset(-8, 0, -8), at.offset(8, 0, 8));
        claim.grant(fred.getUUID(), BuiltinPermission.INTERACTBLOCK);
        ClaimHandler.getPermissionStorage(g.server.overworld()).addClaim(claim);
        // The unrelated non-op player is still refused after the grants.
        refused(g, bob, portal);
        // Owner, another operator, team ally, party member, claim-trusted player and allied-party
        // owner all get in.
        for (ServerPlayer player : List.of(alex, carl, dave, erin, fred, gus)) {
            assertEquals(SUCCESS, player.interactOn(portal, MAIN_HAND), player.getScoreboardName());
        }
        // Under the claims policy a natural portal admits the unrelated non-op player too.
        assertEquals(SUCCESS, bob.interactOn(natural, MAIN_HAND));

        // Under the "owner" policy, a team ally is refused while another operator still gets in.
        g = boot(dir.resolve("owner"), "owner", 6000, true);
        alex = g.join("alex", true);
        dave = g.join("dave", false);
        FTBTeamsAPI.api().getManager().getOrCreateTeam(alex.getUUID()).setRank(dave.getUUID(), TeamRank.ALLY);
        portal = open(g, alex, "eevee");
        refused(g, dave, portal);
        assertEquals(SUCCESS, g.join("carl", true).interactOn(portal, MAIN_HAND));
    }

    @Test
    void keysAreAskedForAndUsedUp(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The raid mod's own config makes tier_four raids require a key.
        Files.writeString(dir.resolve("config/cobblemonraiddens.json"), "{\"tier_four\": {\"requires_key\": true}}");
        Game g = boot(dir, "claims", 6000, true);
        ServerPlayer alex = g.join("alex", true), carl = g.join("carl", true), dana = g.join("dana", true);
        RaidPortalEntity mewtwo = open(g, alex, "mewtwo");
        // Standing in the portal for 20 ticks without a key only shows the bar message.
        walkTo(alex, mewtwo);
        g.tick(20);
        assertEquals(List.of("[alex bar] [Raid] You need a echo_shard to enter this raid."), g.news());
        // Moving away and back lets standing in the portal be checked afresh.
        alex.teleportTo(g.server.overworld(), 30, 65, 30, 0, 0);
        g.tick(5);
        // Holding two echo shards, standing in the portal pulls the player into the raid and uses
        // up exactly one.
        alex.setItemInHand(MAIN_HAND, new ItemStack(item("minecraft:echo_shard"), 2));
        walkTo(alex, mewtwo);
        g.tick(5);
        assertSame(raidLevel(g), alex.level());
        assertEquals(1, alex.getMainHandItem().getCount());
        // A second operator's click on the same portal succeeds while holding nothing.
        assertEquals(SUCCESS, carl.interactOn(mewtwo, MAIN_HAND));

        RaidPortalEntity charizard = open(g, dana, "charizard");
        dana.setItemInHand(MAIN_HAND, new ItemStack(item("minecraft:echo_shard")));
        // Holding an echo shard where a raid den key is needed is refused, and the shard is not
        // consumed.
        assertEquals(FAIL, dana.interactOn(charizard, MAIN_HAND));
        assertTrue(g.news().contains("[dana bar] [Raid] You need a raid den key to enter this raid."));
        assertEquals(1, dana.getMainHandItem().getCount());
        dana.setItemInHand(MAIN_HAND, new ItemStack(ModItems.RAID_DEN_KEY));
        // The right key gives CONSUME and empties the hand.
        assertEquals(CONSUME, dana.interactOn(charizard, MAIN_HAND));
        assertTrue(dana.getMainHandItem().isEmpty());
        // After returning home, a further click succeeds with an empty hand and enters the raid
        // dimension again.
        dana.crd_returnHome();
        assertEquals(SUCCESS, dana.interactOn(charizard, MAIN_HAND));
        assertSame(raidLevel(g), dana.level());
    }

    @Test
    void secondPlayerAsksToJoinAndClearedPlayerIsRefused(@TempDir Path dir) {
        // The "everyone" policy lets any player click any portal.
        Game g = boot(dir, "everyone", 6000, true);
        ServerPlayer alex = g.join("alex", true), bob = g.join("bob", false);
        RaidPortalEntity portal = open(g, alex, "charizard 4 fire shiny=true");
        alex.interactOn(portal, MAIN_HAND);
        Pokemon boss = RaidHelper.getRaid(alex.getUUID()).getBossEntity().getPokemon();
        assertTrue(boss.getShiny());
        // Level 60 and a modest nature come with the request, which asked for shiny only; the
        // check below shows the registered boss keeps no shiny setting, so the attributes apply to
        // this raid alone.
        assertEquals(60, boss.getLevel());
        assertEquals("modest", boss.getNature());
        assertNull(RaidRegistry.getRaidBoss(portal.getBossId()).getBossProperties().getShiny());
        // Discards the messages so far, so the checks below see only new ones.
        g.news();
        // A second player's click on a running raid's portal sends a join request packet to the
        // host and is recorded under the host.
        assertEquals(SUCCESS, bob.interactOn(portal, MAIN_HAND));
        assertTrue(g.news().contains("[alex packet] join_request bob"));
        assertEquals(Set.of(bob.getUUID()), RaidHelper.getRequests(alex.getUUID()));
        // A second click while waiting is refused.
        assertEquals(FAIL, bob.interactOn(portal, MAIN_HAND));
        assertTrue(g.news().contains("[bob bar] [Raid] You are already waiting to join a raid."));
        RaidHelper.endRaid(alex, true);
        alex.crd_returnHome();
        // After winning and going home, the host cannot enter the same portal again.
        assertEquals(FAIL, alex.interactOn(portal, MAIN_HAND));
        assertTrue(g.news().contains("[alex bar] [Raid] You have already cleared this raid."));
    }

    @Test
    void unusedPortalFadesAfterItsLifetime(@TempDir Path dir) {
        // Lifetime 100, so the portal starts closing exactly at tick 100.
        Game g = boot(dir, "claims", 100, true);
        RaidPortalEntity portal = open(g, g.join("alex", true), "eevee");
        g.tick(99);
        assertFalse(portal.isClosing());
        g.tick(1);
        assertTrue(portal.isClosing());
        // Closing lasts 230 ticks: the portal is still present after 229 and gone after one more.
        g.tick(229);
        assertEquals(List.of(portal), g.portals());
        g.tick(1);
        assertEquals(List.of(), g.portals());
    }

    @Test
    void raidKeepsThePortalWhileClearsAndLeftClickCloseIt(@TempDir Path dir) {
        // Lifetime 100 with left-click deletion turned off.
        Game g = boot(dir.resolve("kept"), "claims", 100, false);
        ServerPlayer alex = g.join("alex", true);
        RaidPortalEntity portal = open(g, alex, "eevee");
        alex.attack(portal); // not allowed: nothing happens
        alex.interactOn(portal, MAIN_HAND);
        // 300 ticks is past the lifetime, yet a portal in use by a raid does not close.
        g.tick(300);
        assertFalse(portal.isClosing());
        RaidHelper.endRaid(alex, false);
        // After the raid ends, 200 more ticks bring the portal to closing.
        g.tick(200);
        assertTrue(portal.isClosing());

        g = boot(dir.resolve("cleared"), "claims", 6000, true);
        alex = g.join("alex", true);
        portal = open(g, alex, "eevee");
        // The portal closes after its third ended raid, checked not to be closing before each of
        // the three.
        for (int i = 0; i < 3; i++) {
            assertFalse(portal.isClosing());
            alex.interactOn(portal, MAIN_HAND);
            RaidHelper.endRaid(alex, false);
            g.tick(1);
        }
        assertTrue(portal.isClosing());
        alex.crd_returnHome();
        portal = open(g, alex, "eevee");
        alex.interactOn(portal, MAIN_HAND);
        // A left click by a non-owner changes nothing.
        g.join("bob", false).attack(portal); // not bob's portal: alex's raid goes on
        assertFalse(portal.isClosing());
        // The owner's left click closes the portal, ends the raid and sends the owner back to the
        // overworld.
        alex.attack(portal);
        assertTrue(portal.isClosing());
        assertTrue(RaidHelper.ACTIVE_RAIDS.isEmpty());
        assertSame(g.server.overworld(), alex.level());
    }

    @Test
    void portalComesBackAfterSaveAndLoad(@TempDir Path dir) {
        Game g = boot(dir, "claims", 6000, true);
        ServerPlayer alex = g.join("alex", true);
        RaidPortalEntity portal = open(g, alex, "pikachu 3 fire shiny=true level=50");
        // The second portal's saved boss id is replaced by one that cannot be rebuilt, then loaded
        // back into it before the world is saved.
        RaidPortalEntity broken = open(g, alex, "eevee");
        alex.interactOn(portal, MAIN_HAND);
        RaidHelper.endRaid(alex, false);
        CompoundTag tag = new CompoundTag();
        broken.save(tag); // a boss that cannot be rebuilt
        tag.putString("boss", "raidportals:missingno_tier_three");
        broken.load(tag);
        g.server.saveAllChunks();

        // A second server on the same folder loads the saved world.
        Game h = new Game(dir);
        ResourceLocation boss = portal.getBossId();
        // The generated boss is not registered until the first tick rebuilds it from the loaded
        // portal.
        assertFalse(RaidRegistry.exists(boss));
        h.tick(1);
        assertTrue(RaidRegistry.exists(boss));
        // Only the portal with a rebuildable boss comes back.
        assertEquals(1, h.portals().size());
        RaidPortalEntity back = h.portals().get(0);
        assertEquals(portal.position(), back.position());
        assertEquals(boss, back.getBossId());
        assertEquals(3, back.getTier());
        assertEquals(portal.getPalette(), back.getPalette());
        assertEquals(alex.getUUID(), back.getOwner());
        // One tick has passed since loading, so one tick fewer remains.
        assertEquals(portal.getTicksLeft() - 1, back.getTicksLeft());
        // Ownership survives loading, so an unrelated non-op player is refused.
        refused(h, h.join("bob", false), back);
        alex = h.join("alex", true);
        walkTo(alex, back);
        h.tick(5); // still blocked: not pulled in
        assertSame(h.server.overworld(), alex.level());
        // The portal was used once before saving, so it closes after two more raids; the count of
        // raids is kept across the save.
        for (int i = 0; i < 2; i++) {
            assertFalse(back.isClosing());
            alex.interactOn(back, MAIN_HAND);
            assertTrue(RaidHelper.getRaid(alex.getUUID()).getBossEntity().getPokemon().getShiny());
            RaidHelper.endRaid(alex, false);
            h.tick(1);
        }
        assertTrue(back.isClosing());
    }

    @Test
    void exitPortalReplacesTheHomeBlockAndLeadsHome(@TempDir Path dir) {
        Game g = boot(dir, "claims", 6000, true);
        ServerPlayer alex = g.join("alex", true);
        RaidPortalEntity portal = open(g, alex, "eevee 1 fire");
        alex.interactOn(portal, MAIN_HAND);
        g.tick(20);
        ServerLevel raid = raidLevel(g);
        RaidRegion region = RaidRegionHelper.getRegion(RaidHelper.getRaid(alex.getUUID()).getRaidId());
        List<RaidExitEntity> exits = raid.getEntities(ModEntities.RAID_EXIT.get(), e -> true);
        assertEquals(1, exits.size());
        RaidExitEntity exit = exits.get(0);
        BlockPos c = region.centre();
        // The exit stands within 4 blocks of the region centre (squared distance 16 or less), and
        // no home block remains in the 9 by 9 by 9 cube around it.
        assertTrue(exit.blockPosition().distSqr(c) <= 16);
        for (BlockPos at : BlockPos.betweenClosed(c.offset(-4, -4, -4), c.offset(4, 4, 4))) {
            assertFalse(raid.getBlockState(at).is(ModBlocks.INSTANCE.getRaidHomeBlock()), at.toShortString());
        }
        Vec3 boss = region.getBossPos();
        // Yaw computed so the exit faces the boss; comparing cosines ignores whole turns of 360
        // degrees.
        double yaw = Math.atan2(exit.getX() - boss.x, boss.z - exit.getZ());
        assertEquals(1, Math.cos(yaw - Math.toRadians(exit.getYRot())), 1e-6);
        // Saved while the owner is in the raid; the last check loads this save.
        g.server.saveAllChunks();
        // Clicking the exit sends the player home to the overworld at 0.5, 65, 0.5.
        assertEquals(SUCCESS, alex.interactOn(exit, MAIN_HAND));
        assertSame(g.server.overworld(), alex.level());
        assertEquals(new Vec3(0.5, 65, 0.5), alex.position());
        g.tick(40);
        // The exit is gone within 40 ticks after use.
        assertTrue(exit.isRemoved());
        // The home block came back: entering again puts a new exit in its place.
        alex.interactOn(portal, MAIN_HAND);
        g.tick(20);
        // Entering again creates exactly one exit.
        assertEquals(1, raid.getEntities(ModEntities.RAID_EXIT.get(), e -> true).size());
        // Saved while alex was in the raid, the exit comes back with the world.
        List<RaidExitEntity> loaded = raidLevel(new Game(dir)).getEntities(ModEntities.RAID_EXIT.get(), e -> true);
        assertEquals(PortalPalette.named().get("fire"), loaded.get(0).getPalette());
    }

    /**
     * Spawn chance 0 keeps natural portals from appearing while the tests tick; the access name is
     * written as a quoted string.
     */
    private static Game boot(Path dir, String access, int lifetime, boolean delete) {
        return new Game(dir, "[natural_spawn]", "spawn_chance = 0.0", "[portal]", "lifetime_ticks = " + lifetime,
                "allow_player_delete = " + delete, "[access]", "portal_access = \"" + access + "\"");
    }

    /** The player opens a portal by command; the newest portal. */
    private static RaidPortalEntity open(Game g, ServerPlayer player, String what) {
        // Assumes the newest portal is the last one listed.
        g.run(player, "/raidportals spawn " + what);
        List<RaidPortalEntity> all = g.portals();
        return all.get(all.size() - 1);
    }

    /**
     * A refusal is a FAIL result plus the "not yours" bar message.
     */
    private static void refused(Game g, ServerPlayer player, RaidPortalEntity portal) {
        assertEquals(FAIL, player.interactOn(portal, MAIN_HAND));
        assertTrue(g.news().contains("[" + player.getScoreboardName() + " bar] This raid portal is not yours"));
    }

    /** Stands the player on the portal's centre. */
    private static void walkTo(ServerPlayer player, RaidPortalEntity portal) {
        // Moves the player within its current level onto the portal's centre column, resetting its
        // rotation.
        Vec3 c = PortalEffects.center(portal);
        player.teleportTo(player.serverLevel(), c.x, c.y - 0.9, c.z, 0, 0);
    }

    private static ServerLevel raidLevel(Game g) {
        // The raid dimension, where raids and exits are placed.
        return ModDimensions.getRaidDimension(g.server);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }
}
