package io.github.callenor.raidportals;

import net.minecraft.util.StringRepresentable;

/** The serialized name of a value. */
public final class Names {

    private Names() {
    }

    public static String of(StringRepresentable value) {
        return value.getSerializedName();
    }
}
