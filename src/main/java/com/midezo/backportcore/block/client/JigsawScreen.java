/*
 * Edits one jigsaw tile entity through six text fields, a joint toggle, a levels slider and four
 * action buttons, then sends the result as network messages. The fields, joint, levels and keep
 * flag are read from or seeded by the tile when the screen is built, changed locally as the user
 * types and clicks, and only leave the screen through message() or the generate request.
 * Rebuilding the screen on a resize snapshots the field texts into kept and restores them
 * afterwards. Done and Enter send only a Set message; generate sends the Set first and then a
 * Generate request.
 */
package com.midezo.backportcore.block.client;

import com.midezo.backportcore.block.BlockJigsaw;
import com.midezo.backportcore.block.JigsawNetwork;
import com.midezo.backportcore.block.TileEntityJigsaw;
import com.midezo.backportcore.presentation.client.PresentationHooks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

/**
 * The jigsaw block's edit screen: text fields for pool, name, target, final state and the two
 * priorities, a joint toggle for vertical jigsaws, a levels slider and the keep/generate/done/cancel
 * buttons. Generating also saves the fields and closes the screen.
 */
@SideOnly(Side.CLIENT)
public class JigsawScreen extends GuiScreen {

    static final int LABEL = 0xA0A0A0;

    /** The width tooltips wrap at. */
    static final int TOOLTIP_WIDTH = 170;

    private final TileEntityJigsaw jigsaw;
    /**
     * Field texts saved before a resize, indexed in the same order as fields; null until the first
     * resize.
     */
    @Nullable
    private String[] kept;
    public GuiTextField poolEdit;
    public GuiTextField nameEdit;
    public GuiTextField targetEdit;
    public GuiTextField finalStateEdit;
    public GuiTextField selectionPriorityEdit;
    public GuiTextField placementPriorityEdit;
    /**
     * The order fields are added here fixes both the tab order and the index into kept.
     */
    private final List<GuiTextField> fields = new ArrayList<>();
    /**
     * Always floor(sliderValue * 20), so it ranges from 0 to 20 and starts at 0.
     */
    public int levels;
    public boolean keepJigsaws = true;
    /**
     * A local copy of the tile's joint; it only reaches the tile through message().
     */
    public TileEntityJigsaw.Joint joint;
    /**
     * The slider position in 0..1; it lives on the screen so it and levels survive the slider
     * being rebuilt.
     */
    double sliderValue;
    public GuiButton jointButton;
    public GuiButton keepButton;
    public GuiButton generateButton;
    public GuiButton doneButton;
    public GuiButton cancelButton;
    public LevelsSlider levelsSlider;

    public JigsawScreen(TileEntityJigsaw jigsaw) {
        this.jigsaw = jigsaw;
        this.joint = jigsaw.getJoint();
    }

