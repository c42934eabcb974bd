// Stand-in for Minecraft: a chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translations filled in. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
