// Stand-in for Minecraft: an NBT array of ints.
package net.minecraft.nbt;

public record IntArrayTag(int[] values) implements Tag {
    public int[] getAsIntArray() {
        return values;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }
}
