package io.github.callenor.raidportals;

import net.minecraft.network.chat.Component;

/** A spawn failure carrying a message already translated for the player. */
public class PortalException extends RuntimeException {

    private final Component text;

    public PortalException(Component text) {
        // The plain string serves as the exception message for logs; the component is kept for the
        // player.
        super(text.getString());
        this.text = text;
    }

    public Component text() {
        return text;
    }
}
