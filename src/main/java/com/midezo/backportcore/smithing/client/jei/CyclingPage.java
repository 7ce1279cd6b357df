package com.midezo.backportcore.smithing.client.jei;

import com.midezo.backportcore.smithing.client.ArmorStandPreview;

import mezz.jei.api.gui.IGuiItemStackGroup;
import mezz.jei.api.recipe.IFocus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * A recipe page that cycles through possible (template, base, addition) combinations on a fixed
 * timer.
 *
 * <p>The combinations come from {@link #combos(IFocus)}, which subclasses narrow by the JEI focus.
 * The 3D preview runs a slow turntable over the result; holding shift freezes both the board and
 * the turntable.</p>
 */
@SideOnly(Side.CLIENT)
abstract class CyclingPage implements SmithingCategory.Page {

    /**
     * One combination frame: template, base and addition in panel slots 0/1/2 and the produced
     * result in slot 3.
     */
    static final class Combo {
        final ItemStack template;
        final ItemStack base;
        final ItemStack addition;
        final ItemStack result;

        Combo(ItemStack template, ItemStack base, ItemStack addition, ItemStack result) {
            this.template = template;
            this.base = base;
            this.addition = addition;
            this.result = result;
        }
    }

    /** The matched combinations for a page, produced on demand by index. */
    abstract static class Combos {
        abstract int size();

        abstract Combo get(int index);
    }

    /** The board advances one combination per second. */
    private static final long CYCLE_MS = 1000L;

    /** Duration of one full turntable revolution. */
    private static final float TURN_MS = 16000f;        // full turntable rotation

    private final ArmorStandPreview stand = new ArmorStandPreview();
    private IGuiItemStackGroup stacks;

    private Combos combos;
    private long start;
    /** Total time spent paused and the moment the current pause began, or -1 when not paused. */
    private long paused;
    private long pausedAt = -1;
    private int index = -1;
    private Combo shown;

    /** @return the combinations to cycle through for the given focus. */
    abstract Combos combos(IFocus<?> focus);

    @Override
    public final void show(IGuiItemStackGroup group, IFocus<?> focus) {
        this.stacks = group;
        this.combos = combos(focus);
        // Both the cycle clock and the turntable count from here, minus the total paused time.
        start = System.currentTimeMillis();
        pausedAt = -1;
        paused = 0;
        // Resetting to -1 makes the first step write the slots even when it lands on the index the
        // previous page showed.
        index = -1;
        shown = null;
        // This puts frame 0 on the board before the first draw.
        step(start);
    }

    @Override
    public void drawInfo(Minecraft minecraft, int recipeWidth, int recipeHeight, int mouseX, int mouseY) {
        long now = System.currentTimeMillis();
        if (GuiScreen.func_146272_n()) {
            if (pausedAt < 0) pausedAt = now;           // held: freeze the board and the turntable.
        } else if (pausedAt >= 0) {
            paused += now - pausedAt;                   // released: the board resumes where it was.
            pausedAt = -1;
        }

        // While paused, time stays at the moment the pause began, so the board index and the yaw
        // both hold still.
        long t = pausedAt >= 0 ? pausedAt : now;
        step(t);

        // The yaw starts at 210 degrees and turns 360 per 16 s. For example, 4000 ms of unpaused
        // time gives 4000 * 360 / 16000 = 90, so the yaw is 300. Taking the modulo on the long
        // first keeps the float math small.
        float yaw = ArmorStandPreview.VANILLA_YAW + ((t - start - paused) % (long) TURN_MS) * 360f / TURN_MS;
        stand.draw(SmithingCategory.STAND_X, SmithingCategory.STAND_Y, SmithingCategory.STAND_SCALE, yaw);
    }

    /** The combination currently on the board. */
    Combo shown() {
        return shown;
    }

    /** Advances the board when a new cycle step has arrived. */
    private void step(long now) {
        // With no combinations nothing is written, and shown() stays null.
        if (stacks == null || combos == null || combos.size() == 0) return;
        // Elapsed whole seconds modulo the count. For example, 3500 ms with 3 combos gives 3 % 3 =
        // 0. The modulo runs before the int cast.
        int i = (int) (((now - start - paused) / CYCLE_MS) % combos.size());
        // The same frame is not rewritten or re-dressed on every draw.
        if (i == index) return;

        index = i;
        Combo c = combos.get(i);
        shown = c;
        // Always write all four slots and dress the preview with the new result.
        stacks.set(SmithingCategory.TEMPLATE, c.template);
        stacks.set(SmithingCategory.BASE, c.base);
        stacks.set(SmithingCategory.ADDITION, c.addition);
        stacks.set(SmithingCategory.RESULT, c.result);
        stand.dress(c.result);
    }
}
