// Stand-in for Cobblemon Raid Dens: the raid events that listeners can refuse.
package com.necro.raid.dens.common.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class RaidEvents {
    public static final ResultEvent<RaidJoinEvent> RAID_JOIN = new ResultEvent<>();

    private RaidEvents() {
    }

    /** An event whose listeners each accept or refuse it. */
    public static final class ResultEvent<T> {
        private final List<Predicate<T>> listeners = new ArrayList<>();

        public void subscribe(Predicate<T> listener) {
            listeners.add(listener);
        }

        /** True when no listener refuses the event. */
        public boolean postWithResult(T event) {
            for (Predicate<T> listener : listeners) {
                if (!listener.test(event)) {
                    return false;
                }
            }
            return true;
        }
    }
}
