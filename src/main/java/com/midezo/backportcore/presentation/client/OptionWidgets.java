package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.option.CycleOption;
import com.midezo.backportcore.presentation.option.PresentationOption;
import com.midezo.backportcore.presentation.option.SliderOption;
import com.midezo.backportcore.presentation.option.ToggleOption;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Builds option rows from {@link PresentationOption}s: every row is a slider, cycle button or toggle. Widgets are plain
 * {@link GuiButton} subclasses, with {@link OptionButton#refresh()} re-reading an option into its button's label.
 */
@SideOnly(Side.CLIENT)
public final class OptionWidgets {

    /** Base of the id block handed out to option widgets. */
    public static final int FIRST_ID = 6012928;

    /**
     * Ids are handed out upward from FIRST_ID and never reset, so every widget built in this run
     * gets a different id, even across screen rebuilds.
     */
    private static int nextId = FIRST_ID;

    private OptionWidgets() {}

    /**
     * Synchronized so that two callers never receive the same id.
     */
    static synchronized int nextId() {
        return nextId++;
    }

    /** The button for an option, with {@link PresentationOption#isActive()} folded into enablement. */
    public static GuiButton create(PresentationOption option, int x, int y) {
        GuiButton button;
        // The first matching type wins. An option that is more than one kind becomes a slider
        // before a cycle, and a cycle before a toggle.
        if (option instanceof SliderOption) {
            button = new Slider((SliderOption) option, x, y);
        } else if (option instanceof CycleOption) {
            button = new Cycle((CycleOption) option, x, y);
        } else if (option instanceof ToggleOption) {
            button = new Toggle((ToggleOption) option, x, y);
        } else {
            // An option of any other kind is refused here instead of producing a row that does
            // nothing.
            throw new IllegalArgumentException("no button for " + option.getClass().getName());
        }

        // Read once at creation. refresh() only rewrites the label, so a later change to
        // isActive() shows only after the button is rebuilt.
        button.field_146124_l = option.isActive();
        return button;
    }

    /** A slider row's full text: either one whole-row key, or the label followed by the value or zero label. */
    public static String label(SliderOption option) {
        // A whole-row key takes over the entire text, and the label, value and zero keys are then
        // ignored. wholeZeroKey is consulted only in this branch.
        if (option.wholeKey() != null) {
            if (option.isZero() && option.wholeZeroKey() != null) {
                return I18n.func_135052_a(option.wholeZeroKey());
            }

            return I18n.func_135052_a(option.wholeKey(), option.valueText());
        }

        String value;
        if (option.isZero() && option.zeroKey() != null) {
            value = I18n.func_135052_a(option.zeroKey());
        } else {
            // With a value key, the value text is formatted through it. Otherwise the raw value
            // text is shown.
            value = (option.valueKey() != null) ? I18n.func_135052_a(option.valueKey(), option.valueText())
                    : option.valueText();
        }

        return I18n.func_135052_a(option.labelKey()) + ": " + value;
    }

    /** A plain button that runs an action when pressed. */
    public static class Action extends GuiButton {

        final Runnable action;

        public Action(int x, int y, int width, String text, Runnable action) {
            super(nextId(), x, y, width, 20, text);
            this.action = action;
        }

        void press() {
            action.run();
        }
    }

    /** A row that can be asked to re-read its option. */
    public interface OptionButton {

        /** The option this button reads and writes. */
        PresentationOption option();

        /** Re-reads the option's current state into the button's label. */
        void refresh();
    }

    /** A cycling row; whether shift is held is passed on to the option's cycle. */
    static final class Cycle extends GuiButton implements OptionButton {

        private final CycleOption option;

        Cycle(CycleOption option, int x, int y) {
            super(nextId(), x, y, 150, 20, "");
            this.option = option;
            refresh();
        }

        @Override
        public PresentationOption option() {
            return option;
        }

        @Override
        public void refresh() {
            this.field_146126_j = I18n.func_135052_a(option.labelKey()) + ": " + I18n.func_135052_a(option.valueKey());
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            if (super.func_146116_c(mc, mouseX, mouseY)) {
                option.cycle(GuiScreen.func_146272_n());
                // Relabel at once so the text matches the value the option now holds.
                refresh();
                return true;
            }

            return false;
        }
    }

    /** A two-state on/off row. */
    static final class Toggle extends GuiButton implements OptionButton {

        private final ToggleOption option;

        Toggle(ToggleOption option, int x, int y) {
            super(nextId(), x, y, 150, 20, "");
            this.option = option;
            refresh();
        }

        @Override
        public PresentationOption option() {
            return option;
        }

        @Override
        public void refresh() {
            this.field_146126_j = I18n.func_135052_a(option.labelKey()) + ": "
                    + I18n.func_135052_a(option.get() ? "options.on" : "options.off");
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            if (super.func_146116_c(mc, mouseX, mouseY)) {
                option.set(!option.get());
                refresh();
                return true;
            }

            return false;
        }
    }

    /** A draggable slider row that writes its value as the drag moves. */
    static final class Slider extends GuiButton implements OptionButton {

        private final SliderOption option;
        private boolean dragging;
        private double dragFraction;

        Slider(SliderOption option, int x, int y) {
            super(nextId(), x, y, 150, 20, "");
            this.option = option;
            refresh();
        }

        @Override
        public PresentationOption option() {
            return option;
        }

        @Override
        public void refresh() {
            this.field_146126_j = label(option);
        }

        @Override
        protected int func_146114_a(boolean mouseOver) {
            // The track always uses the same face; the handle is drawn separately.
            return 0;
        }

        @Override
        protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
            // While hidden, a drag in progress is neither applied to the option nor drawn.
            if (!this.field_146125_m) {
                return;
            }

            if (dragging) {
                // The 4 px inset and the 8 px reduction keep the 8 px handle inside the track. For
                // x 100 and width 150 there are 142 usable pixels, so a mouse at 175 gives (175 -
                // 104) / 142 = 0.5. The result is clamped to 0..1.
                dragFraction = Math.max(0.0D, Math.min(1.0D,
                        (double) (mouseX - (this.field_146128_h + 4)) / (this.field_146120_f - 8)));
                // The value is written on every drawn frame of a drag, not only on release.
                option.setFraction(dragFraction);
                refresh();
            }

            mc.func_110434_K().func_110577_a(field_146122_a);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            // From 1.21.11 the handle follows the drag position while dragging; otherwise the option's value.
            double at = (dragging && snapsOnRelease()) ? dragFraction : option.fraction();
            // For x 100, width 150 and a fraction of 1, the handle starts at 242 and its 8 px end
            // at the track's right edge, 250.
            int knob = this.field_146128_h + (int) (at * (this.field_146120_f - 8));
            func_73729_b(knob, this.field_146129_i, 0, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
            // Two 4 px strips, one at u 0 and one at u 196, form one handle with both of the
            // texture's edges.
            func_73729_b(knob + 4, this.field_146129_i, 196, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            if (super.func_146116_c(mc, mouseX, mouseY)) {
                // A click applies its position immediately, so a press without movement still sets
                // the value.
                dragFraction = Math.max(0.0D, Math.min(1.0D,
                        (double) (mouseX - (this.field_146128_h + 4)) / (this.field_146120_f - 8)));
                option.setFraction(dragFraction);
                refresh();
                dragging = true;
                return true;
            }

            return false;
        }

        @Override
        public void func_146118_a(int mouseX, int mouseY) {
            // Any release ends the drag, wherever the mouse is.
            dragging = false;
        }

        /** Whether the handle tracks the drag position while dragging. */
        static boolean snapsOnRelease() {
            return Presentation.isAtLeast(LookArea.OPTIONS, "1.21.11");
        }
    }
}
