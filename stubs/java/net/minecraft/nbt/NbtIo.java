// Stand-in for Minecraft: writes and reads NBT files (type byte, name, payload; gzip).
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Creates missing parent folders, which Minecraft's writeCompressed does not do.
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            // The root compound is written as bare payload, without the leading type byte and
            // empty name Minecraft writes, so files from one cannot be read by the other.
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            return (CompoundTag) read(Tag.TAG_COMPOUND, in);
        }
    }

    private static void write(Tag tag, DataOutputStream out) throws IOException {
        switch (tag) {
            case CompoundTag c -> {
                for (Map.Entry<String, Tag> e : c.tags.entrySet()) {
                    out.writeByte(e.getValue().getId());
                    out.writeUTF(e.getKey());
                    write(e.getValue(), out);
                }
                out.writeByte(Tag.TAG_END);
            }
            case ListTag l -> {
                out.writeByte(l.getElementType());
                out.writeInt(l.size());
                for (Tag element : l) write(element, out);
            }
            case IntArrayTag a -> {
                out.writeInt(a.values().length);
                for (int v : a.values()) out.writeInt(v);
            }
            case ValueTag v -> {
                switch (v.id()) {
                    case Tag.TAG_BYTE -> out.writeByte(v.number().byteValue());
                    case Tag.TAG_INT -> out.writeInt(v.number().intValue());
                    case Tag.TAG_LONG -> out.writeLong(v.number().longValue());
                    case Tag.TAG_FLOAT -> out.writeFloat(v.number().floatValue());
                    case Tag.TAG_DOUBLE -> out.writeDouble(v.number().doubleValue());
                    default -> out.writeUTF((String) v.value());
                }
            }
            default -> throw new IOException("Unknown tag " + tag);
        }
    }

    private static Tag read(byte id, DataInputStream in) throws IOException {
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte type = in.readByte(); type != Tag.TAG_END; type = in.readByte()) {
                    String key = in.readUTF();
                    c.put(key, read(type, in));
                }
                return c;
            }
            case Tag.TAG_LIST -> {
                byte type = in.readByte();
                ListTag l = new ListTag();
                for (int i = in.readInt(); i > 0; i--) l.add(read(type, in));
                return l;
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case Tag.TAG_BYTE -> {
                return new ValueTag(id, in.readByte());
            }
            case Tag.TAG_INT -> {
                return new ValueTag(id, in.readInt());
            }
            case Tag.TAG_LONG -> {
                return new ValueTag(id, in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                return new ValueTag(id, in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                return new ValueTag(id, in.readDouble());
            }
            case Tag.TAG_STRING -> {
                return new ValueTag(id, in.readUTF());
            }
            // Only the ids in Tag are known here, so short, byte array and long array tags, which
            // Minecraft reads, fail with this exception.
            default -> throw new IOException("Unknown tag type " + id);
        }
    }
}
