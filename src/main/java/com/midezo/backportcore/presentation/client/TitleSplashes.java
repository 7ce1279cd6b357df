/*
 * Chooses and restores the title screen's splash text. pick runs as a screen opens: if the
 * installed looks change the splashes, it draws one from the combined pool and records it in
 * shown, together with the screen in menu. afterInit runs after the screen's own init and either
 * blanks the splash or writes the recorded one back. The splash field is read and written by
 * reflection, and any failure there leaves the screen's own text in place.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Contribution;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.Splashes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The title screen's splash text, picked from the pool the installed looks make of vanilla's
 * list ({@link Splashes}) and hidden while the player has {@link Presentation#HIDE_SPLASH_TEXTS}
 * on. Without a look that changes the splashes, vanilla's pick stays.
 */
@SideOnly(Side.CLIENT)
public final class TitleSplashes {

    /** Vanilla's splash list. */
    static final ResourceLocation SPLASHES = new ResourceLocation("texts/splashes.txt");

    /** The line of vanilla's list that vanilla never shows. */
    static final String NEVER = "This message will never appear on the splash screen, isn't that weird?";

    private static final Random RANDOM = new Random();

    /**
     * Found lazily by field() and then reused.
     */
    @Nullable
    private static Field splashText;

    /** The title screen the splash below belongs to. */
    private static WeakReference<GuiMainMenu> menu = new WeakReference<>(null);

    /** The splash shown while splashes are not hidden; null to keep the screen's own. */
    @Nullable
    private static String shown;

    private TitleSplashes() {}

    /**
     * Picks the splash as a title screen opens. A title screen opened again, back from a screen
     * it opened, keeps its splash.
     */
    public static void pick(GuiMainMenu gui) {
        // The same screen object keeps its splash; a new screen object starts a new pick.
        if (menu.get() == gui) return;
        menu = new WeakReference<>(gui);
        // Cleared first, so a screen for which no look changes the splashes keeps its own.
        shown = null;
        List<Contribution> installed = Presentation.installed(LookArea.SPLASHES);
        if (!Splashes.changed(installed)) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The reader reads each contributed file through lines, so a missing file yields no lines
        // rather than an error.
        shown = choose(lines(mc, SPLASHES), installed, file -> lines(mc, file), RANDOM,
                mc.func_110432_I().func_111285_a());
        if (shown != null) set(gui, shown);
    }

    /**
     * After the screen's init, which puts the date's splash in place: hides the splash or brings
     * it back, as the option now says.
     */
    public static void afterInit(GuiMainMenu gui) {
        // A non-empty value read here becomes the splash to restore and takes over menu. An empty
        // value, such as "" left by an earlier hide, keeps the previous shown, so turning the
        // option off later brings that splash back.
        String current = get(gui);
        // A splash set since the pick (the date's, or the game's own) is the one to bring back.
        if (current != null && !current.isEmpty()) {
            menu = new WeakReference<>(gui);
            shown = current;
        }
        // Splashes are hidden only when the option is both shown and on.
        boolean hidden = Presentation.HIDE_SPLASH_TEXTS.isShown() && Presentation.HIDE_SPLASH_TEXTS.get();
        if (hidden) {
            set(gui, "");
        } else if (shown != null && menu.get() == gui) {
            set(gui, shown);
        }
    }

    /**
     * One splash from the pool the looks make of {@code base}, with the player's name filled in;
     * null when the pool is empty.
     */
    @Nullable
    static String choose(List<String> base, List<Contribution> installed, @Nullable Splashes.LineReader reader,
            Random random, String player) {
        // The pool is copied so that removing NEVER leaves Splashes' list alone; remove(Object)
        // drops only its first occurrence.
        List<String> pool = new ArrayList<>(Splashes.pool(base, installed, reader));
        pool.remove(NEVER);
        if (pool.isEmpty()) return null;
        // nextInt(size) picks an index from 0 to size - 1, so each line is equally likely.
        return Splashes.personalize(pool.get(random.nextInt(pool.size())), player);
    }

    /** The lines of a resource; none when it cannot be read. */
    private static List<String> lines(Minecraft mc, ResourceLocation file) {
        // Both the resource and the reader are closed on every path; an IOException or
        // RuntimeException (a missing file, for example) is logged and gives an empty list.
        try (IResource resource = mc.func_110442_L().func_110536_a(file);
             BufferedReader in = new BufferedReader(
                     new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8))) {
            List<String> out = new ArrayList<>();
            for (String line; (line = in.readLine()) != null; ) out.add(line);
            return out;
        } catch (IOException | RuntimeException e) {
            BackportCore.LOGGER.warn("Presentation: splash file {} could not be read: {}", file, e.toString());
            return Collections.emptyList();
        }
    }

    @Nullable
    private static String get(GuiMainMenu gui) {
        try {
            // Any failure, including a field that cannot be found, gives null, which afterInit
            // treats as nothing to restore.
            return (String) field().get(gui);
        } catch (Exception e) {
            return null;
        }
    }

    private static void set(GuiMainMenu gui, String text) {
        try {
            field().set(gui, text);
        } catch (Exception e) {
            // The screen keeps the splash it has.
            BackportCore.LOGGER.debug("Presentation: the title screen's splash is out of reach", e);
        }
    }

    private static Field field() {
        if (splashText == null) {
            // If findField throws, splashText stays null and the lookup is tried again on the next
            // call.
            splashText = ReflectionHelper.findField(GuiMainMenu.class, "splashText", "field_73975_c");
        }
        return splashText;
    }
}
