// Stand-in for Minecraft: a named property of a block state.
package net.minecraft.world.level.block.state.properties;

/**
 * Equal by identity only; Minecraft compares name and value class.
 */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }
}
