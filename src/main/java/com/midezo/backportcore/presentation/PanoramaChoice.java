package com.midezo.backportcore.presentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;

/**
 * Which panorama stands behind the main menu.
 */
public final class PanoramaChoice
{
    /**
     * The setting values with a meaning of their own; any other value is parsed as a version.
     */
    public static final String LATEST = "LATEST", ROTATE = "ROTATE", CUSTOM = "CUSTOM";
    /** Key under which the last rotated panorama is remembered. */
    public static final String LAST_ROTATED_KEY = "backportcore:last_rotated_panorama";

    /** The six faces; null for the game's own panorama. */
    @Nullable
    public final ResourceLocation[] faces;
    public final GameVersion version;


    private PanoramaChoice(GameVersion version, @Nullable ResourceLocation[] faces)
    {
        this(version, faces, false);
    }

    /**
     * @param custom whether the faces come from the custom panorama folder
     */
    private PanoramaChoice(GameVersion version, @Nullable ResourceLocation[] faces, boolean custom)
    {
        this.version = version;
        this.faces = faces;
        this.custom = custom;
    }

    /** The key used for rotation: the version, or CUSTOM for the custom panorama. */
    public String key()
    {
        // A custom panorama is keyed CUSTOM rather than by its version, so it can be kept out of
        // the next rotation on its own.
        return custom ? CUSTOM : version.toString();
    }

    public final boolean custom;

    /**
     * Chooses the panorama without a custom one.
     *
     * @param available installed panoramas, oldest first
     * @param lastRotated key of the panorama rotated last, left out of the next rotation
     */
    public static PanoramaChoice choose(String setting, List<Presentation.Panorama> available,
            @Nullable String lastRotated, Random random)
    {
        return choose(setting, available, null, lastRotated, random);
    }

    public static PanoramaChoice choose(String setting, List<Presentation.Panorama> available,
            @Nullable ResourceLocation[] custom, @Nullable String lastRotated, Random random)
    {
        // A null setting counts as LATEST. Matching ignores case and surrounding spaces, so "
        // rotate " becomes ROTATE.
        String s = setting == null ? LATEST : setting.trim().toUpperCase(Locale.ROOT);
        if (ROTATE.equals(s))
        {
            List<PanoramaChoice> all = new ArrayList<>();
            // The game's own panorama is always a rotation candidate, keyed by BASE.
            all.add(new PanoramaChoice(GameVersion.BASE, null));
            for (Presentation.Panorama p : available)
                all.add(new PanoramaChoice(p.version, p.faces));
            // The custom panorama takes the version of the newest installed panorama, or BASE when
            // none is installed.
            if (custom != null) all.add(new PanoramaChoice(latest(available).version, custom, true));
            // Avoid showing the same panorama twice in a row
            if (all.size() > 1 && lastRotated != null)
                all.removeIf(c -> c.key().equalsIgnoreCase(lastRotated));
            return all.get(random.nextInt(all.size()));
        }
        // This only warns; the next line then falls back to the latest.
        if (CUSTOM.equals(s) && custom == null)
            Presentation.LOG.warn("presentation.panorama: CUSTOM, but no custom panorama was found; showing the latest");
        // An empty setting means LATEST. CUSTOM goes through latest(available, custom), which
        // prefers the custom faces when they exist.
        if (LATEST.equals(s) || s.isEmpty() || CUSTOM.equals(s)) return latest(available, custom);
        GameVersion wanted;
        try
        {
            wanted = GameVersion.parse(s);
        }
        catch (IllegalArgumentException e)
        {
            Presentation.LOG.warn("presentation.panorama: \"{}\" is not LATEST, CUSTOM, ROTATE or a version; showing the latest", setting);
            return latest(available, custom);
        }
        // BASE always means the game's own panorama, even if no installed entry has that version.
        if (wanted.equals(GameVersion.BASE)) return new PanoramaChoice(GameVersion.BASE, null);
        for (Presentation.Panorama p : available)
            if (p.version.equals(wanted)) return new PanoramaChoice(p.version, p.faces);
        Presentation.LOG.warn("presentation.panorama: no installed backport brings {}'s panorama; showing the latest", wanted);
        return latest(available, custom);
    }

    /**
     * The custom panorama if there is one, otherwise the latest installed.
     */
    private static PanoramaChoice latest(List<Presentation.Panorama> available, @Nullable ResourceLocation[] custom)
    {
        // Custom faces win over every installed panorama.
        return custom != null ? new PanoramaChoice(latest(available).version, custom, true)
            : latest(available);
    }

    private static PanoramaChoice latest(List<Presentation.Panorama> available)
    {
        // With nothing installed, the game's own panorama is used, under BASE.
        if (available.isEmpty()) return new PanoramaChoice(GameVersion.BASE, null);
        // The last entry is the newest, since available is ordered oldest first.
        Presentation.Panorama p = available.get(available.size() - 1);
        return new PanoramaChoice(p.version, p.faces);
    }

    /**
     * The folder the custom panorama faces are read from.
     */
    public static File folder()
    {
        return new File(new File(Loader.instance().getConfigDir(), "backportcore"), "panorama");
    }

    /**
     * Whether all six faces panorama_0.png to panorama_5.png are in {@link #folder()}.
     */
    public static boolean folderHasFaces()
    {
        File dir = folder();
        // All six faces must exist; one missing file makes the result false.
        for (int i = 0; i < 6; i++)
            if (!new File(dir, "panorama_" + i + ".png").isFile()) return false;
        return true;
    }

    @Override
    public String toString()
    {
        // custom is only true when a faces array was given, so faces[0] is there.
        if (custom) return "custom panorama (" + faces[0] + "...)";
        return "panorama " + version + (faces == null ? " (1.12.2's own)" : " (" + faces[0] + "...)");
    }
}
