/*
 * Parses dotted release text into an array of ints and compares versions part by part, padding the
 * shorter one with zeros. isAtLeast builds on compareTo. equals and hashCode follow the same zero
 * padding, so versions that compare equal also hash alike.
 */
package com.midezo.backportcore.presentation;

import java.util.Arrays;

/**
 * A Minecraft release number such as 1.12.2, 1.21.11 or 26.1, ordered part by part as numbers so
 * that 1.21.11 comes after 1.21.9 and 26.1 after every 1.x.
 */
public final class GameVersion implements Comparable<GameVersion> {
    /** The game this mod runs on; looks at this version are the game's own. */
    public static final GameVersion BASE = parse("1.12.2");

    private final int[] parts;

    private GameVersion(int[] parts) {
        this.parts = parts;
    }

    /**
     * Reads dotted release text: two or more numbers joined by dots ("1.14", "1.20.5", "26.1").
     *
     * @throws IllegalArgumentException if the text is null or not of that form
     */
    public static GameVersion parse(String text) {
        // "1.12" passes the check, while "1", "1.x", "1..2" and ".1" are rejected.
        if (text == null || !text.matches("\\d+(\\.\\d+)+")) {
            throw new IllegalArgumentException("Not a game version: \"" + text + "\"");
        }
        String[] split = text.split("\\.");
        int[] parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // Too many digits for an int throws NumberFormatException, an IllegalArgumentException.
            parts[i] = Integer.parseInt(split[i]);
        }
        return new GameVersion(parts);
    }

    /** Whether this version is {@code other} or later. */
    public boolean isAtLeast(GameVersion other) {
        return compareTo(other) >= 0;
    }

    /** Whether this version is the parsed {@code other} or later. */
    public boolean isAtLeast(String other) {
        return isAtLeast(parse(other));
    }

    @Override
    public int compareTo(GameVersion other) {
        // A missing part counts as 0, so 1.14 and 1.14.0 are the same release.
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            // For example, 1.21.11 against 1.21.9: 1 equals 1 and 21 equals 21, then 11 > 9 gives
            // a positive result.
            int diff = Integer.compare(part(i), other.part(i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private int part(int i) {
        return i < parts.length ? parts[i] : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameVersion && compareTo((GameVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zeros are left out so that equal versions hash alike.
        int end = parts.length;
        // For example, [1, 14, 0] hashes as [1, 14], the same as 1.14. end > 1 keeps at least one
        // part, so "0.0" still hashes as [0].
        while (end > 1 && parts[end - 1] == 0) {
            end--;
        }
        return Arrays.hashCode(Arrays.copyOf(parts, end));
    }

    /** The dotted text, e.g. "1.21.11". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the parts as parsed: "1.14.0" keeps its trailing zero, while a leading zero such
        // as "01" is not kept.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
