/*
 * Builds and runs the sectioned Video Settings screen. initLeaves ties the cutout leaves toggle to
 * the game's own flag. rows turns the screen's buttons into header rows and paired option rows, in
 * the order VideoSections.arrange gives. tick runs every frame and keeps the graphics preset in
 * step with the values it names. To tell a preset the player just picked from one already in
 * force, tick keeps the preset and screen of the last frame in two static fields. current and
 * apply convert between the game's settings and the presets' string form, and refresh makes the
 * buttons show the values in force afterwards.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.GraphicsPreset;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;
import com.midezo.backportcore.presentation.VideoSections;
import com.midezo.backportcore.presentation.option.CycleOption;
import com.midezo.backportcore.presentation.option.PresentationOption;
import com.midezo.backportcore.presentation.option.SliderOption;
import com.midezo.backportcore.presentation.option.ToggleOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiOptionButton;
import net.minecraft.client.gui.GuiOptionSlider;
import net.minecraft.client.gui.GuiOptionsRowList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The sectioned Video Settings of 1.21.11 on: the rows sorted under the {@link VideoSections}
 * headers, with the graphics preset heading the quality section, and the game's own Graphics row
 * left out, its leaves then following {@link Presentation#CUTOUT_LEAVES}.
 *
 * <p>The preset is the front-end of {@link GraphicsPreset}: choosing one sets every value it
 * names that this game has, and changing any of those values by hand turns it to Custom.
 */
@SideOnly(Side.CLIENT)
public final class VideoLayout {

    /** The preset seen on the last frame; null before the screen's first frame. */
    @Nullable
    private static String seenPreset;

    /** The screen the preset was last seen on. */
    @Nullable
    private static GuiScreen seenOn;

    private VideoLayout() {}

    /** Whether Video Settings are laid out in sections. */
    public static boolean active() {
        // Sections are on only when the newest look of the VIDEO area is one VanillaRevisions
        // counts as sectioned.
        return VanillaRevisions.videoSections(Presentation.newest(LookArea.VIDEO));
    }

    /**
     * Ties the leaves to the cutout leaves toggle: until the player sets it, it shows the game's
     * Graphics setting; once set, the Graphics setting follows it while the sections are shown.
     */
    public static void initLeaves(Minecraft mc) {
        ToggleOption leaves = Presentation.CUTOUT_LEAVES;
        // Until the player chooses the toggle, its value reads field_74347_j, so the toggle and
        // the game's row show the same state.
        leaves.defaultFollows(() -> mc.field_71474_y.field_74347_j);
        // From now on, every change to the toggle is pushed into field_74347_j through leaves.
        leaves.onChange(cutout -> leaves(mc, cutout));
        // A choice from an earlier session is put back in force.
        if (leaves.chosen()) leaves(mc, leaves.get());
    }

    private static void leaves(Minecraft mc, boolean cutout) {
        // Nothing is written unless sections are on, the toggle is shown and the flag really
        // differs. The last check keeps a repeated value from calling func_74303_b and reloading
        // the renderers again.
        if (!active() || !Presentation.CUTOUT_LEAVES.isShown() || mc.field_71474_y.field_74347_j == cutout) return;
        mc.field_71474_y.field_74347_j = cutout;
        mc.field_71474_y.func_74303_b();
        // Reloading the renderers hands the new setting to the leaf blocks.
        if (mc.field_71438_f != null && mc.field_71441_e != null) mc.field_71438_f.func_72712_a();
    }