    public TileEntityJigsaw jigsaw() {
        return this.jigsaw;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        this.field_146292_n.clear();
        this.fields.clear();
        int cx = this.field_146294_l / 2;
        this.poolEdit = field(0, cx - 153, 20, 300, 128, this.jigsaw.getPool());
        this.nameEdit = field(1, cx - 153, 55, 300, 128, this.jigsaw.getName());
        this.targetEdit = field(2, cx - 153, 90, 300, 128, this.jigsaw.getTarget());
        this.finalStateEdit = field(3, cx - 153, 125, 300, 256, this.jigsaw.getFinalState());
        // The priority fields take at most three characters, so typed values range from -99 to
        // 999.
        this.selectionPriorityEdit = field(4, cx - 153, 160, 98, 3, Integer.toString(this.jigsaw.getSelectionPriority()));
        this.placementPriorityEdit = field(5, cx - 50, 160, 98, 3, Integer.toString(this.jigsaw.getPlacementPriority()));
        // Restores the typed texts over the tile's values; this relies on the same six fields
        // being rebuilt in the same order.
        if (this.kept != null) {
            for (int i = 0; i < this.fields.size(); i++) {
                this.fields.get(i).func_146180_a(this.kept[i]);
            }
        }
        this.poolEdit.func_146195_b(true);
        this.jointButton = func_189646_b(new GuiButton(10, cx + 54, 160, 100, 20, jointLabel()));
        // The joint button is both disabled and hidden unless the jigsaw faces up or down, and
        // disabled buttons are ignored by the click handler.
        boolean vertical = vertical();
        this.jointButton.field_146124_l = vertical;
        this.jointButton.field_146125_m = vertical;
        this.levelsSlider = func_189646_b(new LevelsSlider(11, cx - 154, 185));
        this.keepButton = func_189646_b(new GuiButton(12, cx - 50, 185, 100, 20, keepLabel()));
        this.generateButton = func_189646_b(new GuiButton(13, cx + 54, 185, 100, 20, I18n.func_135052_a("jigsaw_block.generate")));
        this.doneButton = func_189646_b(new GuiButton(14, cx - 4 - 150, 210, 150, 20, I18n.func_135052_a("gui.done")));
        this.cancelButton = func_189646_b(new GuiButton(15, cx + 4, 210, 150, 20, I18n.func_135052_a("gui.cancel")));
        // Must run last because it reads the id fields and writes to the done and generate
        // buttons, which are all created above.
        updateValidity();
    }

    private GuiTextField field(int id, int x, int y, int width, int max, String text) {
        GuiTextField f = new GuiTextField(id, this.field_146289_q, x, y, width, 20);
        f.func_146203_f(max);
        f.func_146180_a(text);
        this.fields.add(f);
        return f;
    }

    /** The joint anchor only applies to a block that sits on an up/down joint. */
    boolean vertical() {
        return this.jigsaw.front().func_176740_k().func_176720_b();
    }

    String jointLabel() {
        return I18n.func_135052_a("jigsaw_block.joint." + this.joint.getName());
    }

    String keepLabel() {
        return I18n.func_135052_a("jigsaw_block.keep_jigsaws") + ": "
                + I18n.func_135052_a(this.keepJigsaws ? "options.on" : "options.off");
    }

    String levelsLabel() {
        // The current level count is passed as the format argument of the translated label.
        return I18n.func_135052_a("jigsaw_block.levels", this.levels);
    }

    @Override
    public void func_175273_b(Minecraft mc, int w, int h) {
        // Snapshots every field before the superclass call rebuilds the screen, which would
        // otherwise reset the fields from the tile.
        this.kept = new String[this.fields.size()];
        for (int i = 0; i < this.fields.size(); i++) {
            this.kept[i] = this.fields.get(i).func_146179_b();
        }
        super.func_175273_b(mc, w, h);
    }

    @Override
    public void func_146281_b() {
        // Undoes the key repeat turned on when the screen is built.
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        for (GuiTextField f : this.fields) {
            f.func_146178_a();
        }
    }

