// Stand-in for FTB Teams: ranks, lowest first.
package dev.ftb.mods.ftbteams.api;

public enum TeamRank {
    ENEMY, NONE, ALLY, INVITED, MEMBER, OFFICER, OWNER;

    public boolean isAllyOrBetter() {
        return compareTo(ALLY) >= 0;
    }

    public boolean isMemberOrBetter() {
        return compareTo(MEMBER) >= 0;
    }
}