    /**
     * The rows of Video Settings: per section its header, then its rows in pairs. The fullscreen
     * slider, when given, opens the display section and the preset the quality section, each on a
     * row of its own; rows no section takes are dropped.
     */
    public static List<GuiOptionsRowList.Row> rows(GuiScreen gui, List<GuiButton> entries, List<String> keys,
            @Nullable GuiButton fullscreen) {
        // The two 310-pixel columns are centred on the screen. For a width of 427, left is 427 / 2
        // - 155 = 58, and the right column starts at 58 + 160 = 218.
        int left = gui.field_146294_l / 2 - 155;
        List<GuiOptionsRowList.Row> rows = new ArrayList<>();
        // Sections refer to buttons by index into entries. A negative preset index means the
        // section has no preset.
        for (VideoSections.Section section : VideoSections.arrange(keys)) {
            List<GuiButton> wide = new ArrayList<>();
            // The fullscreen slider goes only to the display section, and only when the caller
            // passed one.
            if (VideoSections.DISPLAY.equals(section.header) && fullscreen != null) wide.add(fullscreen);
            if (section.preset >= 0) wide.add(entries.get(section.preset));
            // A section with nothing to show gets no header either.
            if (wide.isEmpty() && section.entries.isEmpty()) continue;

            rows.add(new HeaderRow(I18n.func_135052_a(section.header), left));
            for (GuiButton b : wide) {
                // A wide button spans both columns, 310 pixels from left, on a row whose second
                // half is null.
                b.field_146128_h = left;
                b.field_146120_f = 310;
                rows.add(new GuiOptionsRowList.Row(b, null));
            }
            // An odd count leaves the last row with an empty second half.
            for (int i = 0; i < section.entries.size(); i += 2) {
                // Entries are paired in section order: five entries give the rows (0,1), (2,3) and
                // (4 alone).
                GuiButton a = entries.get(section.entries.get(i));
                GuiButton b = i + 1 < section.entries.size() ? entries.get(section.entries.get(i + 1)) : null;
                a.field_146128_h = left;
                if (b != null) b.field_146128_h = left + 160;
                rows.add(new GuiOptionsRowList.Row(a, b));
            }
        }
        return rows;
    }

    /**
     * Every frame of the sectioned screen: a newly chosen preset sets its values; a value changed
     * by hand turns the preset to Custom. The rows then show the values in force.
     */
    public static void tick(GuiScreen gui, List<GuiButton> buttons) {
        // Without the preset shown there is nothing to keep in step, and the remembered preset and
        // screen are left as they were.
        CycleOption preset = Presentation.GRAPHICS_PRESET;
        if (!preset.isShown()) return;
        String chosen = preset.get();
        // A screen just opened only takes note of the preset.
        boolean picked = seenOn == gui && seenPreset != null && !seenPreset.equals(chosen);
        // The screen is recorded before the checks. From the second frame on the same screen, a
        // changed preset therefore counts as a pick.
        seenOn = gui;
        boolean changed = false;
        // A named preset just picked writes its values. For example, Custom was seen last frame
        // and the player cycled to a named preset: picked is true, and apply sets what
        // GraphicsPreset.values gives for it.
        if (picked && !GraphicsPreset.CUSTOM.equals(chosen)) {
            apply(GraphicsPreset.values(chosen));
            changed = true;
        } else if (!GraphicsPreset.CUSTOM.equals(chosen) && !GraphicsPreset.matches(chosen, current())) {
            // Otherwise, a named preset whose values no longer match the game's turns to Custom,
            // for instance after the player moved a slider by hand. This also runs on a screen's
            // first frame, so values changed elsewhere turn the preset to Custom as the screen
            // opens.
            preset.set(GraphicsPreset.CUSTOM);
            changed = true;
        }
        // The preset is read again instead of reusing chosen. A switch to Custom made just now is
        // then remembered, and is not taken for a pick on the next frame.
        seenPreset = preset.get();
        // Buttons are refreshed only on a frame that changed something.
        if (changed) refresh(buttons);
    }

