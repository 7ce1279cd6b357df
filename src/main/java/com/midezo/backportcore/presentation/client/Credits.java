package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiWinGame;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Credits built from {@code texts/credits.json}: when the vanilla {@link GuiWinGame} opens, its private
 * lines list is replaced by the end poem (when the screen shows it), the sections of the json, and
 * {@code texts/postcredits.txt} if present. The scroll length is set to 12 px per line.
 *
 * <p>This only applies when {@link VanillaRevisions#jsonCredits()} is set and the json asset is present;
 * otherwise, and on any failure, the 1.12.2 credits are shown.
 */
@SideOnly(Side.CLIENT)
public final class Credits {

    static final String CREDITS = "texts/credits.json";
    static final String POSTCREDITS = "texts/postcredits.txt";

    /** Wrap width of the credits column. */
    static final int WIDTH = 274;

    /** Diagnostic: the last replacement. */
    public static volatile List<String> lastLines;

    @SubscribeEvent
    public void onOpen(GuiOpenEvent event) {
        // The exact-class check leaves subclasses of GuiWinGame alone.
        if (event.getGui() instanceof GuiWinGame && event.getGui().getClass() == GuiWinGame.class
                && VanillaRevisions.jsonCredits() && Presentation.asset(CREDITS) != null) {
            GuiWinGame gui = (GuiWinGame) event.getGui();
            try {
                // The screen's own poem flag decides whether the end poem goes in front.
                boolean poem = (Boolean) ObfuscationReflectionHelper.getPrivateValue(GuiWinGame.class, gui,
                        "field_193980_h");
                List<String> lines = build(Minecraft.func_71410_x(), poem);
                if (lines != null) { // null already logged - leave the 1.12.2 credits untouched
                    ObfuscationReflectionHelper.setPrivateValue(GuiWinGame.class, gui, lines, "field_146582_i");
                    // The scroll length follows the new list: 300 lines give 3600.
                    ObfuscationReflectionHelper
                            .setPrivateValue(GuiWinGame.class, gui, lines.size() * 12, "field_146579_r");
                    lastLines = lines;
                }
            } catch (RuntimeException e) { // must not break the credits screen - on any failure keep 1.12.2's
                BackportCore.LOGGER.error(
                        "Presentation: couldn't load the credits from {}; 1.12.2's are shown", CREDITS, e);
            }
        }
    }

    /**
     * The credits lines, or {@code null} if any asset was unreadable. {@code poemToo} adds the end poem
     * in front; the postcredits follow the sections when that asset exists.
     */
    static List<String> build(Minecraft mc, boolean poemToo) {
        // Lines are added as each asset is read. On any exception the partial list is dropped and
        // null is returned, so half-built credits never replace the screen's lines.
        List<String> lines = new ArrayList<String>();
        try {
            if (poemToo) {
                poem(mc, lines, "texts/end.txt");
            }
            credits(mc, lines);
            if (Presentation.asset(POSTCREDITS) != null) {
                poem(mc, lines, POSTCREDITS);
            }
            return lines;
        } catch (Exception e) {
            BackportCore.LOGGER.error("Presentation: couldn't read the credits", e);
            return null;
        }
    }

    /** Reads a text asset: the player's name is filled in, the marker becomes random obfuscated text,
     *  each line is wrapped and followed by an empty one, and 8 empty lines end it. */
    static void poem(Minecraft mc, List<String> lines, String path) throws Exception {
        String token = "" + TextFormatting.WHITE + TextFormatting.OBFUSCATED + TextFormatting.GREEN
                + TextFormatting.AQUA;
        // A new Random per asset, so the end poem and the postcredits each start from the same
        // sequence.
        Random random = new Random(8124371L); // fixed seed: the obfuscated runs come out the same each time
        try (IResource resource = mc.func_110442_L().func_110536_a(new ResourceLocation(path));
             BufferedReader reader = new BufferedReader(
                new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.replaceAll("PLAYERNAME", mc.func_110432_I().func_111285_a());
                int i;
                // The replacement never contains the marker, so the loop ends once every marker is
                // replaced.
                while ((i = line.indexOf(token)) != -1) {
                    String before = line.substring(0, i);
                    String after = line.substring(i + token.length());
                    line = before + TextFormatting.WHITE + TextFormatting.OBFUSCATED
                            + "XXXXXXXX".substring(0, random.nextInt(4) + 3) + after;
                }
                // Wrapped to the credits column width, with an empty line after each source line.
                lines.addAll(mc.field_71466_p.func_78271_c(line, WIDTH));
                lines.add("");
            }
        }
        // Eight empty lines separate this asset from whatever follows.
        for (int k = 0; k < 8; k++) {
            lines.add("");
        }
    }

    /** Appends the sections of {@code texts/credits.json}. */
    static void credits(Minecraft mc, List<String> lines) throws Exception {
        try (IResource resource = mc.func_110442_L().func_110536_a(new ResourceLocation(CREDITS));
             Reader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
            // The top level must be a JSON array. Any other shape, or a missing key below, throws
            // and makes build return null.
            add(new JsonParser().parse(reader).getAsJsonArray(), lines);
        }
    }

    /** Section headers are centered between rules, named disciplines centered, titles gray over white names. */
    static void add(JsonArray sections, List<String> lines) {
        String heading = TextFormatting.WHITE + "============";
        for (JsonElement s : sections) {
            JsonObject section = s.getAsJsonObject();
            // "[C]" marks a line to be centered.
            lines.add("[C]" + heading);
            lines.add("[C]" + TextFormatting.YELLOW + section.get("section").getAsString());
            lines.add("[C]" + heading);
            lines.add("");
            lines.add("");
            for (JsonElement d : section.getAsJsonArray("disciplines")) {
                JsonObject discipline = d.getAsJsonObject();
                String name = discipline.get("discipline").getAsString();
                // An empty discipline name skips both its heading and the two empty lines after
                // it.
                if (!name.isEmpty()) {
                    lines.add("[C]" + TextFormatting.YELLOW + name);
                    lines.add("");
                    lines.add("");
                }
                for (JsonElement t : discipline.getAsJsonArray("titles")) {
                    JsonObject title = t.getAsJsonObject();
                    lines.add(TextFormatting.GRAY + title.get("title").getAsString());
                    for (JsonElement n : title.getAsJsonArray("names")) {
                        lines.add(TextFormatting.WHITE + n.getAsString());
                    }
                    lines.add("");
                    lines.add("");
                }
            }
        }
    }
}
