// Stand-in for Minecraft: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getElementType() {
        return isEmpty() ? TAG_END : get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }
}
