/*
 * Links each animation kind to the word used by the command and the number sent in swing packets.
 * byName serves command parsing and gives null on a miss; byId serves packet decoding and falls
 * back to NONE; names feeds tab completion in declaration order.
 */
package com.midezo.backportcore.command.swing;

import javax.annotation.Nullable;

/** How a swing animates: {@code none}, {@code whack} or {@code stab}. */
public enum SwingType {

    /** No arm motion. */
    NONE(0, "none"),

    WHACK(1, "whack"),

    STAB(2, "stab");

    /**
     * Written as a single byte by Swings.Packet.
     */
    public final int id;
    public final String name;

    private SwingType(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    @Nullable
    public static SwingType byName(final String name) {
        for (final SwingType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static SwingType byId(final int id) {
        for (final SwingType t : values()) {
            if (t.id == id) {
                return t;
            }
        }
        // Unknown ids decode as NONE instead of null, so a packet always ends up with a usable
        // type.
        return NONE;
    }

    static String[] names() {
        final String[] out = new String[values().length];
        for (int i = 0; i < out.length; i++) {
            out[i] = values()[i].name;
        }
        return out;
    }
}
