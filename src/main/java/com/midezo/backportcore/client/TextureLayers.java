package com.midezo.backportcore.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.GameVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The texture file lists of the modern pack's layers, read from the mod's
 * resources, and which layer serves a given file.
 */
public final class TextureLayers {

    /**
     * One layer of the modern pack: the files it holds and the game version
     * they belong to.
     */
    public static final class Layer {
        /** The game version that brought these textures; {@code null} for {@code 1.14}. */
        @Nullable public final GameVersion since;
        /** Resource directory under {@code backportcore_packs}. */
        public final String folder;
        final Set<String> files;

        Layer(@Nullable GameVersion since, String folder, Set<String> files) {
            this.since = since;
            this.folder = folder;
            this.files = files;
        }

        public boolean has(String file) { return files.contains(file); }

        public Set<String> files() { return Collections.unmodifiableSet(files); }

        public String resource(String file) { return "/backportcore_packs/" + folder + "/" + file; }

        @Override public String toString() { return since == null ? "1.14" : since.toString(); }
    }

    private static List<Layer> all;

    private TextureLayers() { }

    /** The oldest first, which is the order they are laid in. */
    public static synchronized List<Layer> all() {
        // Built once on the first call under the class lock. A missing index yields an empty
        // layer, which is cached like the rest.
        if (all == null) {
            List<Layer> out = new ArrayList<Layer>();
            out.add(new Layer(null, "modern", index("modern")));
            // Each line names a folder "modern-<line>"; for example, "1.16" reads
            // "modern-1.16/index.txt".
            for (String line : lines("/backportcore_packs/layers.txt")) {
                out.add(new Layer(GameVersion.parse(line), "modern-" + line, index("modern-" + line)));
            }
            // The base layer (null since) sorts first, and the rest sort by version from oldest to
            // newest.
            out.sort((a, b) -> a.since == null ? -1 : b.since == null ? 1 : a.since.compareTo(b.since));
            all = Collections.unmodifiableList(out);
        }
        return all;
    }

    /** The layers an open world serves, older laid under newer. */
    public static List<Layer> active(GameVersion newest) {
        List<Layer> out = new ArrayList<Layer>();
        for (Layer l : all()) {
            // The base layer is always active; a versioned layer is active only once the era has
            // reached it.
            if (l.since == null || newest.isAtLeast(l.since)) out.add(l);
        }
        return out;
    }

    /** Which layer answers a file in a world opened at that era, or {@code null}. */
    @Nullable
    public static Layer layerFor(String file, GameVersion newest) {
        return serving(file, active(newest));
    }

    @Nullable
    static Layer serving(String file, List<Layer> active) {
        // A withheld file is never served, even if a layer holds it; this also covers its .mcmeta
        // through the call below.
        for (java.util.function.Predicate<String> held : WITHHELD) {
            if (held.test(file)) return null;
        }
        // An animation file comes only from the layer that serves its image.
        if (file.endsWith(".png.mcmeta")) {
            // For example, "a.png.mcmeta" defers to whichever layer serves "a.png", and only that
            // layer may supply the .mcmeta.
            Layer image = serving(file.substring(0, file.length() - ".mcmeta".length()), active);
            return image != null && image.has(file) ? image : null;
        }
        // Newest first: the newest layer that has the file wins.
        for (int i = active.size() - 1; i >= 0; i--) {
            if (active.get(i).has(file)) return active.get(i);
        }
        return null;
    }

    /**
     * A copy-on-write list lets withhold() add tests while serving() iterates over them.
     */
    private static final List<java.util.function.Predicate<String>> WITHHELD =
        new java.util.concurrent.CopyOnWriteArrayList<java.util.function.Predicate<String>>();

    /** Files matching the test are never served by any layer. */
    public static void withhold(java.util.function.Predicate<String> what) {
        WITHHELD.add(what);
    }

    /** Every {@code assets/<domain>} the modern pack speaks for. */
    public static Set<String> domains() {
        Set<String> out = new LinkedHashSet<String>();
        for (Layer l : all()) {
            for (String f : l.files) {
                int slash = f.indexOf('/', 7);
                // Requiring slash > 7 skips entries with an empty domain, such as "assets//x".
                if (slash > 7) out.add(f.substring(7, slash));
            }
        }
        return out;
    }

    private static Set<String> index(String folder) {
        Set<String> files = new HashSet<String>();
        for (String line : lines("/backportcore_packs/" + folder + "/index.txt")) {
            // Only "assets/" entries are kept, which the fixed offset 7 in domains() and
            // afterLoading relies on.
            if (line.startsWith("assets/")) files.add(line);
        }
        return files;
    }

    private static List<String> lines(String resource) {
        List<String> out = new ArrayList<String>();
        try (InputStream in = TextureLayers.class.getResourceAsStream(resource)) {
            if (in == null) {
                // A missing resource gives an empty list, so the layer or layer list is simply
                // empty.
                BackportCore.LOGGER.error("Texture layers: {} is missing; those textures stay 1.12.2's.", resource);
                return out;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines are trimmed, and blank lines and lines starting with "#" are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) out.add(line);
            }
        } catch (IOException e) {
            BackportCore.LOGGER.error("Texture layers: could not read {}", resource, e);
        }
        return out;
    }
}
