package com.midezo.backportcore.hud;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

/**
 * Lets the backports stand down for HUD mods that already draw a bar,
 * rather than drawing the same thing twice.
 */
public final class HudCompat {

    public enum Bar {
        AIR("air bubbles"),
        HEALTH("hearts"),
        EXPERIENCE("experience bar"),
        JUMP_BAR("jump bar");

        private final String name;

        Bar(String name) {
            this.name = name;
        }
    }

    /**
     * The bars each supported HUD mod draws itself, kept per mod id so the
     * owner of a bar can be named.
     */
    private static final Map<String, Set<Bar>> MODS = new LinkedHashMap<String, Set<Bar>>();

    static {
        MODS.put("classicbar", EnumSet.of(Bar.AIR, Bar.HEALTH));
        MODS.put("betterux", EnumSet.of(Bar.AIR, Bar.HEALTH, Bar.EXPERIENCE, Bar.JUMP_BAR));
        MODS.put("rpghud", EnumSet.of(Bar.AIR, Bar.HEALTH, Bar.EXPERIENCE, Bar.JUMP_BAR));
        MODS.put("mantle", EnumSet.of(Bar.HEALTH));
    }

    /** Installed mods out of MODS, id to display name; filled on first use. */
    @Nullable
    private static volatile Map<String, String> installed;

    /** RPG-HUD's settings are checked at most once a second and re-read only when the file changed. */
    private static long rpgHudChecked;
    /**
     * -1 never equals a lastModified value, so the first check always reads the file.
     */
    private static long rpgHudModified = -1L;
    private static boolean rpgHudStyled;

    private HudCompat() {
    }

    /**
     * The display name of the installed mod that draws {@code bar}, or null
     * if none does or config says not to step aside.
     */
    @Nullable
    public static String owner(Bar bar) {
        if (!CoreConfig.lookAndFeel.hudModsStepAside) {
            return null;
        }
        // The map is filled completely before it is assigned, so a reader of the volatile field
        // never sees it half-built. Two threads may both build it, with the same result.
        if (installed == null) {
            Map<String, String> found = new LinkedHashMap<String, String>();
            for (String id : MODS.keySet()) {
                if (Loader.isModLoaded(id)) {
                    found.put(id, name(id));
                }
            }
            installed = found;
        }
        // Iteration follows the insertion order of MODS, so the first listed installed mod wins.
        // For example, with classicbar and betterux both installed, classicbar owns AIR.
        for (Map.Entry<String, String> e : installed.entrySet()) {
            if (MODS.get(e.getKey()).contains(bar)) {
                // RPG-HUD only owns a bar when its hud type isn't vanilla. Otherwise the search
                // goes on, so mantle can still own HEALTH.
                if ("rpghud".equals(e.getKey()) && !rpgHudStyled()) {
                    continue;
                }
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * Whether RPG-HUD's configured hud type is anything but vanilla. A
     * settings file that cannot be read counts as vanilla.
     */
    private static synchronized boolean rpgHudStyled() {
        long now = System.currentTimeMillis();
        // Calls within 1000 ms of the last check reuse the cached answer. rpgHudChecked starts at
        // 0, so the first call always reads.
        if (now - rpgHudChecked < 1000L) {
            return rpgHudStyled;
        }
        rpgHudChecked = now;

        File settings = new File(Loader.instance().getConfigDir(), "RPG-HUD/settings.cfg");
        // A missing file reports 0 here. The read below then fails, which counts as vanilla.
        long modified = settings.lastModified();
        if (modified != rpgHudModified) {
            rpgHudModified = modified;
            String type = "vanilla";
            try {
                for (String line : Files.readAllLines(settings.toPath(), StandardCharsets.UTF_8)) {
                    // If the key appears more than once, the last line wins. "  H:hud_type= modern
                    // " gives "modern".
                    if (line.trim().startsWith("H:hud_type=")) {
                        type = line.trim().substring("H:hud_type=".length()).trim();
                    }
                }
            } catch (IOException | RuntimeException e) {
                type = "vanilla";
            }
            // Case is ignored, so "Vanilla" also counts as vanilla.
            rpgHudStyled = !"vanilla".equalsIgnoreCase(type);
        }
        return rpgHudStyled;
    }

    public static boolean stepsAside(Bar bar) {
        return owner(bar) != null;
    }

    /** Whether Core itself draws the air bubbles. */
    public static boolean coreDrawsAir() {
        // Both conditions must hold: the feature is on and no installed HUD mod claims the air
        // bar.
        return Features.on(Feature.AIR_BUBBLE_POP) && !stepsAside(Bar.AIR);
    }

    public static void log() {
        for (Bar bar : Bar.values()) {
            String owner = owner(bar);
            if (owner != null) {
                BackportCore.LOGGER.info("{} draws the {}, so the backports leave them alone (lookAndFeel.hudModsStepAside).",
                        owner, bar.name);
            }
        }
    }

    private static String name(String modId) {
        ModContainer mod = Loader.instance().getIndexedModList().get(modId);
        // Falls back to the mod id when no container is indexed under it.
        return mod == null ? modId : mod.getName();
    }
}