    /** Enables the terminal buttons only when the three ids are well formed. */
    public void updateValidity() {
        // Only pool, name and target are checked; the final state and priorities can hold
        // anything, since unparsable priorities become 0.
        boolean valid = BlockJigsaw.isValidId(this.nameEdit.func_146179_b())
                && BlockJigsaw.isValidId(this.targetEdit.func_146179_b())
                && BlockJigsaw.isValidId(this.poolEdit.func_146179_b());
        this.doneButton.field_146124_l = valid;
        this.generateButton.field_146124_l = valid;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }
        if (button == this.jointButton) {
            TileEntityJigsaw.Joint[] all = TileEntityJigsaw.Joint.values();
            // Steps to the next joint value and wraps from the last back to the first.
            this.joint = all[(this.joint.ordinal() + 1) % all.length];
            this.jointButton.field_146126_j = jointLabel();
        } else if (button == this.keepButton) {
            this.keepJigsaws = !this.keepJigsaws;
            this.keepButton.field_146126_j = keepLabel();
        } else if (button == this.generateButton) {
            // The Set message is sent before Generate, so the saved fields go out ahead of the
            // generate request.
            onDone();
            JigsawNetwork.send(new JigsawNetwork.Generate(
                    this.jigsaw.func_174877_v(), this.levels, this.keepJigsaws));
        } else if (button == this.doneButton) {
            onDone();
        } else if (button == this.cancelButton) {
            // Closing without sending anything drops all edits.
            this.field_146297_k.func_147108_a(null);
        }
    }

    /** What closing the screen sends — shared by done and generate. */
    public JigsawNetwork.Set message() {
        // The ids are passed as name, target, pool, which differs from the order the fields appear
        // on screen.
        return new JigsawNetwork.Set(
                this.jigsaw.func_174877_v(),
                this.nameEdit.func_146179_b(),
                this.targetEdit.func_146179_b(),
                this.poolEdit.func_146179_b(),
                this.finalStateEdit.func_146179_b(),
                this.joint,
                parseAsInt(this.selectionPriorityEdit.func_146179_b()),
                parseAsInt(this.placementPriorityEdit.func_146179_b()));
    }

    private void onDone() {
        JigsawNetwork.send(message());
        this.field_146297_k.func_147108_a(null);
    }

    /**
     * Blank or non-numeric text gives 0; for example "" and "abc" both give 0, while "-5" gives
     * -5.
     */
    static int parseAsInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_TAB) {
            // Keeps the last focused field, or field 0 if none has focus.
            int at = 0;
            for (int i = 0; i < this.fields.size(); i++) {
                if (this.fields.get(i).func_146206_l()) {
                    at = i;
                }
            }
            // Adding size - 1 steps back by one modulo the count; with six fields, Shift+Tab from
            // field 0 gives (0 + 5) % 6 = 5, and Tab from field 5 gives 6 % 6 = 0.
            int next = (at + (func_146272_n() ? this.fields.size() - 1 : 1)) % this.fields.size();
            for (int i = 0; i < this.fields.size(); i++) {
                this.fields.get(i).func_146195_b(i == next);
            }
            return;
        }
        // A key consumed by the focused field revalidates and stops here; keys it ignores fall
        // through to Enter handling and then the default screen handling, such as Escape.
        for (GuiTextField f : this.fields) {
            if (f.func_146206_l() && f.func_146201_a(typedChar, keyCode)) {
                updateValidity();
                return;
            }
        }
        // Enter submits only while the done button is enabled, that is when all three ids are
        // valid.
        if ((keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) && this.doneButton.field_146124_l) {
            onDone();
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Buttons handle the click first, then every field gets it so that focus moves to the
        // field under the cursor.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        for (GuiTextField f : this.fields) {
            f.func_146192_a(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // Each label sits 10 pixels above its field, at the same left edge as the fields.
        int x = this.field_146294_l / 2 - 153;
        func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.pool"), x, 10, LABEL);
        this.poolEdit.func_146194_f();
        func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.name"), x, 45, LABEL);
        this.nameEdit.func_146194_f();
        func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.target"), x, 80, LABEL);
        this.targetEdit.func_146194_f();
        func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.final_state"), x, 115, LABEL);
        this.finalStateEdit.func_146194_f();
        func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.selection_priority"), x, 150, LABEL);
        this.placementPriorityEdit.func_146194_f();
        func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.placement_priority"), this.field_146294_l / 2 - 50, 150, LABEL);
        this.selectionPriorityEdit.func_146194_f();
        if (vertical()) {
            func_73731_b(this.field_146289_q, I18n.func_135052_a("jigsaw_block.joint_label"), this.field_146294_l / 2 + 53, 150, LABEL);
        }
        // Picks a tooltip translation key only while the cursor is over one of the two priority
        // fields.
        String tooltip = hovered(this.selectionPriorityEdit, mouseX, mouseY) ? "jigsaw_block.selection_priority.tooltip"
                : hovered(this.placementPriorityEdit, mouseX, mouseY) ? "jigsaw_block.placement_priority.tooltip" : null;
        if (tooltip != null) {
            func_146283_a(tooltipLines(I18n.func_135052_a(tooltip)), mouseX, mouseY);
        }
    }

    private static boolean hovered(GuiTextField f, int mouseX, int mouseY) {
        // Bounds are half-open: a field at x 100 with width 98 covers x 100 through 197.
        return mouseX >= f.field_146209_f && mouseX < f.field_146209_f + f.field_146218_h
                && mouseY >= f.field_146210_g && mouseY < f.field_146210_g + f.field_146219_i;
    }

    /**
     * Wraps a tooltip to {@link #TOOLTIP_WIDTH}, honouring both real and escaped ({@code \n})
     * newlines and keeping empty lines.
     */
    List<String> tooltipLines(String text) {
        List<String> out = new ArrayList<>();
        // Splitting with limit -1 keeps trailing empty parts, so "a\\n\\nb" gives "a", "", "b".
        for (String part : text.replace("\\n", "\n").split("\n", -1)) {
            if (part.isEmpty()) {
                out.add("");
            } else {
                out.addAll(this.field_146289_q.func_78271_c(part, TOOLTIP_WIDTH));
            }
        }
        return out;
    }

    /**
     * The levels slider: a button with a drag handle drawn over it, mapping its position to
     * zero through twenty levels.
     */
    public final class LevelsSlider extends GuiButton {

        /**
         * True from a press on the slider until the mouse is released; while true, each draw
         * follows the cursor.
         */
        private boolean dragging;

        LevelsSlider(int id, int x, int y) {
            super(id, x, y, 100, 20, "");
            // Shows the current level count at once, so a rebuilt slider keeps its label.
            this.field_146126_j = JigsawScreen.this.levelsLabel();
        }

        public void setValue(double value) {
            JigsawScreen.this.sliderValue = Math.max(0.0, Math.min(1.0, value));
            // Only the far right end reaches 20: 1.0 gives 20, 0.999 gives 19, and 0.37 gives
            // floor(7.4) = 7.
            JigsawScreen.this.levels = (int) Math.floor(JigsawScreen.this.sliderValue * 20);
            this.field_146126_j = JigsawScreen.this.levelsLabel();
        }

        @Override
        protected int func_146114_a(boolean mouseOver) {
            // No hover highlight — the knob is the affordance here.
            return 0;
        }

        @Override
        protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
            // A hidden slider neither follows the mouse nor draws its knob.
            if (!this.field_146125_m) {
                return;
            }
            if (this.dragging) {
                // The knob is 8 pixels wide, so x + 4 maps to 0 and x + width - 4 maps to 1; with
                // width 100, a cursor at x + 54 gives 50 / 92 ≈ 0.54, so 10 levels.
                setValue((mouseX - (this.field_146128_h + 4)) / (double) (this.field_146120_f - 8));
            }
            mc.func_110434_K().func_110577_a(field_146122_a);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            // The knob's left edge moves across width - 8 pixels, so it never passes the right end
            // of the button.
            int knob = this.field_146128_h + (int) (JigsawScreen.this.sliderValue * (this.field_146120_f - 8));
            // Draws the knob as two 4-pixel halves taken from the left and right edges of the
            // button texture, at a row chosen by PresentationHooks.
            func_73729_b(knob, this.field_146129_i, 0, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
            func_73729_b(knob + 4, this.field_146129_i, 196, PresentationHooks.sliderHandleRow(this, 66), 4, 20);
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            // A press inside the slider sets the value right away and starts dragging; a press
            // outside leaves the value unchanged.
            if (super.func_146116_c(mc, mouseX, mouseY)) {
                setValue((mouseX - (this.field_146128_h + 4)) / (double) (this.field_146120_f - 8));
                this.dragging = true;
                return true;
            }
            return false;
        }

        @Override
        public void func_146118_a(int mouseX, int mouseY) {
            this.dragging = false;
        }
    }
}
