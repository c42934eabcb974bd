/*
 * The exit portal of a raid dimension, and the steps that place it there and later remove it.
 * scheduleInstall queues a series of install attempts with the Scheduler. Each attempt looks for
 * the raid home block nearest the region centre, replaces it with air, and spawns this entity on
 * that spot, turned toward the boss position. On the server, using the entity in the raid
 * dimension calls crd_returnHome, and a destroying removal puts the home block back. The palette
 * lives in three synced ints that are also written to the world save.
 */
package io.github.callenor.raidportals;

import com.mojang.logging.LogUtils;
import com.necro.raid.dens.common.blocks.ModBlocks;
import com.necro.raid.dens.common.data.dimension.RaidRegion;
import com.necro.raid.dens.common.dimensions.ModDimensions;
import com.necro.raid.dens.common.raids.helpers.RaidRegionHelper;
import com.necro.raid.dens.common.util.IRaidTeleporter;
import com.necro.raid.dens.common.util.RaidUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The way out of a raid dimension. The portal takes the place of the raid home crystal nearest the region centre,
 * and using it sends the player home.
 */
public class RaidExitEntity extends Entity implements PortalShape, GeoEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The palette colours travel to clients as three synced ints, which start out as the WORMHOLE
     * palette in defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> MAIN = SynchedEntityData.defineId(RaidExitEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SECOND = SynchedEntityData.defineId(RaidExitEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> GLOW = SynchedEntityData.defineId(RaidExitEntity.class, EntityDataSerializers.INT);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /** How far from the region centre to look for the raid home crystal block. */
    private static final int SEARCH_RADIUS = 4;

    public RaidExitEntity(EntityType<?> type, Level world) {
        super(type, world);
        // No physics and no gravity keep the portal exactly where install put it.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    public PortalPalette getPalette() {
        // Builds a new palette from the synced ints on each call, so clients render whatever the
        // server last set.
        return new PortalPalette(this.entityData.get(MAIN), this.entityData.get(SECOND), this.entityData.get(GLOW));
    }

    public void setPalette(PortalPalette palette) {
        this.entityData.set(MAIN, palette.main());
        this.entityData.set(SECOND, palette.second());
        this.entityData.set(GLOW, palette.glow());
    }

    @Override
    public int getTier() {
        return 1;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(PortalLook.controller(this));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public Vec3 portalNormal() {
        // The normal comes from the pitch and yaw that install passes to moveTo, so the portal
        // faces the boss.
        return this.calculateViewVector(this.getXRot(), this.getYRot());
    }

    @Override
    public float portalScale() {
        return 1.0f;
    }

    /**
     * Schedules repeated attempts to place the exit portal at the raid dimension's raid home crystal. An attempt does
     * nothing once an exit already stands near the region centre, so a successful placement makes the later attempts no ops.
     */
    public static void scheduleInstall(MinecraftServer server, UUID raidId, PortalPalette palette) {
        // The delay grows by 8 below 40 and by 10 from there on: 2, 10, 18, 26, 34, 42, then 52 up
        // to 592. That makes 61 attempts.
        for (int delay = 2; delay <= 600; delay += delay < 40 ? 8 : 10) {
            // A fresh local for each pass gives the lambda an effectively final copy of this
            // delay.
            int attempt = delay;
            Scheduler.later(delay, () -> install(server, raidId, palette, attempt));
        }
    }

    private static void install(MinecraftServer server, UUID raidId, PortalPalette palette, int attempt) {
        RaidRegion region = RaidRegionHelper.getRegion(raidId);
        ServerLevel raidLevel = ModDimensions.getRaidDimension(server);
        // A missing region or dimension ends just this attempt, and later attempts try again.
        if (region == null || raidLevel == null) {
            return;
        }
        BlockPos centre = region.centre();
        if (!raidLevel.isLoaded(centre)) {
            return;
        }
        // An exit already stands near the centre.
        if (!raidLevel.getEntitiesOfClass(RaidExitEntity.class, new AABB(centre).inflate(5.0d)).isEmpty()) {
            return;
        }
        BlockPos crystal = null;
        // Scans the 9×9×9 cube of 729 positions and keeps the one with the smallest squared
        // distance. Because the test is a strict less-than, the first position scanned wins a tie.
        for (BlockPos at : BlockPos.betweenClosed(centre.offset(-SEARCH_RADIUS, -SEARCH_RADIUS, -SEARCH_RADIUS),
                centre.offset(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS))) {
            if (raidLevel.getBlockState(at).is(ModBlocks.INSTANCE.getRaidHomeBlock())
                    && (crystal == null || at.distSqr(centre) < crystal.distSqr(centre))) {
                // betweenClosed hands back one mutable position that it reuses, so the match must
                // be copied.
                crystal = at.immutable();
            }
        }
        if (crystal == null) {
            // Only the attempt at delay 592 meets this test, so the warning shows at most once per
            // schedule.
            if (attempt >= 590) {
                LOGGER.warn("No raid home crystal found around {} in the raid dimension, the exit portal was not placed", centre.toShortString());
            }
            return;
        }
        // The portal replaces the crystal.
        raidLevel.setBlock(crystal, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        RaidExitEntity exit = new RaidExitEntity(ModEntities.RAID_EXIT.get(), raidLevel);
        // Centred on the block in x and z and standing on its bottom face, so blockPosition()
        // later gives the crystal position back for remove.
        Vec3 base = new Vec3(crystal.getX() + 0.5d, crystal.getY(), crystal.getZ() + 0.5d);
        // Aims from 2 blocks above the base toward a point 1.6 above the boss position. Element 0
        // is used as yaw and element 1 as pitch.
        float[] rotation = PortalShape.rotationToward(base.add(0.0d, 2.0d, 0.0d), region.getBossPos().add(0.0d, 1.6d, 0.0d));
        exit.moveTo(base.x, base.y, base.z, rotation[0], rotation[1]);
        // The palette is set before addFreshEntity, so the first sync already carries it.
        exit.setPalette(palette);
        raidLevel.addFreshEntity(exit);
        LOGGER.info("Exit portal placed at {} in the raid dimension", crystal.toShortString());
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            return;
        }
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // An exit left behind with no one in the raid dimension cleans itself up.
        if (level.getGameTime() % 40 == 0 && level.players().isEmpty()) {
            this.discard();
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (this.level().isClientSide) {
            // The client answers SUCCESS without doing anything, and the teleport happens only on
            // the server pass.
            return InteractionResult.SUCCESS;
        }
        // Outside the raid dimension, or for a player that is not a ServerPlayer, the call falls
        // through to PASS.
        if (player instanceof ServerPlayer serverPlayer && RaidUtils.isRaidDimension(this.level())) {
            ((IRaidTeleporter) serverPlayer).crd_returnHome();
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        // Attacks are skipped here, hurt always returns false, and isInvulnerableTo blocks most
        // damage.
        return true;
    }

    @Override
    public void remove(RemovalReason reason) {
        // The raid home crystal comes back in its place, so the install attempts of a player who
        // enters the raid again find it.
        if (!this.level().isClientSide && reason.shouldDestroy()) {
            // shouldDestroy holds for kills and discards but not for chunk unloads or dimension
            // changes. So a portal that is only saved away does not leave a crystal under itself.
            this.level().setBlock(this.blockPosition(), ModBlocks.INSTANCE.getRaidHomeBlock().defaultBlockState(), Block.UPDATE_ALL);
        }
        super.remove(reason);
    }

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
        // Pickable lets the crosshair target the portal for interact. canBeCollidedWith returning
        // false lets players walk through it.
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
        // Immovable.
    }

    @Override
    public void push(double dx, double dy, double dz) {
        // Immovable.
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    public boolean isIgnoringBlockTriggers() {
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(MAIN, PortalPalette.WORMHOLE.main());
        builder.define(SECOND, PortalPalette.WORMHOLE.second());
        builder.define(GLOW, PortalPalette.WORMHOLE.glow());
    }

    /** The exit is saved with the world, since the crystal it replaced no longer leads players home. */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // getInt yields 0 for a missing key, so a tag without these entries loads with colour
        // values of 0.
        this.entityData.set(MAIN, tag.getInt("main"));
        this.entityData.set(SECOND, tag.getInt("second"));
        this.entityData.set(GLOW, tag.getInt("glow"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The keys match those read in readAdditionalSaveData.
        tag.putInt("main", this.entityData.get(MAIN));
        tag.putInt("second", this.entityData.get(SECOND));
        tag.putInt("glow", this.entityData.get(GLOW));
    }
}