    /** The values this game has of those the presets name, in the presets' forms. */
    static Map<String, String> current() {
        GameSettings s = Minecraft.func_71410_x().field_71474_y;
        Map<String, String> out = new HashMap<>();
        out.put(GraphicsPreset.RENDER_DISTANCE, Integer.toString(s.field_151451_c));
        // The AO entry reads any non-zero number as true, while apply writes 2 for true and 0 for
        // false.
        out.put(GraphicsPreset.AO, Boolean.toString(s.field_74348_k != 0));
        out.put(GraphicsPreset.CLOUDS, Integer.toString(s.field_74345_l));
        out.put(GraphicsPreset.PARTICLES, Integer.toString(s.field_74362_aa));
        out.put(GraphicsPreset.MIPMAP_LEVELS, Integer.toString(s.field_151442_I));
        out.put(GraphicsPreset.ENTITY_SHADOWS, Boolean.toString(s.field_181151_V));
        // Only shown options are listed, the same set apply can reach through option().
        for (PresentationOption o : Presentation.options()) {
            if (!o.isShown()) continue;
            if (o instanceof SliderOption) {
                SliderOption slider = (SliderOption) o;
                // A slider position is turned into the preset's form with fromSlider; apply turns
                // it back with toSlider.
                out.put(o.path(), Double.toString(GraphicsPreset.fromSlider(o.path(), slider.get(), slider.max())));
            } else if (o instanceof ToggleOption) {
                out.put(o.path(), Boolean.toString(((ToggleOption) o).get()));
            } else if (o instanceof CycleOption) {
                out.put(o.path(), ((CycleOption) o).get());
            }
        }
        return out;
    }

