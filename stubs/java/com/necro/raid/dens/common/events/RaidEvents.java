// Stand-in for Cobblemon Raid Dens: the raid events that listeners can refuse.
package com.necro.raid.dens.common.events;

public final class RaidEvents {
    public static final ResultEvent<RaidJoinEvent> RAID_JOIN = new ResultEvent<>();

    private RaidEvents() {
    }

    /** An event with no listeners here, so nothing refuses it. */
    public static final class ResultEvent<T> {
        public boolean postWithResult(T event) {
            return true;
        }
    }
}
