// Stand-in for Cobblemon: an elemental type such as fire or water.
package com.cobblemon.mod.common.api.types;

import java.util.List;

public record ElementalType(String name) {
    private static final List<String> NAMES = List.of(("normal fire water grass electric ice fighting poison ground"
            + " flying psychic bug rock ghost dragon dark steel fairy").split(" "));

    /** The type with this lower-case name, or null. */
    public static ElementalType byName(String name) {
        return NAMES.contains(name) ? new ElementalType(name) : null;
    }

    public String getName() {
        return name;
    }
}
