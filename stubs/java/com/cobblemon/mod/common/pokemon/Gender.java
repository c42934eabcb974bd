// Stand-in for Cobblemon: the gender of a Pokémon.
package com.cobblemon.mod.common.pokemon;

public enum Gender {
    MALE, FEMALE, GENDERLESS
}