    /** Sets the values a preset names; those this game lacks are skipped. */
    static void apply(Map<String, String> values) {
        Minecraft mc = Minecraft.func_71410_x();
        GameSettings s = mc.field_71474_y;
        // This flag is set only when the AO value really changes. It is the only value that makes
        // apply reload the renderers.
        boolean renderers = false;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = e.getKey();
            String v = e.getValue();
            try {
                // Game setting keys are handled in the switch and continue with the next entry.
                // Any other key breaks out and is looked up among the backport options below.
                switch (key) {
                    case GraphicsPreset.RENDER_DISTANCE:
                        // Render distance and mipmap levels go through func_74304_a with the
                        // parsed number, so "12" becomes 12.0F. Text such as "far" throws
                        // NumberFormatException, which is an IllegalArgumentException, and the
                        // entry is skipped.
                        s.func_74304_a(GameSettings.Options.RENDER_DISTANCE, Float.parseFloat(v));
                        continue;
                    case GraphicsPreset.MIPMAP_LEVELS:
                        s.func_74304_a(GameSettings.Options.MIPMAP_LEVELS, Float.parseFloat(v));
                        continue;
                    case GraphicsPreset.AO:
                        // The saved number changes only from 0 to 2 or back; both parse to the
                        // same boolean in current.
                        int ao = Boolean.parseBoolean(v) ? 2 : 0;
                        renderers |= s.field_74348_k != ao;
                        s.field_74348_k = ao;
                        continue;
                    case GraphicsPreset.CLOUDS:
                        // Integer.parseInt rejects text such as "2.5" with NumberFormatException,
                        // which is caught below and leaves the field as it was.
                        s.field_74345_l = Integer.parseInt(v);
                        continue;
                    case GraphicsPreset.PARTICLES:
                        s.field_74362_aa = Integer.parseInt(v);
                        continue;
                    case GraphicsPreset.ENTITY_SHADOWS:
                        // Boolean.parseBoolean never throws: any text other than a
                        // case-insensitive "true" gives false.
                        s.field_181151_V = Boolean.parseBoolean(v);
                        continue;
                    default:
                        break;
                }
                // option is null when no shown option has this path; then no branch matches and
                // the entry is skipped.
                PresentationOption o = option(key);
                if (o instanceof SliderOption) {
                    SliderOption slider = (SliderOption) o;
                    slider.set(GraphicsPreset.toSlider(key, Double.parseDouble(v), slider.max()));
                } else if (o instanceof ToggleOption) {
                    ((ToggleOption) o).set(Boolean.parseBoolean(v));
                } else if (o instanceof CycleOption) {
                    ((CycleOption) o).set(v);
                }
            } catch (IllegalArgumentException bad) {
                // A value the option cannot take leaves it as it is.
            }
        }
        // func_74303_b runs once after all entries rather than once per entry. The reload then
        // needs an AO change as well as both mc.field_71438_f and mc.field_71441_e, as in leaves.
        s.func_74303_b();
        if (renderers && mc.field_71438_f != null && mc.field_71441_e != null) mc.field_71438_f.func_72712_a();
    }

    /** The shown option with this path, or null. */
    @Nullable
    private static PresentationOption option(String path) {
        for (PresentationOption o : Presentation.options()) {
            // The match is by path, without namespace, since that is how current keys the options.
            if (o.isShown() && o.path().equals(path)) return o;
        }
        return null;
    }

    /** Makes every row show the value in force. */
    private static void refresh(List<GuiButton> buttons) {
        GameSettings s = Minecraft.func_71410_x().field_71474_y;
        // Backport option buttons refresh themselves. Game option buttons that carry an option
        // take their text from the settings, and game sliders get both position and text. Any
        // other button is left alone.
        for (GuiButton b : buttons) {
            if (b instanceof OptionWidgets.OptionButton) {
                ((OptionWidgets.OptionButton) b).refresh();
            } else if (b instanceof GuiOptionButton && ((GuiOptionButton) b).func_146136_c() != null) {
                b.field_146126_j = s.func_74297_c(((GuiOptionButton) b).func_146136_c());
            } else if (b instanceof GuiOptionSlider) {
                try {
                    // The slider's option and position sit in private fields. ReflectionHelper
                    // tries the names in the order given, so it works with whichever of the two
                    // the running game uses.
                    GameSettings.Options option = ReflectionHelper.getPrivateValue(GuiOptionSlider.class,
                            (GuiOptionSlider) b, "options", "field_146133_q");
                    // The position is set from the value in force passed through the option's
                    // func_148266_c; the text is set after it.
                    ReflectionHelper.setPrivateValue(GuiOptionSlider.class, (GuiOptionSlider) b,
                            option.func_148266_c(s.func_74296_a(option)), "sliderValue", "field_146134_p");
                    b.field_146126_j = s.func_74297_c(option);
                } catch (RuntimeException e) {
                    // The slider shows the new value once the screen is opened again.
                }
            }
        }
    }

    /** A section header: its text centred over the two columns. */
    public static final class HeaderRow extends GuiOptionsRowList.Row {

        private final String text;

        private final int left;

        /**
         * @param text the header, already translated
         * @param left the x of the left column; the columns span 310 pixels from it
         */
        public HeaderRow(String text, int left) {
            // A row with no buttons, whose only content is the text drawn below.
            super(null, null);
            this.text = text;
            this.left = left;
        }

        @Override
        public void func_192634_a(int slotIndex, int x, int y, int listWidth, int slotHeight, int mouseX,
                int mouseY, boolean isSelected, float partialTicks) {
            FontRenderer font = Minecraft.func_71410_x().field_71466_p;
            // The text is centred on left + 155, the middle of the columns: 60-pixel-wide text
            // with left 58 starts at 58 + 155 - 30 = 183. Vertically it sits at y + (slotHeight -
            // 9) / 2, so y + 5.5 in a 20-pixel slot.
            font.func_175063_a(text, left + 155 - font.func_78256_a(text) / 2.0F, y + (slotHeight - 9) / 2.0F, 0xFFFFFF);
        }

        @Override
        public boolean func_148278_a(int slotIndex, int mouseX, int mouseY, int mouseEvent, int relativeX,
                int relativeY) {
            // A click on a header does nothing and is not taken.
            return false;
        }
    }
}
