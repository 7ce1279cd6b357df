package com.midezo.backportcore.presentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

/**
 * Builds the pool of splash texts from the base list and the installed contributions.
 */
public final class Splashes
{
    /** Replaced by the player's name in upper case. */
    public static final String PLAYER_TOKEN = "{PLAYER}";

    private Splashes()
    {
    }

    /**
     * Splashes about the Java version, OpenGL or Vulkan, which would be false on 1.12.2.
     */
    private static final Pattern FALSE_ON_1122 = Pattern.compile("(?i)(\\bjava\\s*\\d|opengl|vulkan)");

    /**
     * Whether a splash talks about the runtime; such splashes are neither added nor removed.
     */
    public static boolean isAboutTheRuntime(String splash)
    {
        return FALSE_ON_1122.matcher(splash).find();
    }

    /**
     * Whether any contribution adds or removes splashes.
     */
    public static boolean changed(List<Contribution> installed)
    {
        for (Contribution c : installed)
            if (!c.splashAdds.isEmpty() || !c.splashRemoves.isEmpty()
                    || !c.splashAddFiles.isEmpty() || !c.splashRemoveFiles.isEmpty())
            {
                return true;
            }
        return false;
    }

    /**
     * Builds the pool: the trimmed base lines, then each contribution's removals and additions in turn.
     *
     * @param base the base lines
     * @param installed contributions with splash lines and splash files to add or remove
     * @param reader reads the splash files; when null, files are skipped
     */
    public static List<String> pool(List<String> base, List<Contribution> installed, @Nullable LineReader reader)
    {
        // A LinkedHashSet keeps the first-seen order and drops duplicate lines.
        Set<String> pool = new LinkedHashSet<>();
        for (String s : base)
        {
            String t = s.trim();
            if (!t.isEmpty()) pool.add(t);
        }

        for (Contribution c : installed)
        {
            List<String> adds = new ArrayList<>(c.splashAdds);
            List<String> removes = new ArrayList<>(c.splashRemoves);
            if (reader != null)
            {
                // Lines from files come after a contribution's inline lines.
                adds.addAll(readAll(reader, c.splashAddFiles));
                removes.addAll(readAll(reader, c.splashRemoveFiles));
            }

            // Removals run before additions, so a line that one contribution both removes and adds
            // stays. A later contribution can still remove it.
            for (String r : removes)
            {
                // Trimmed to match the trimmed pool entries.
                String t = r.trim();
                // Runtime splashes in the base list cannot be removed.
                if (!isAboutTheRuntime(t)) pool.remove(t);
            }
            for (String a : adds)
            {
                String t = a.trim();
                if (!t.isEmpty() && !isAboutTheRuntime(t)) pool.add(t);
            }
        }

        return new ArrayList<>(pool);
    }

    /**
     * Puts the player's name, in upper case, in place of {@link #PLAYER_TOKEN}.
     */
    public static String personalize(String splash, String playerName)
    {
        // Locale.ROOT keeps the upper-casing independent of the default locale.
        return splash.replace(PLAYER_TOKEN, playerName.toUpperCase(Locale.ROOT));
    }

    /** Reads all files; a file that cannot be read is logged and skipped. */
    private static List<String> readAll(LineReader reader, List<ResourceLocation> files)
    {
        List<String> out = new ArrayList<>();
        for (ResourceLocation f : files)
        {
            try
            {
                out.addAll(reader.read(f));
            }
            catch (IOException e)
            {
                // One unreadable file does not stop the others from being read.
                Presentation.LOG.warn("Splash file {} could not be read: {}", f, e.toString());
            }
        }
        return out;
    }

    /** Reads the lines of a resource file. */
    public interface LineReader
    {
        List<String> read(ResourceLocation file) throws IOException;
    }
}
