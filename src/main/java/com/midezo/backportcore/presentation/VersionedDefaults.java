package com.midezo.backportcore.presentation;

import com.midezo.backportcore.presentation.option.PresentationOption;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraftforge.fml.common.Loader;

/**
 * Defaults contributed for releases. Each is applied once, and a record file remembers it so
 * it is not applied again.
 */
public final class VersionedDefaults {

    /** What kind of setting this default moves. */
    public enum Kind {
        /** A Minecraft game option, written via {@link GameOptionWriter}. */
        GAME_OPTION,
        /** A presentation option. */
        OPTION,
        /** An action run once. */
        ACTION
    }

    /** One default contributed for a release. */
    public static final class Entry {
        public final GameVersion version;
        public final Kind kind;
        /** The game option's name, the presentation option's id, or the action's key. */
        public final String key;
        /** The value to set; null for actions. */
        @Nullable
        public final String value;
        @Nullable final PresentationOption option;
        @Nullable final Runnable action;

        private Entry(GameVersion version, Kind kind, String key, @Nullable String value,
                      @Nullable PresentationOption option, @Nullable Runnable action) {
            this.version = version;
            this.kind = kind;
            this.key = key;
            this.value = value;
            this.option = option;
            this.action = action;
        }

        static Entry gameOption(GameVersion v, String key, String value) {
            return new Entry(v, Kind.GAME_OPTION, key, value, null, null);
        }

        static Entry option(GameVersion v, PresentationOption option, String value) {
            return new Entry(v, Kind.OPTION, option.id(), value, option, null);
        }

        static Entry action(GameVersion v, String key, Runnable action) {
            return new Entry(v, Kind.ACTION, key, null, null, action);
        }

        /** The line that records this default as applied. */
        public String flag() {
            // The flag is the identity of the default in the record file. For a version that
            // prints as 1.20.5, kind OPTION and key gui, the flag is "1.20.5/option/gui". Renaming
            // a Kind constant or a key changes the flag, so that default is applied again.
            return version + "/" + kind.name().toLowerCase(Locale.ROOT) + "/" + key;
        }
    }

    private VersionedDefaults() {}

    /** The record file; defaults to config/backportcore/applied_defaults.txt. */
    @Nullable
    private static File file;

    public static synchronized File file() {
        // The path is resolved on first use, unless useFile has already set a file.
        if (file == null)
            file = new File(new File(Loader.instance().getConfigDir(), "backportcore"),
                    "applied_defaults.txt");
        return file;
    }

    /** Reads and writes go to the given file instead. */
    public static synchronized void useFile(File f) { file = f; }

    /** The defaults not yet recorded as applied. */
    public static List<Entry> pending(List<Contribution> installed) {
        // The file is read again on every call. Entries come out in contribution order. Two
        // entries with the same flag are both returned while that flag is unrecorded.
        Set<String> done = readFlags();
        List<Entry> out = new ArrayList<Entry>();
        for (Contribution c : installed)
            for (Entry e : c.defaults)
                if (!done.contains(e.flag())) out.add(e);
        return out;
    }

    /**
     * Applies every pending default and records it, so the next launch skips it.
     *
     * @param writer writes game-option defaults; when null, game-option defaults stay pending
     * @return how many defaults were applied
     */
    public static synchronized int apply(List<Contribution> installed, @Nullable GameOptionWriter writer) {
        List<Entry> pending = pending(installed);
        // When nothing is pending, the record file is neither read again nor rewritten.
        if (pending.isEmpty()) return 0;
        // Existing flags are kept, because writeFlags replaces the whole file with this set.
        Set<String> done = readFlags();
        int applied = 0;
        Map<String, String> game = new LinkedHashMap<String, String>();
        List<Entry> gameEntries = new ArrayList<Entry>();
        for (Entry e : pending) {
            try {
                switch (e.kind) {
                    case GAME_OPTION:
                        // Collected and written together in one call after the loop.
                        if (writer != null) { game.put(e.key, e.value); gameEntries.add(e); }
                        // continue skips the recording below. Game options are recorded only after
                        // the writer succeeds. When writer is null they are not collected at all
                        // and stay pending.
                        continue;
                    case OPTION:
                        // The option factory always sets option for OPTION entries, and the action
                        // factory always sets action for ACTION entries.
                        e.option.setSaved(e.value);
                        break;
                    default:
                        e.action.run();
                        break;
                }
                done.add(e.flag());
                applied++;
                Presentation.LOG.info("Presentation: applied {}'s default {}", e.version, e.key);
            } catch (RuntimeException ex) {
                // Not recorded, so the next launch tries it again; the rest still apply.
                Presentation.LOG.warn("Presentation: {}'s default {} failed and will be tried again"
                        + " next launch: {}", e.version, e.key, ex.toString());
            }
        }
        // game is only filled when writer is non-null, so writer is not null here. If write
        // returns false, none of the collected game options are recorded and all of them are tried
        // again next launch.
        if (!game.isEmpty() && writer.write(game)) {
            for (Entry e : gameEntries) {
                done.add(e.flag());
                applied++;
                Presentation.LOG.info("Presentation: applied {}'s default {}:{}",
                        e.version, e.key, e.value);
            }
        }
        // The whole set is written even when every entry failed, which also refreshes the header
        // line.
        writeFlags(done);
        return applied;
    }

    /** Writes game-option defaults. */
    public interface GameOptionWriter {
        /**
         * Writes the given name=value options in one go.
         *
         * @return whether they were written; only then are they recorded as applied
         */
        boolean write(Map<String, String> options);
    }

    /**
     * A missing or unreadable file yields an empty set, which makes every default pending again.
     */
    private static Set<String> readFlags() {
        Set<String> out = new LinkedHashSet<String>();
        File f = file();
        if (!f.isFile()) return out;
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                // '#' marks a comment only at the very start of the line. Lines are trimmed before
                // being stored, so surrounding spaces do not change a flag.
                if (!line.trim().isEmpty() && !line.startsWith("#")) out.add(line.trim());
            }
        } catch (IOException e) {
            Presentation.LOG.warn("Could not read {}: {}", f, e.toString());
        }
        return out;
    }

    private static void writeFlags(Set<String> flags) {
        File f = file();
        List<String> lines = new ArrayList<String>();
        // This header is rewritten on every save, and a reader skips it as a comment.
        lines.add("# Defaults Backport Core has applied once in this instance (version/kind/setting)."
                + " Delete a line to apply it again.");
        lines.addAll(flags);
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Presentation.LOG.warn("Could not write {}: {}", f, e.toString());
        }
    }
}
