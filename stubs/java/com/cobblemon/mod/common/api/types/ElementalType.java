// Stand-in for Cobblemon: an elemental type such as fire or water.
package com.cobblemon.mod.common.api.types;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ElementalType {
    private static final Map<String, ElementalType> ALL = new LinkedHashMap<>();
    static {
        for (String name : ("normal fire water grass electric ice fighting poison ground flying psychic bug"
                + " rock ghost dragon dark steel fairy").split(" ")) ALL.put(name, new ElementalType(name));
    }

    private final String name;

    private ElementalType(String name) { this.name = name; }

    public String getName() { return name; }

    /** The type with this name (any case), or null. */
    public static ElementalType byName(String name) { return name == null ? null : ALL.get(name.toLowerCase(Locale.ROOT)); }

    public static List<ElementalType> all() { return List.copyOf(ALL.values()); }

    @Override
    public String toString() { return name; }
}
