package io.github.callenor.raidportals;

import com.necro.raid.dens.common.CobblemonRaidDens;
import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock;
import com.necro.raid.dens.common.config.TierConfig;
import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.data.raid.RaidBoss;
import com.necro.raid.dens.common.data.raid.UniqueKey;
import com.necro.raid.dens.common.events.RaidEvents;
import com.necro.raid.dens.common.events.RaidJoinEvent;
import com.necro.raid.dens.common.network.RaidDenNetworkMessages;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import com.necro.raid.dens.common.raids.helpers.RaidJoinHelper;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;
import com.necro.raid.dens.common.registry.RaidDenRegistry;
import com.necro.raid.dens.common.registry.RaidRegistry;
import com.necro.raid.dens.common.util.ComponentUtils;
import com.necro.raid.dens.common.util.RaidUtils;

import io.github.callenor.raidportals.access.Access;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The portal itself, alive in the world.
 *
 * <p>Every raid hook is served by a {@link PortalRaidHost} backed by a raid crystal block state, so the
 * Cobblemon Raid Dens helpers are reused for key checks, lobby and boss spawn. This entity owns how
 * the host is created, who may use it (range and access rules), and its timed collapse.
 */
public class RaidPortalEntity extends Entity implements PortalShape, GeoEntity {

