/*
 * Builds the two client screens for optimizing a saved world. Confirm offers three choices: back
 * up then optimize, optimize only, or cancel. On 1.14 looks and later it also shows a checkbox for
 * erasing caches. Confirm opens a Progress screen, whose constructor starts a WorldOptimizer
 * straight away. Progress polls that optimizer every tick, draws per-dimension bars and counters,
 * and returns to the world list once the optimizer finishes or is cancelled. The look version
 * checks in Presentation decide which label keys and controls appear.
 */
package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.worldupgrade.WorldOptimizer;

import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The "Optimize World" screens: the confirmation (with optional backup
 * and cache erasing) and the progress screen driving a
 * {@link WorldOptimizer}.
 */
@SideOnly(Side.CLIENT)
public final class OptimizeWorldScreens {

    /** Progress screens started this session. */
    public static volatile int started;

    /**
     * Only the static members and the two nested screens are used; the outer class is never
     * instantiated.
     */
    private OptimizeWorldScreens() {}

    /** Whether the menus look is 1.13 or later. */
    public static boolean available() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.13");
    }

    /**
     * The proceed button's label: the backup screen's key before 1.21.2,
     * its own key from then on.
     */
    static String proceedLabel() {
        // A menus look of 1.21.2 or later gives the optimize key; every earlier look reuses the
        // backup-and-join key.
        return I18n.func_135052_a(Presentation.isAtLeast(LookArea.MENUS, "1.21.2")
            ? "optimizeWorld.confirm.proceed" : "selectWorld.backupJoinConfirmButton");
    }

    /** 1.14 added the erase-cache box to the confirmation. */
    static boolean eraseCacheBox() {
        return Presentation.isAtLeast(LookArea.MENUS, "1.14");
    }

    /** The world's display name, or its id where no world info is found. */
    static String worldName(String worldId) {
        WorldInfo info = Minecraft.func_71410_x().func_71359_d().func_75803_c(worldId);
        // A null WorldInfo, for example from a folder with no readable level data, falls back to
        // showing the raw folder id.
        return info != null ? info.func_76065_j() : worldId;
    }

    /** The confirmation screen: back up and optimize, optimize only, or cancel. */
    public static final class Confirm extends GuiScreen {
        private final GuiScreen editWorld;
        private final GuiScreen worldList;
        private final String worldId;
        private List<String> lines;
        private MultiplayerWarningScreen.Checkbox eraseCache;
        /**
         * The checkbox state lives here rather than only on the widget, so re-running init after a
         * resize rebuilds the box with the same tick.
         */
        private boolean erase;

        public Confirm(GuiScreen editWorld, GuiScreen worldList, String worldId) {
            this.editWorld = editWorld;
            this.worldList = worldList;
            this.worldId = worldId;
        }

        @Override
        public void func_73866_w_() {
            field_146292_n.clear();
            lines = field_146289_q.func_78271_c(I18n.func_135052_a(
                "optimizeWorld.confirm.description"), field_146294_l - 50);
            // The controls move down with the wrapped description, which is drawn from y 70 in
            // steps of 9. With 3 lines, y is 36, so the checkbox sits at 112, the proceed and skip
            // buttons at 136, and Cancel at 160.
            int y = (lines.size() + 1) * 9;
            // The checkbox is always built, even when it is not added to the button list, so the
            // toggle branch never finds eraseCache null.
            eraseCache = new MultiplayerWarningScreen.Checkbox(3,
                field_146294_l / 2 - 155 + 80, 76 + y, 150,
                I18n.func_135052_a("selectWorld.backupEraseCache"), erase);
            if (eraseCacheBox()) field_146292_n.add(eraseCache);
            field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 155, 100 + y, 150,
                20, proceedLabel()));
            field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 155 + 160, 100 + y, 150,
                20, I18n.func_135052_a("selectWorld.backupJoinSkipButton")));
            field_146292_n.add(new GuiButton(2, field_146294_l / 2 - 155 + 80, 124 + y, 150,
                20, I18n.func_135052_a("gui.cancel")));
        }

        @Override
        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k == 0 || button.field_146127_k == 1) {
                // Id 0 backs up first and id 1 skips the backup. Erasing is asked for only when
                // the box is ticked and the current look still has the box.
                proceed(button.field_146127_k == 0, erase && eraseCacheBox());
            } else if (button.field_146127_k == 2) {
                field_146297_k.func_147108_a(editWorld);
            } else if (button.field_146127_k == 3) {
                erase = !erase;
                eraseCache.selected = erase;
            }
        }

        /**
         * Backs up the world if asked, then opens the progress screen.
         *
         * @param backup     whether to back up the world first
         * @param eraseCache whether the optimizer should erase the caches
         */
        public void proceed(boolean backup, boolean eraseCache) {
            // The backup runs before the progress screen opens, so it finishes before the
            // optimizer starts.
            if (backup) WorldBackups.backupWithToast(worldId);
            field_146297_k.func_147108_a(new Progress(worldList, worldId, eraseCache));
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) {
            // Only Escape is handled; super is not called, so other keys do nothing.
            if (keyCode == 1) field_146297_k.func_147108_a(editWorld);
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float skip) {
            func_146276_q_();
            func_73732_a(field_146289_q, I18n.func_135052_a("optimizeWorld.confirm.title"),
                field_146294_l / 2, 50, 16777215);
            // This start of 70 matches the layout offset computed in init.
            int y = 70;
            for (String line : lines) {
                func_73732_a(field_146289_q, line, field_146294_l / 2, y, 16777215);
                y += 9;
            }
            super.func_73863_a(mouseX, mouseY, skip);
        }

        /** The screen's buttons. */
        public List<GuiButton> buttons() {
            return field_146292_n;
        }
    }

    /** The progress screen; leaves for the world list when done or cancelled. */
    public static final class Progress extends GuiScreen {
        private final GuiScreen worldList;
        private final String title;
        private final WorldOptimizer optimizer;
        private boolean left;

        public Progress(GuiScreen worldList, String worldId,
                boolean eraseCache) {
            this.worldList = worldList;
            this.title = I18n.func_135052_a("optimizeWorld.title", worldName(worldId));
            File folder = new File(new File(
                Minecraft.func_71410_x().field_71412_D, "saves"), worldId);
            // start() runs in the constructor, so merely creating a Progress screen begins the
            // optimization.
            this.optimizer = new WorldOptimizer(folder,
                FMLCommonHandler.instance().getDataFixer(),
                eraseCache).start();
            // This counts every Progress screen constructed, whether it was opened from Confirm or
            // elsewhere.
            started++;
        }

        /** The running optimizer. */
        public WorldOptimizer optimizer() {
            return optimizer;
        }

        @Override
        public void func_73866_w_() {
            field_146292_n.clear();
            field_146292_n.add(new GuiButton(0,
                field_146294_l / 2 - 100, field_146295_m / 4 + 150, 200, 20,
                I18n.func_135052_a("gui.cancel")));
        }

        @Override
        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k == 0) {
                optimizer.cancel();
                leave();
            }
        }

        @Override
        public void func_73876_c() {
            // Finishing is noticed only on a client tick, so the screen can stay up for one more
            // frame after the optimizer ends.
            if (optimizer.isFinished()) leave();
        }

        private void leave() {
            // The guard ensures the world list is shown only once, even if Cancel is clicked and a
            // tick then sees the optimizer finished.
            if (!left) {
                left = true;
                field_146297_k.func_147108_a(worldList);
            }
        }

        /** Keys do nothing here; the Cancel button is the way out. */
        @Override
        protected void func_73869_a(char typedChar, int keyCode) {}

        @Override
        public void func_146281_b() {
            // The screen's close callback runs whenever another screen replaces this one, so any
            // way of leaving cancels the optimizer. That includes the normal exit after it has
            // finished.
            optimizer.cancel();
        }

        /** Bar colour per dimension: nether, overworld, end, others. */
        static int color(int dimension) {
            // Ids follow the vanilla numbering: -1 is the nether, 0 the overworld and 1 the end.
            // Any other id gets a light grey.
            switch (dimension) {
                case -1: return 0xFF663333;
                case 0: return 0xFF336622;
                case 1: return 0xFF777755;
                default: return 0xFFDDDDDD;
            }
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float skip) {
            func_146276_q_();
            func_73732_a(field_146289_q, title, field_146294_l / 2, 20, 16777215);
            // The bar spans 300 pixels, centred on the screen.
            int left = field_146294_l / 2 - 150;
            int right = field_146294_l / 2 + 150;
            // midY is the bar's top and bottom is 10 pixels below it; the stage label sits 11
            // pixels above the bar.
            int midY = field_146295_m / 4 + 100;
            int bottom = midY + 10;
            int lightGray = 0xA0A0A0;
            func_73732_a(field_146289_q,
                I18n.func_135052_a(optimizer.stage().langKey), field_146294_l / 2, midY - 9 - 2, lightGray);
            int total = optimizer.total();
            // Until the optimizer reports a positive total, only the title, the stage label and
            // the Cancel button are drawn.
            if (total > 0) {
                // The black fill is one pixel larger on each side, so it frames the coloured
                // segments.
                func_73734_a(left - 1, midY - 1, right + 1, bottom + 1, 0xFF000000);
                func_73731_b(field_146289_q,
                    I18n.func_135052_a("optimizeWorld.info.converted", optimizer.converted()),
                    left, 40, lightGray);
                func_73731_b(field_146289_q,
                    I18n.func_135052_a("optimizeWorld.info.skipped", optimizer.skipped()),
                    left, 52, lightGray);
                func_73731_b(field_146289_q,
                    I18n.func_135052_a("optimizeWorld.info.total", total), left, 64, lightGray);
                int x = 0;
                for (WorldOptimizer.Dimension d : optimizer.dimensions()) {
                    // Segments are laid end to end in the order the optimizer lists them, each
                    // floored to whole pixels. Progress values of 0.25 and 0.5 give 75 and 150
                    // pixels, ending at left plus 225.
                    int w = MathHelper.func_76141_d(d.progress() * (right - left));
                    func_73734_a(left + x, midY, left + x + w, bottom, color(d.id));
                    x += w;
                }
                // Skipped chunks count towards the shown count as well as converted ones.
                int count = optimizer.converted() + optimizer.skipped();
                func_73732_a(field_146289_q, I18n.func_135052_a("optimizeWorld.progress.counter",
                    count, total), field_146294_l / 2, midY + 18 + 2, lightGray);
                // The percentage is floored, so a progress of 0.437 shows 43. It is drawn at midY
                // plus 1, inside the bar.
                func_73732_a(field_146289_q, I18n.func_135052_a("optimizeWorld.progress.percentage",
                    MathHelper.func_76141_d(optimizer.progress() * 100F)), field_146294_l / 2,
                    midY + (bottom - midY) / 2 - 4, lightGray);
            }
            super.func_73863_a(mouseX, mouseY, skip);
        }
    }
}
