/*
 * Declares the two entity types the mod adds, a raid portal and an exit portal, each held in a
 * Registered with its id and a supplier that builds the type. Both are miscellaneous and
 * fire-immune, tracked within 16 chunks and updated every 2 ticks; the portal's box is 6 by 6
 * blocks and the exit's is 4 by 4.
 */
package io.github.callenor.raidportals;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** The entity types the mod introduces to the game. */
public final class ModEntities {

    /** The raid portal entity. */
    public static final Registered<EntityType<RaidPortalEntity>> RAID_PORTAL =
            new Registered<>("raid_portal", () -> EntityType.Builder.<RaidPortalEntity>of(RaidPortalEntity::new, MobCategory.MISC)
                    .sized(6.0F, 6.0F)
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .fireImmune()
                    .build("raid_portal"));

    /** The exit portal entity. */
    public static final Registered<EntityType<RaidExitEntity>> RAID_EXIT =
            new Registered<>("raid_exit", () -> EntityType.Builder.<RaidExitEntity>of(RaidExitEntity::new, MobCategory.MISC)
                    .sized(4.0F, 4.0F)
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .fireImmune()
                    .build("raid_exit"));

    /**
     * Gathers both entries so code can walk every entity type in one list; a type declared above
     * but left out here is absent from any loop over this list.
     */
    public static final List<Registered<? extends EntityType<?>>> ALL = List.of(
            RAID_PORTAL,
            RAID_EXIT);

    /**
     * Holds only constants, so it is never instantiated.
     */
    private ModEntities() {
    }
}