    private static final EntityDataAccessor<Integer> MAIN = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SECOND = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> GLOW = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> RARITY = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> CLOSING = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.BOOLEAN);
    /** The boss id, as a string; empty when unset. */
    private static final EntityDataAccessor<String> BOSS = SynchedEntityData.defineId(RaidPortalEntity.class, EntityDataSerializers.STRING);

    private static final ResourceLocation CRYSTAL_ID = ResourceLocation.fromNamespaceAndPath("cobblemonraiddens", "raid_crystal_block");

    /** The raid host backing this portal. */
    private @Nullable PortalRaidHost host;
    /** NBT of {@link #host} held until it can be rebuilt with a level on a later tick. */
    private @Nullable CompoundTag pendingHost;
    private @Nullable UUID owner;
    private @Nullable String pokemonProps;
    /** Game-time after which the portal closes unless a raid is in progress. */
    private long expiresAt;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private boolean closed;
    private int closingTicks;

    /** Passed to the access check to decide who may use the portal. */
    private boolean restricted;

    /**
     * Players who already entered while near the portal (so the teleport fires on arrival, not on
     * every check while they stay close). Cleared once they move away.
     */
    private final Set<UUID> blocked = new HashSet<>();

    public RaidPortalEntity(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public int getRarityLevel() {
        return Math.max(0, Math.min(4, entityData.get(RARITY)));
    }

    /** The raid's tier, clamped to 1..7. */
    @Override
    public int getTier() {
        return Math.max(1, Math.min(7, entityData.get(TIER)));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(PortalLook.controller(this));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public boolean isClosing() {
        return entityData.get(CLOSING);
    }

    /** Kicks the portal-death animation and arms the timed removal. Safe to call repeatedly. */
    private void startClosing() {
        if (isClosing()) return;
        entityData.set(CLOSING, true);
        closeRaid(); // shut down the hosted raid
    }

    // ---------- PortalShape ----------

    @Override
    public Vec3 portalNormal() {
        return calculateViewVector(getXRot(), getYRot());
    }

    @Override
    public float portalScale() {
        return entityData.get(SCALE);
    }

    @Override
    public PortalPalette getPalette() {
        return new PortalPalette(entityData.get(MAIN), entityData.get(SECOND), entityData.get(GLOW));
    }

    /** The boss this portal calls, or null if none is set or the id does not parse. */
    public @Nullable ResourceLocation getBossId() {
        String raw = entityData.get(BOSS);
        return raw.isEmpty() ? null : ResourceLocation.tryParse(raw);
    }

    public @Nullable UUID getOwner() {
        return owner;
    }

    /** Live occupancy of the hosted raid. */
    public int getPlayerCount() {
        return host == null ? 0 : host.getPlayerCount();
    }

    public long getTicksLeft() {
        return Math.max(0, expiresAt - level().getGameTime());
    }

    // ---------- Construction ----------

    /**
     * Configures the portal for a boss and builds its host.
     *
     * @return whether {@code bossId} names a registered raid boss.
     */
    public boolean setup(ServerLevel level, ResourceLocation bossId, PortalPalette palette, int lifetime, @Nullable UUID owner, @Nullable String pokemonProps, int rarityLevel) {
        RaidBoss boss = RaidRegistry.getRaidBoss(bossId);
        if (boss == null) return false;

        this.owner = owner;
        this.pokemonProps = pokemonProps;
        this.expiresAt = level.getGameTime() + lifetime;
        entityData.set(MAIN, palette.main());
        entityData.set(SECOND, palette.second());
        entityData.set(GLOW, palette.glow());
        entityData.set(BOSS, bossId.toString());
        entityData.set(RARITY, rarityLevel);

        int tier = PortalSpec.tierNumber(Names.of(boss.getTier()));
        // Tier comes from the boss's tier name, so the synced value may fall outside 1..7 and
        // getTier() clamps it on read.
        entityData.set(TIER, tier);
        // Grows with tier, with a small random jitter.
        entityData.set(SCALE, 0.88F + 0.09F * (tier - 1) + (random.nextFloat() - 0.5F) * 0.08F);

        // The host is built only after pokemonProps is assigned, because createHost passes that
        // field to the host.
        host = createHost(level, boss);
        // The boss is stamped with the current game time, so the host's own timers count from this
        // setup rather than from spawn.
        host.setRaidBoss(bossId, level.getGameTime());
        return true;
    }

    private PortalRaidHost createHost(ServerLevel level, RaidBoss boss) {
        Block crystal = BuiltInRegistries.BLOCK.get(CRYSTAL_ID);
        BlockState state = crystal.defaultBlockState()
                .setValue(RaidCrystalBlock.RAID_TIER, boss.getTier())
                .setValue(RaidCrystalBlock.RAID_TYPE, boss.getType())
                .setValue(RaidCrystalBlock.ACTIVE, true)
                .setValue(RaidCrystalBlock.CAN_RESET, false);

        // The callback only sets a flag; the tick reads it and starts closing, so the raid ending
        // never discards the entity from inside the host's own call.
        PortalRaidHost host = new PortalRaidHost(blockPosition(), state, pokemonProps, () -> closed = true);
        // The host gets its level here because its constructor takes only a position and a state.
        HostAccess.setLevel(host, level);
        return host;
    }

    // ---------- Tick ----------

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (!(level() instanceof ServerLevel level)) return;

        // The death animation owns the final seconds: nothing else runs, then a clean removal.
        if (isClosing()) {
            closingTicks++;
            if (closingTicks >= PortalLook.CLOSE_TICKS) discard();
            return;
        }

        // After loading, the host is null until this point, so restoration has to happen before
        // anything touches host below.
        if (host == null) {
            if (!restoreHost(level)) {
                discard(); // its boss is no longer registered; nothing left to run
                return;
            }
        }

        // A raid that ended on its own takes the portal with it.
        if (closed) {
            startClosing();
            return;
        }

        // Without a resolvable boss there is nothing to run.
        ResourceLocation bossId = getBossId();
        // Generated bosses may have dropped out of the registry, for example after a restart, so
        // the id is rebuilt on demand before the portal is given up.
        if (bossId == null || !RaidRegistry.exists(bossId) && GeneratedBosses.ensureFromId(bossId) == null) {
            discard(); // its boss is no longer registered; nothing left to run
            return;
        }

        host.tick(level, blockPosition(), HostAccess.state(host));
        enterWhenClose(level);

        // Expiry and sound are checked once a second, but the host tick and proximity entry above
        // still run every tick.
        if (level.getGameTime() % 20L != 0L) return;

        if (level.getGameTime() >= expiresAt) {
            // An expired portal with a raid in progress is pushed back by 200 ticks, ten seconds,
            // and checked again, so it can only close once the raid is over.
            if (host.isInProgress()) {
                // Never rip a players' raid away from under them; let it finish and close normally.
                expiresAt = level.getGameTime() + 200L;
            } else {
                level.sendParticles(ParticleTypes.POOF, getX(), getY() + 2.0D, getZ(), 30, 0.6D, 0.8D, 0.6D, 0.05D);
                level.playSound(null, blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.AMBIENT, 0.5F, 0.6F);
                startClosing();
                return;
            }
        }

        // Periodic ambient hum.
        if (level.getGameTime() % 100L == 0L) {
            level.playSound(null, blockPosition(), SoundEvents.BEACON_AMBIENT, SoundSource.AMBIENT, 0.3F, 1.8F);
        }
    }

    /**
     * When enabled in the config, players who walk up to the portal enter it without clicking.
     */
    private void enterWhenClose(ServerLevel level) {
        if (!PortalConfig.ENTER_WHEN_CLOSE.get()) return;
        // The proximity scan runs every fifth tick, four times a second.
        if (level.getGameTime() % 5L != 0L) return;

        Vec3 center = PortalEffects.center(this);
        // The reach scales with the portal, so larger high-tier portals pull players in from
        // farther away.
        double reach = PortalConfig.ENTER_DISTANCE.get() * portalScale();

        // The list is copied because entering can teleport the player out of this level while the
        // loop runs.
        for (ServerPlayer player : new ArrayList<>(level.players())) {
            if (player.isSpectator() || !player.isAlive()) continue;
            if (!mayUse(player)) continue;

            double distance = player.getBoundingBox().distanceToSqr(center);
            // The extra 2 blocks make a buffer zone. A player between reach and reach+2 stays
            // blocked, so hovering at the edge cannot re-enter again and again.
            if (distance > (reach + 2.0D) * (reach + 2.0D)) {
                blocked.remove(player.getUUID()); // clear once they are clearly away
                continue;
            }
            // The comparison uses squared distance, so the reach is squared too instead of taking
            // a square root.
            if (distance > reach * reach) continue;

            // Arrival, not presence: only the first check inside the reach enters.
            if (!blocked.add(player.getUUID())) continue;
            tryEnter(player, InteractionHand.MAIN_HAND);
        }
    }

    /**
     * Rebuilds the host after loading, from the saved {@link #pendingHost} NBT if there is one.
     */
    private boolean restoreHost(ServerLevel level) {
        ResourceLocation bossId = getBossId();
        // ensureFromId is called for its side effect of registering the boss; the lookup on the
        // next line decides the result.
        if (bossId != null && !RaidRegistry.exists(bossId)) GeneratedBosses.ensureFromId(bossId);
        RaidBoss boss = bossId == null ? null : RaidRegistry.getRaidBoss(bossId);
        if (boss == null) return false;

        host = createHost(level, boss);
        if (pendingHost != null) {
            HostAccess.load(host, pendingHost, level.registryAccess());
        }
        // The pending NBT is dropped even when none was present, so a later save writes the live
        // host instead.
        pendingHost = null;
        return true;
    }

    // ---------- Interaction ----------

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        InteractionResult result = tryEnter(sp, hand);
        // Marking the clicker as blocked stops enterWhenClose from entering them a second time
        // while they stand in reach.
        if (result.consumesAction()) blocked.add(sp.getUUID()); // no step-through double-fire
        return result;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    private boolean mayUse(ServerPlayer player) {
        return Access.mayUse(player, restricted, owner, blockPosition());
    }

    private InteractionResult tryEnter(ServerPlayer player, InteractionHand hand) {
        if (host == null) return InteractionResult.PASS;

        if (!mayUse(player)) {
            player.displayClientMessage(Component.translatable("message.raidportals.private"), true);
            return InteractionResult.FAIL;
        }

        RaidBoss boss = host.getRaidBoss();
        if (boss == null) return InteractionResult.FAIL;

        ItemStack stack = player.getItemInHand(hand);
        // A participant who left mid-raid rejoins without a key, but only while the raid's region
        // still exists.
        boolean participating = RaidRegionHelper.getRegion(host.getUuid()) != null && host.isPlayerParticipating(player);
        // A key is needed if the boss has a unique key or the crystal's tier requires one, unless
        // the raid was already opened.
        boolean needsKey = !participating && !host.isOpen() && (!boss.getKey().isEmpty()
                || CobblemonRaidDens.TIER_CONFIG.get(HostAccess.state(host).getValue(RaidCrystalBlock.RAID_TIER)).requiresKey());
        if (!needsKey) {
            return startOrJoinRaid(player, null) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }

        if (!handleKey(player, stack)) return InteractionResult.FAIL;

        boolean success = startOrJoinRaid(player, stack);
        // The key is consumed only after the start or join succeeds, so a refused entry keeps it.
        if (success) stack.consume(1, player); // the portal ate your key
        return success ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    /**
     * Rejoins a raid the player is part of, starts a new one, or asks the raid's host to let the
     * player in.
     */
    private boolean startOrJoinRaid(ServerPlayer player, @Nullable ItemStack key) {
        PortalRaidHost host = this.host;
        MinecraftServer server = player.getServer();
        if (host == null || server == null) return false;

        // Not in progress and not idle means the raid is in some other state, such as finished,
        // and cannot be entered.
        if (host.isAtMaxClears() || !host.isInProgress() && !host.isIdle()) {
            player.displayClientMessage(ComponentUtils.getSystemMessage("message.cobblemonraiddens.raid.is_not_active"), true);
            return false;
        }

        if (RaidHelper.hasClearedRaid(host.getUuid(), player)) {
            player.displayClientMessage(ComponentUtils.getSystemMessage("message.cobblemonraiddens.raid.player_cleared"), true);
            return false;
        }

        RaidRegion region = RaidRegionHelper.getRegion(host.getUuid());
        // Returning participants skip the queue, the event and the full-lobby checks.
        if (region != null && host.isPlayerParticipating(player)) {
            RaidDenNetworkMessages.JOIN_RAID.accept(player, true);
            RaidUtils.teleportPlayerToRaid(player, server, region);
            host.syncAspects(player);
            RaidExitEntity.scheduleInstall(server, host.getUuid(), getPalette());
            return true;
        }

        // Already taking part in or queued for a raid.
        if (RaidJoinHelper.isParticipatingOrInQueue(player, true)) return false;

        if (!host.isInProgress()) return startRaid(player);

        if (host.isFull()) {
            player.displayClientMessage(ComponentUtils.getSystemMessage("message.cobblemonraiddens.raid.lobby_is_full"), true);
            return false;
        }

        return requestJoinRaid(player, key);
    }

    /**
     * Creates the raid region from one of the boss's dens, spawns the boss and sends the player in
     * as the raid's host.
     */
    private boolean startRaid(ServerPlayer player) {
        PortalRaidHost host = this.host;
        MinecraftServer server = player.getServer();
        if (host == null || server == null || host.getRaidBoss() == null) return false;

        RandomSource random = player.level().getRandom();
        ResourceLocation structure = host.getRaidBoss().getRandomDen(random);
        RaidRegion region = RaidRegionHelper.createRegion(host.getUuid(), structure, random);
        // A failed region creation or boss spawn closes the host's raid, so a half-built raid is
        // not left behind.
        if (region == null || !host.spawnRaidBoss(player.getUUID(), RaidDenRegistry.getScaleModifier(structure))) {
            failRaidStart(player);
            return false;
        }

        if (!RaidEvents.RAID_JOIN.postWithResult(new RaidJoinEvent(player, true, host.getRaidBoss()))) {
            failRaidStart(player);
            return false;
        }

        // Once the join event has passed, a failure here returns without failRaidStart, so the
        // boss and region are not torn down.
        if (!RaidJoinHelper.addParticipant(player, host.getUuid(), true, true)) return false;
        RaidHelper.initRequest(player, host);

        // This assumes initRequest has registered an active raid for this uuid; otherwise
        // addPlayer would throw.
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(host.getUuid());
        raid.addPlayer(player);
        RaidUtils.teleportPlayerToRaid(player, server, region);
        host.syncAspects(player);
        RaidExitEntity.scheduleInstall(server, host.getUuid(), getPalette());

        player.displayClientMessage(ComponentUtils.getSystemMessage(Component.translatable(
                "message.cobblemonraiddens.raid.raid_start", raid.getBossEntity().getDisplayName())), true);
        return true;
    }

    private void failRaidStart(ServerPlayer player) {
        RaidDenNetworkMessages.JOIN_RAID.accept(player, false);
        if (host != null) host.closeRaid();
        player.displayClientMessage(ComponentUtils.getErrorMessage("message.cobblemonraiddens.raid.boss_spawn_failed"), true);
    }

    private boolean requestJoinRaid(ServerPlayer player, @Nullable ItemStack key) {
        PortalRaidHost host = this.host;
        MinecraftServer server = player.getServer();
        if (host == null || server == null) return false;

        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(host.getUuid());
        if (raid == null) return false;

        // A join request is routed to the raid's starting player, who must be online to accept it.
        ServerPlayer raidHost = raid.getHost() == null ? null : server.getPlayerList().getPlayer(raid.getHost());
        if (raidHost == null) {
            player.displayClientMessage(ComponentUtils.getSystemMessage("message.cobblemonraiddens.raid.no_host"), true);
            return false;
        }

        // The key is queued with the request, not consumed yet. tryEnter still consumes it once
        // this returns true.
        RaidJoinHelper.addToQueue(player, key);
        RaidHelper.addRequest(raidHost, player);
        RaidDenNetworkMessages.REQUEST_PACKET.accept(raidHost, player.getName().getString());
        return true;
    }

    private boolean handleKey(ServerPlayer player, ItemStack stack) {
        PortalRaidHost host = this.host;
        if (host == null || host.getRaidBoss() == null) return false;

        RaidBoss boss = host.getRaidBoss();
        UniqueKey key = boss.getKey();

        if (!key.isEmpty()) {
            if (host.isOpen()) return true; // already opened

            if (!key.matches(stack)) {
                player.displayClientMessage(ComponentUtils.getSystemMessage(Component.translatable(
                        "message.cobblemonraiddens.raid.no_unique_key", key.item().split(":")[1])), true);
                return false;
            }

            // Unless the tier demands a unique key from every player, the first valid key opens
            // the raid for everyone after.
            if (!CobblemonRaidDens.TIER_CONFIG.get(boss.getTier()).allRequireUniqueKey()) {
                host.setOpen();
            }
        } else if (CobblemonRaidDens.TIER_CONFIG.get(boss.getTier()).requiresKey()
                && !RaidUtils.isRaidDenKey(stack)) {
            player.displayClientMessage(ComponentUtils.getSystemMessage("message.cobblemonraiddens.raid.no_key"), true);
            return false;
        }

        return true;
    }

    /** A player's left-click closes the portal, if the config allows it and the player may use it. */
    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        if (!level().isClientSide && attacker instanceof ServerPlayer player && PortalConfig.ALLOW_PLAYER_DELETE.get() && mayUse(player)) {
            startClosing();
        }
        // Returning true always cancels the normal attack, so the portal never takes hits this
        // way.
        return true;
    }

    @Override
    public void remove(RemovalReason reason) {
        // Only destroying removals close the raid. Unloading with the chunk keeps it, so it can
        // resume from saved NBT.
        if (!level().isClientSide && reason.shouldDestroy()) {
            closeRaid();
        }
        super.remove(reason);
    }

    /** Closes the hosted raid, resets its clears and closes its active instance, if any. */
    private void closeRaid() {
        PortalRaidHost host = this.host;
        // The host is cleared before the null check, so startClosing followed by remove shuts the
        // raid down only once.
        this.host = null; // detached first so this only runs once
        if (host == null || !(level() instanceof ServerLevel level)) return;

        host.closeRaid();
        RaidHelper.resetClearedRaids(host.getUuid());
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(host.getUuid());
        if (raid != null) raid.closeRaid(level.getServer(), true);
    }

    // ---------- Invulnerability ----------
    //
    // The portal takes no damage short of damage that bypasses invulnerability, and cannot be pushed.

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    public void push(double x, double y, double z) {
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    // The portal is intangible, so it triggers no block effects.
    @Override
    public boolean isIgnoringBlockTriggers() {
        return true;
    }

    // ---------- Data ----------

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults only matter for the instant between spawn and setup(), and on old saves.
        builder.define(MAIN, PortalPalette.WORMHOLE.main());
        builder.define(SECOND, PortalPalette.WORMHOLE.second());
        builder.define(GLOW, PortalPalette.WORMHOLE.glow());
        builder.define(RARITY, 0);
        builder.define(TIER, 1);
        builder.define(SCALE, 1.0F);
        builder.define(CLOSING, false);
        builder.define(BOSS, "");
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(MAIN, tag.getInt("main"));
        entityData.set(SECOND, tag.getInt("second"));
        entityData.set(GLOW, tag.getInt("glow"));
        entityData.set(BOSS, tag.getString("boss"));
        entityData.set(RARITY, tag.getInt("rarity"));
        // Old or missing data reads as 0, which is lifted to tier 1.
        entityData.set(TIER, Math.max(1, tag.getInt("tier")));
        // Missing scale falls back to 1.0, because getFloat would return 0 and make the portal
        // invisible.
        entityData.set(SCALE, tag.contains("scale") ? tag.getFloat("scale") : 1.0F);
        entityData.set(CLOSING, tag.getBoolean("closing"));
        expiresAt = tag.getLong("expires_at");

        if (tag.hasUUID("owner")) {
            owner = tag.getUUID("owner");
        }
        if (tag.contains("pokemon")) {
            pokemonProps = tag.getString("pokemon");
        }
        restricted = tag.getBoolean("restricted");
        // Each UUID is stored as an int array, and entries of any other type are skipped.
        for (Tag id : tag.getList("blocked", Tag.TAG_INT_ARRAY)) {
            blocked.add(NbtUtils.loadUUID(id));
        }

        if (tag.contains("host")) {
            // The level is not known yet (just constructed) — hold the NBT until the first tick.
            pendingHost = tag.getCompound("host");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("main", entityData.get(MAIN));
        tag.putInt("second", entityData.get(SECOND));
        tag.putInt("glow", entityData.get(GLOW));
        tag.putString("boss", entityData.get(BOSS));
        tag.putInt("rarity", entityData.get(RARITY));
        tag.putInt("tier", entityData.get(TIER));
        tag.putFloat("scale", entityData.get(SCALE));
        tag.putBoolean("closing", isClosing());
        tag.putLong("expires_at", expiresAt);

        ListTag blockedTag = new ListTag();
        for (UUID id : blocked) blockedTag.add(NbtUtils.createUUID(id));
        tag.put("blocked", blockedTag);

        tag.putBoolean("restricted", restricted);

        if (owner != null) tag.putUUID("owner", owner);
        if (pokemonProps != null) tag.putString("pokemon", pokemonProps);

        if (host != null) {
            tag.put("host", HostAccess.save(host, level().registryAccess()));
        } else if (pendingHost != null) {
            tag.put("host", pendingHost);
        }
    }
}
