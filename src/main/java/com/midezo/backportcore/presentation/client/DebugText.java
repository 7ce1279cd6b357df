package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.OrderedSteps;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Registered steps that edit the F3 card's text lines.
 */
@SideOnly(Side.CLIENT)
public final class DebugText {

    private DebugText() {
    }

    /**
     * One frame's two card columns, edited in place by the steps.
     */
    public static final class Lines {

        public final List<String> left;
        public final List<String> right;
        public final Minecraft mc;
        public final float partialTicks;

        public Lines(List<String> left, List<String> right, Minecraft mc, float partialTicks) {
            this.left = left;
            this.right = right;
            this.mc = mc;
            this.partialTicks = partialTicks;
        }

        /** Index of the first line in the column starting with {@code prefix}, or -1 if none. */
        public static int find(List<String> column, String prefix) {
            // Null lines are skipped, not matched.
            for (int i = 0; i < column.size(); i++) {
                String s = column.get(i);
                if (s != null && s.startsWith(prefix)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Edits the left-column line at {@code i}; an out-of-range index or a null slot edits nothing.
         */
        public void replaceLeft(int i, UnaryOperator<String> change) {
            // The operator only ever receives a non-null line.
            if (i >= 0 && i < left.size() && left.get(i) != null) {
                left.set(i, change.apply(left.get(i)));
            }
        }
    }

    /** A registered F3 line step. */
    public interface Step {
        void edit(Lines lines);
    }

    /** The registered steps, in order. */
    private static final OrderedSteps<Step> STEPS = new OrderedSteps<>(LookArea.DEBUG);

    public static void add(String version, String name, Step step) {
        STEPS.add(version, name, step);
    }

    public static OrderedSteps<Step> steps() {
        return STEPS;
    }

    /** Runs every registered step on the given lines. */
    public static void apply(Lines lines) {
        // Steps run in the order OrderedSteps returns them; each one sees the edits of the steps
        // before it.
        for (Step s : STEPS.steps()) {
            s.edit(lines);
        }
    }

    public static final class Events {

        /**
         * Runs at HIGHEST priority, so the steps edit the vanilla lines before other Text handlers
         * add theirs.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onText(RenderGameOverlayEvent.Text event) {
            Minecraft mc = Minecraft.func_71410_x();
            // Steps only touch the shown card, and frames only counts frames where at least one
            // step exists.
            if (mc.field_71474_y.field_74330_P && !STEPS.steps().isEmpty()) {
                // The event's own lists are passed, so the steps edit the card in place.
                DebugText.apply(new Lines(event.getLeft(), event.getRight(), mc, event.getPartialTicks()));
                frames++;
            }
            // Runs even when there are no steps, so always-on lines still appear.
            if (DebugEntries.active()) {
                DebugScreen.text(event);
            }
        }
    }

    /** Number of frames the steps were applied to the shown card. */
    public static volatile int frames;
}
