// Stand-in for Cobblemon Raid Dens: the key rules of one raid tier.
package com.necro.raid.dens.common.config;

/** @param allRequireUniqueKey every player needs the boss's unique key, not only the first */
public record TierConfig(boolean requiresKey, boolean allRequireUniqueKey) {
}
