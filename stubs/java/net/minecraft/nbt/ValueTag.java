// Stand-in for Minecraft: the NBT numbers and strings (ByteTag, IntTag, LongTag, FloatTag, DoubleTag, StringTag in one).
package net.minecraft.nbt;

record ValueTag(byte id, Object value) implements Tag {
    @Override
    public byte getId() {
        return id;
    }

    Number number() {
        return value instanceof Number n ? n : 0;
    }
}
