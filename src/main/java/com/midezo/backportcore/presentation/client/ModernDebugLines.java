/*
 * Registers an edit with DebugText under the label 26.1 that rewrites the left column of the debug
 * overlay on each pass. The day number is split off the local-difficulty line, the SC line gains
 * per-category entity counts from the integrated server's world, and a speed line is inserted
 * below the facing line. Each step finds its line by prefix and does nothing when the line is
 * missing, and edits counts completed passes.
 */
package com.midezo.backportcore.presentation.client;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Debug overlay text: the day counter, player speed, and spawn categories.
 */
@SideOnly(Side.CLIENT)
public final class ModernDebugLines {
    /**
     * Captures the text before the day suffix and the possibly negative day number, so the line
     * must end in "(Day N)" to match.
     */
    private static final Pattern DAY = Pattern.compile("^(Local Difficulty: .*?) \\(Day (-?\\d+)\\)$");
    private static final Pattern CHUNKS = Pattern.compile("^SC: (\\d+)");
    /**
     * Each game category name is paired with its short label, in display order.
     */
    private static final String[][] CATEGORIES = {
            {"MONSTER", "MO"}, {"CREATURE", "C"}, {"AMBIENT", "AM"}, {"AXOLOTLS", "AX"},
            {"UNDERGROUND_WATER_CREATURE", "UWC"}, {"WATER_CREATURE", "WC"},
            {"WATER_AMBIENT", "WA"}, {"MISC", "MI"}
    };

    /** Number of times the debug lines have been edited. */
    public static volatile int edits;

    private ModernDebugLines() {}

    static void init() {
        DebugText.add("26.1", "day count, player speed, spawn categories", ModernDebugLines::edit);
    }

    static void edit(DebugText.Lines lines) {
        int d = DebugText.Lines.find(lines.left, "Local Difficulty: ");
        if (d >= 0) {
            Matcher m = DAY.matcher(lines.left.get(d));
            if (m.matches()) {
                // e.g. "Local Difficulty: 2.25 // 0.00 (Day 3)" loses its suffix and a new line
                // "Day #3" goes right below it.
                lines.left.set(d, m.group(1));
                lines.left.add(d + 1, "Day #" + m.group(2));
            }
        }

        // Looked up after the day line was inserted, so this index and the facing index below
        // already account for the shift.
        int sc = DebugText.Lines.find(lines.left, "SC: ");
        if (sc >= 0) {
            String line = spawnLine(lines.left.get(sc), lines);
            if (line != null)
                lines.left.set(sc, line);
        }

        /* Speed goes right below the facing line. */
        int facing = DebugText.Lines.find(lines.left, "Facing: ");
        Entity camera = lines.mc.func_175606_aa();
        if (facing >= 0 && camera != null)
            lines.left.add(facing + 1, speed(camera));

        edits++;
    }

    /**
     * Distance moved since the previous tick's position, e.g. dx 0.3 and dz 0.4 give 0.500.
     */
    static String speed(Entity e) {
        double dx = e.field_70165_t - e.field_70169_q;
        double dy = e.field_70163_u - e.field_70167_r;
        double dz = e.field_70161_v - e.field_70166_s;
        return String.format(Locale.ROOT, "Speed: %.3f blocks/tick", Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    static String spawnLine(String line, DebugText.Lines lines) {
        Matcher m = CHUNKS.matcher(line);
        IntegratedServer server = lines.mc.func_71401_C();
        // Returns null, leaving the line unchanged, unless the SC prefix matches and both a player
        // and an integrated server exist, since the counts come from the server-side world of the
        // player's dimension.
        if (!m.find() || server == null || lines.mc.field_71439_g == null)
            return null;
        WorldServer world = server.func_71218_a(lines.mc.field_71439_g.field_71093_bK);
        if (world == null)
            return null;
        StringBuilder s = new StringBuilder("SC: ").append(m.group(1));
        /* One count per category, as counted for spawning. */
        for (String[] c : CATEGORIES) {
            EnumCreatureType type = type(c[0]);
            s.append(", ").append(c[1]).append(": ").append(type == null ? 0 : world.countEntities(type, true));
        }
        return s.toString();
    }

    /**
     * Matches by name, so categories absent from this game's EnumCreatureType give null and are
     * shown as 0.
     */
    private static EnumCreatureType type(String name) {
        for (EnumCreatureType t : EnumCreatureType.values())
            if (t.name().equals(name))
                return t;
        return null;
    }
}
