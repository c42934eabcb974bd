// Stand-in for Cobblemon Raid Dens: a player who can be sent into a raid and back to where they were.
package com.necro.raid.dens.common.util;

public interface IRaidTeleporter {
    /** Remembers where the player stands now, before being sent into a raid. */
    void crd_setHome();

    /** Sends the player back to the remembered place. */
    void crd_returnHome();
}
