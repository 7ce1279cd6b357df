/*
 * Maps classes and resources back to the mod or jar they were loaded from. A dotted class name
 * becomes a class-file path, and sourceOf asks the launch class loader for its URL and turns that
 * into a jar file or a class-path folder. containerOf then matches that location against each
 * loaded mod's source, breaking ties by package. The platform lists let callers skip Java, game
 * and Forge classes and mods, and the describe helpers format mods for log lines.
 */
package com.midezo.backportcore.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.versioning.ArtifactVersion;

/**
 * Says which mod (or jar) a class or resource comes from, for the lines the checks log.
 *
 * <p>A class or resource is found through the class loader; the jar or folder it is read from
 * is matched against the sources of the loaded mods. Nothing here throws.
 */
public final class ModOwner {

    /** Packages of Java, the game, Forge, the launcher and the libraries they ship with. */
    private static final String[] PLATFORM = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "net.minecraft.", "net.minecraftforge.",
            "cpw.mods.", "org.spongepowered.", "com.google.", "com.mojang.", "org.apache.",
            "io.netty.", "it.unimi.dsi.", "org.lwjgl.", "paulscode.", "org.objectweb.asm.",
            "com.jcraft.", "javafx.", "scala.", "kotlin."};

    /** Mod ids of the game and Forge themselves. */
    private static final Set<String> PLATFORM_MODS = new HashSet<>(Arrays.asList("minecraft", "mcp", "fml", "forge"));

    private ModOwner() {
    }

    /** Whether the class belongs to Java, the game, Forge or their libraries. */
    public static boolean isPlatform(final String className) {
        // A plain prefix match on the dotted name, with every listed prefix ending in a dot. So
        // java. matches java.lang.String but not javax.swing, which has its own entry.
        for (final String p : PLATFORM) {
            if (className.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the container is the game's or Forge's own; false for null. */
    public static boolean isPlatformMod(@Nullable final ModContainer mod) {
        // Compared case-insensitively, so an id of FML or Forge also counts.
        return mod != null && PLATFORM_MODS.contains(mod.getModId().toLowerCase(Locale.ROOT));
    }

    /** Whether the container is Backport Core or a mod that requires or depends on it; false for null. */
    public static boolean isFamily(@Nullable final ModContainer mod) {
        if (mod == null) {
            return false;
        }
        if ("backportcore".equals(mod.getModId())) {
            return true;
        }
        try {
            // A mod counts when any of its required or declared dependencies carries the
            // backportcore label; only the label is checked, not the version.
            for (final ArtifactVersion d : mod.getRequirements()) {
                if ("backportcore".equals(d.getLabel())) {
                    return true;
                }
            }
            for (final ArtifactVersion d : mod.getDependencies()) {
                if ("backportcore".equals(d.getLabel())) {
                    return true;
                }
            }
        } catch (final RuntimeException ignored) {
            // A container that cannot list its dependencies is not counted as family.
        }
        return false;
    }

    /** A mod as the lines name it: {@code Name (modid version)}. */
    public static String describe(final ModContainer mod) {
        return mod.getName() + " (" + mod.getModId() + " " + mod.getVersion() + ")";
    }

    /** The loaded mod of that id, described, or the id itself when no such mod is loaded. */
    public static String ofMod(final String modId) {
        // The indexed list is keyed by mod id, so this finds a loaded mod by its exact id only.
        final ModContainer mod = Loader.instance().getIndexedModList().get(modId);
        return mod == null ? modId : describe(mod);
    }

    /** Who a class comes from. */
    public static String ofClass(final Class<?> c) {
        return ofClassName(c.getName());
    }

    /** Who a class comes from, by its dotted name. */
    public static String ofClassName(final String className) {
        return ofResource(className.replace('.', '/') + ".class");
    }

    /**
     * Who a resource (a class file, a mixin config) comes from: its mod, described; else the
     * name of its jar or folder; else {@code unknown jar}.
     */
    public static String ofResource(final String resource) {
        final File source = sourceOf(resource);
        if (source == null) {
            return "unknown jar";
        }
        // No class name is given here, so every candidate scores 0, and among mods sharing this
        // source the first one in Loader's mod list wins.
        final ModContainer mod = containerOf(source, null);
        return mod != null ? describe(mod) : source.getName();
    }

    /** The mod whose jar or folder holds the class, or null. */
    @Nullable
    public static ModContainer containerOfClassName(final String className) {
        final File source = sourceOf(className.replace('.', '/') + ".class");
        // Unlike ofResource, this passes the class name on, so a jar holding several mods picks
        // the one whose package fits best.
        return source == null ? null : containerOf(source, className);
    }

    /**
     * The loaded mod read from {@code source}. Where several share it, the one whose mod class
     * shares the longest package with {@code className} wins.
     */
    @Nullable
    private static ModContainer containerOf(final File source, @Nullable final String className) {
        ModContainer best = null;
        // Starts below 0 so the first matching mod is taken even when it shares no package. Later
        // mods replace it only with a strictly longer prefix.
        int bestLength = -1;
        for (final ModContainer mod : Loader.instance().getModList()) {
            final File modSource = mod.getSource();
            // Both sides are absolute files, and java.io.File compares them by path text after
            // dropping a trailing separator. So a folder path ending in a slash from sourceOf
            // still matches.
            if (modSource == null || !modSource.getAbsoluteFile().equals(source)) {
                continue;
            }
            final int length = className == null || mod.getMod() == null ? 0
                    : commonPackage(mod.getMod().getClass().getName(), className);
            if (length > bestLength) {
                best = mod;
                bestLength = length;
            }
        }
        return best;
    }

    /** The length of the package prefix two class names share. */
    private static int commonPackage(final String a, final String b) {
        // Characters are compared only up to the earlier of the two last dots, so the simple class
        // names never count toward the length.
        final int end = Math.min(a.lastIndexOf('.'), b.lastIndexOf('.'));
        int length = 0;
        // The result is the index of the last dot inside the shared prefix. Example:
        // com.x.mod.Main and com.x.mod.block.B share com.x.mod. and return 9; names with no common
        // dot return 0.
        for (int i = 0; i <= end && i < a.length() && a.charAt(i) == b.charAt(i); i++) {
            if (a.charAt(i) == '.') {
                length = i;
            }
        }
        return length;
    }

    /** The jar or folder the resource is read from, or null when it cannot be found. */
    @Nullable
    static File sourceOf(final String resource) {
        try {
            // Launch.classLoader is the launch wrapper's loader, which reads the mod jars; when it
            // is null, this class's own loader is used.
            final ClassLoader loader = Launch.classLoader != null ? Launch.classLoader : ModOwner.class.getClassLoader();
            final URL url = loader.getResource(resource);
            if (url == null) {
                return null;
            }
            // Decoded so that escaped characters such as %20 in folder names become the real
            // characters before File sees the path.
            String path = URLDecoder.decode(url.getPath(), "UTF-8");
            if ("jar".equals(url.getProtocol())) {
                // jar:file:/mods/x.jar!/a/b.class
                path = path.substring(0, path.indexOf("!/"));
                // For a jar URL the path still begins with the file: URL of the jar. Cutting it at
                // !/ and parsing that part again leaves the plain file path.
                return new File(new URL(path).getPath()).getAbsoluteFile();
            }
            if ("file".equals(url.getProtocol()) && path.endsWith(resource)) {
                // A folder on the class path: the resource's own path is cut off.
                return new File(path.substring(0, path.length() - resource.length())).getAbsoluteFile();
            }
            // A URL with any other protocol is not mapped to a file.
            return null;
        } catch (final Exception e) {
            return null;
        }
    }
}
