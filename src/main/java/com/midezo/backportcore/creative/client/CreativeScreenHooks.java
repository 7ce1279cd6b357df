/*
 * Reworks the creative screen's tab handling so that ModernTabs entries can stand in for the
 * vanilla tabs with ids 0-11 while ModernTabs.active() is true. tabsOnPage decides which tabs a
 * page holds. onPage, isMouseOverTab, renderCreativeInventoryHoveringText and drawTab then place
 * each tab through shared helpers. compact, pageOf, columnOf, topOf and rightOf give the
 * vanilla-style grid, and column, row, alignedRight, tabX and tabY give the modern strip. The
 * current page is read by reflection from the screen's static tabPage field, and the lookup is
 * cached.
 */
package com.midezo.backportcore.creative.client;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.resources.I18n;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.ReflectionHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Hooks for GuiContainerCreative that lay out, hover, draw and open the creative tabs when
 * modern tabs are installed.
 */
@SideOnly(Side.CLIENT)
public final class CreativeScreenHooks {

    /**
     * Holds the reflective handle that page() looks up on its first call and reuses afterwards.
     */
    private static Field tabPage;
    /**
     * Set on the first failed read so that page() logs the error only once; later failures return
     * 0 without logging.
     */
    private static boolean warned;

    private CreativeScreenHooks() {
    }

    public static int tabCount(CreativeTabs[] tabs) {
        // Subtracts ModernTabs.count() so that the count the screen uses leaves out the modern
        // tabs.
        return tabs.length - ModernTabs.count();
    }

    /**
     * Maps a tab index to the tab that should actually open, so that a tab hidden in the current
     * mode is never the one returned.
     */
    public static CreativeTabs openTab(CreativeTabs[] tabs, int index) {
        CreativeTabs tab = tabs[index];
        if (!ModernTabs.installed()) {
            return tab;
        }
        boolean active = ModernTabs.active();
        if (active && (hiddenVanilla(tab) || (tab instanceof ModernTab && tab.getTabPage() != 0))) {
            // hidden tabs fall back to the modern building blocks tab
            return ModernTabs.tab(ModernTabs.Def.BUILDING_BLOCKS);
        }
        // With modern tabs installed but inactive, a modern tab redirects to the array entry at
        // field_78030_b's own index.
        if (!active && tab instanceof ModernTab) {
            return tabs[CreativeTabs.field_78030_b.func_78021_a()];
        }
        return tab;
    }

    /**
     * Once modern tabs are installed, the array slice is only a fallback: the result is rebuilt
     * from the registered tabs, so its length can differ from end - start.
     */
    public static Object[] tabsOnPage(Object[] array, int start, int end) {
        Object[] range = Arrays.copyOfRange(array, start, end);
        if (!ModernTabs.installed()) {
            return range;
        }

        List<CreativeTabs> out = new ArrayList<>();
        // Modern page 0 lists each shown modern tab in Def order, followed by the three vanilla
        // tabs that stay visible.
        if (ModernTabs.active() && start == 0) {
            for (ModernTabs.Def def : ModernTabs.Def.values()) {
                ModernTab tab = ModernTabs.tab(def);
                if (tab != null && ModernTabs.shown(def)) {
                    out.add(tab);
                }
            }
            out.add(CreativeTabs.field_192395_m);
            out.add(CreativeTabs.field_78027_g);
            out.add(CreativeTabs.field_78036_m);
        } else {
            // Derives the page from start: start 12 gives (12 - 2) / 10 = 1, and start 22 gives 2.
            int page = start == 0 ? 0 : (start - 2) / 10;
            for (CreativeTabs tab : CreativeTabs.field_78032_a) {
                if (tab == null || tab instanceof ModernTab) {
                    continue;
                }
                int index = tab.func_78021_a();
                boolean late = compact(tab) != index; // compacted tabs are placed by their compacted page
                // A compacted tab joins any page above 0 that pageOf assigns it; every other tab
                // keeps the plain start <= index < end test.
                if (late ? page > 0 && pageOf(tab) == page : index >= start && index < end) {
                    out.add(tab);
                }
            }
        }
        return out.toArray(new CreativeTabs[0]);
    }

    public static boolean isMouseOverTab(GuiContainerCreative gui, CreativeTabs tab, int mouseX, int mouseY) {
        // A tab that is not on the current page is never hovered, whatever its geometry.
        if (!onPage(tab, page())) {
            return false;
        }
        if (!ModernTabs.active()) {
            int i = columnOf(tab);
            // Vanilla grid: columns are 28 wide plus a 1-pixel gap per column. A right-aligned tab
            // measures back from the right edge, so column 5 at xSize 195 gives 195 - 28 + 2 =
            // 169.
            int j = 28 * i;
            int k = 0;
            if (rightOf(tab)) {
                j = gui.getXSize() - 28 * (6 - i) + 2;
            } else if (i > 0) {
                j += i;
            }
            // A top-row tab spans 32 pixels above the gui, and a bottom-row tab starts at the
            // gui's height.
            if (topOf(tab)) {
                k -= 32;
            } else {
                k += gui.getYSize();
            }
            return mouseX >= j && mouseX <= j + 28 && mouseY >= k && mouseY <= k + 32;
        } else {
            // Modern tabs are 26 wide, and tabX and tabY already give gui-relative coordinates.
            int x = tabX(gui, tab);
            int y = tabY(gui, tab);
            return mouseX >= x && mouseX <= x + 26 && mouseY >= y && mouseY <= y + 32;
        }
    }

    /**
     * Returns true only after drawing the tab's translated label, and returns false for inactive
     * modern tabs or a miss.
     */
    public static boolean renderCreativeInventoryHoveringText(GuiContainerCreative gui, CreativeTabs tab, int mouseX, int mouseY) {
        if (tab instanceof ModernTab && !ModernTabs.active()) {
            return false;
        }

        int j, k, w;
        if (!ModernTabs.active()) {
            int i = columnOf(tab);
            j = 28 * i;
            k = 0;
            if (rightOf(tab)) {
                j = gui.getXSize() - 28 * (6 - i) + 2;
            } else if (i > 0) {
                j += i;
            }
            if (topOf(tab)) {
                k -= 32;
            } else {
                k += gui.getYSize();
            }
            // The hover box is inset by 3 on each axis and is 23 wide for 28-wide vanilla tabs or
            // 21 wide for 26-wide modern tabs.
            w = 23;
        } else {
            j = tabX(gui, tab);
            k = tabY(gui, tab);
            w = 21;
        }

        if (inRegion(gui, j + 3, k + 3, w, 27, mouseX, mouseY)) {
            gui.func_146279_a(I18n.func_135052_a(tab.func_78024_c(), new Object[0]), mouseX, mouseY);
            return true;
        }
        return false;
    }

    public static void drawTab(GuiContainerCreative gui, CreativeTabs tab) {
        if (tab instanceof ModernTab && !ModernTabs.active()) {
            return;
        }

        boolean active = ModernTabs.active();

        // The tab counts as selected when its index equals the screen's func_147056_g value.
        boolean selected = tab.func_78021_a() == gui.func_147056_g();
        boolean top = active ? row(tab) : topOf(tab);
        int column = active ? column(tab) : columnOf(tab);
        // The sprite u steps by the tab width per column, so modern column 3 reads from u = 78.
        int width = active ? 26 : 28;
        int u = column * width;
        int v = selected ? 32 : 0;

        int y = gui.getGuiTop();
        int x;
        if (active) {
            x = gui.getGuiLeft() + tabX(gui, tab);
        } else {
            x = gui.getGuiLeft() + 28 * column;
            if (rightOf(tab)) {
                x = gui.getGuiLeft() + gui.getXSize() - 28 * (6 - column);
            } else if (column > 0) {
                x += column;
            }
        }

        // Bottom-row tabs use the sprite rows 64 below the top ones and are drawn 4 pixels up into
        // the gui.
        if (top) {
            y -= 28;
        } else {
            v += 64;
            y += gui.getYSize() - 4;
        }

        GlStateManager.func_179140_f();
        GlStateManager.func_179124_c(1.0F, 1.0F, 1.0F);
        GlStateManager.func_179147_l();
        // Without modern sprites, each 26-wide tab is stitched from the two 13-wide ends of a
        // 28-wide vanilla sprite, dropping its middle 2 pixels. Column 0 uses sprite column 0,
        // column 6 uses 5, and all others use 1.
        if (active && !ModernTabs.modernSprites()) {
            int old = column == 0 ? 0 : (column == 6 ? 5 : 1);
            gui.func_73729_b(x, y, old * 28, v, 13, 32);
            gui.func_73729_b(x + 13, y, old * 28 + 15, v, 13, 32);
        } else {
            gui.func_73729_b(x, y, u, v, width, 32);
        }

        RenderItem items = Minecraft.func_71410_x().func_175599_af();
        // Raises the item z-level so the icon draws above the tab, and resets it to 0 at the end.
        items.field_77023_b = 100.0F;
        // The icon sits 5 in on a 26-wide tab or 6 in on a 28-wide one, and 9 down on the top row
        // or 7 down on the bottom row.
        x += active ? 5 : 6;
        y += 8 + (top ? 1 : -1);
        GlStateManager.func_179145_e();
        GlStateManager.func_179091_B();
        ItemStack icon = tab.func_151244_d();
        items.func_180450_b(icon, x, y);
        items.func_175030_a(Minecraft.func_71410_x().field_71466_p, icon, x, y);
        GlStateManager.func_179140_f();
        items.field_77023_b = 0.0F;
    }

    @Nullable
    public static CreativeTabs searchTooltipTab(Item item) {
        // In modern mode the tooltip names the tab for the Def that firstTab returns; when that is
        // null, the item's own tab is used.
        if (ModernTabs.active()) {
            ModernTabs.Def def = ModernTabs.firstTab(item);
            if (def != null) {
                return ModernTabs.tab(def);
            }
        }
        // otherwise show the item's own tab
        return item.func_77640_w();
    }

    // Helpers
    static boolean onPage(CreativeTabs tab, int page) {
        // Null never matches. field_78027_g and field_78036_m appear on every page in both modes.
        // In modern mode page 0 holds field_192395_m and the page-0 modern tabs, and other
        // unhidden tabs only appear on pages above 0.
        if (tab == null) {
            return false;
        }
        if (!ModernTabs.active()) {
            if (tab instanceof ModernTab) {
                return false;
            }
            return pageOf(tab) == page || tab == CreativeTabs.field_78027_g || tab == CreativeTabs.field_78036_m;
        } else {
            if (tab == CreativeTabs.field_78027_g || tab == CreativeTabs.field_78036_m) {
                return true;
            } else if (tab == CreativeTabs.field_192395_m) {
                return page == 0;
            } else if (tab instanceof ModernTab) {
                return page == 0 && tab.getTabPage() == 0;
            } else if (hiddenVanilla(tab)) {
                return false;
            } else {
                return pageOf(tab) == page && page > 0;
            }
        }
    }

    /**
     * The tab's index minus the modern tabs registered below it. Tabs below index 12, modern
     * tabs and installs without modern tabs keep their own index.
     */
    public static int compact(CreativeTabs tab) {
        int index = tab.func_78021_a();
        // Example: with modern tabs at indices 12 and 13, a tab at index 15 counts 2 below it and
        // compacts to 13.
        if (index < 12 || !ModernTabs.installed() || tab instanceof ModernTab) {
            return index;
        }
        int below = 0;
        for (ModernTabs.Def def : ModernTabs.Def.values()) {
            ModernTab m = ModernTabs.tab(def);
            if (m != null && m.func_78021_a() < index) {
                below++;
            }
        }
        return index - below;
    }

    public static int pageOf(CreativeTabs tab) {
        int c = compact(tab);
        // Compacted tabs fill ten per page from 12, so compacted 12-21 land on page 1 and 22 lands
        // on page 2; uncompacted tabs keep getTabPage().
        return c == tab.func_78021_a() ? tab.getTabPage() : (c - 12) / 10 + 1;
    }

    static int columnOf(CreativeTabs tab) {
        int c = compact(tab);
        // On a page, the first five compacted slots take columns 0-4 on top and the next five take
        // the same columns below. For example, compacted 18 is slot 6, which is column 1 on the
        // bottom row.
        return c == tab.func_78021_a() ? tab.func_78020_k() : (c - 12) % 10 % 5;
    }

    static boolean topOf(CreativeTabs tab) {
        int c = compact(tab);
        return c == tab.func_78021_a() ? tab.func_78023_l() : (c - 12) % 10 < 5;
    }

    static boolean rightOf(CreativeTabs tab) {
        int c = compact(tab);
        return c == tab.func_78021_a() ? tab.func_192394_m() : columnOf(tab) == 5;
    }

    /**
     * True for the vanilla tabs with ids 0-11, except the three tabs that stay visible alongside
     * the modern tabs.
     */
    static boolean hiddenVanilla(CreativeTabs tab) {
        int i = tab.func_78021_a();
        return i >= 0 && i < 12
                && tab != CreativeTabs.field_192395_m
                && tab != CreativeTabs.field_78027_g
                && tab != CreativeTabs.field_78036_m;
    }

    // Layout of the tab strip while modern tabs are active
    static int column(CreativeTabs tab) {
        // The kept vanilla tabs take the far-right slots of the modern strip: field_192395_m goes
        // to column 5 on top, field_78027_g to column 6 on top, and field_78036_m to column 6 on
        // the bottom.
        if (tab == CreativeTabs.field_192395_m) {
            return 5;
        } else if (tab == CreativeTabs.field_78027_g || tab == CreativeTabs.field_78036_m) {
            return 6;
        }
        return columnOf(tab);
    }

    static boolean row(CreativeTabs tab) {
        if (tab == CreativeTabs.field_192395_m || tab == CreativeTabs.field_78027_g) {
            return true;
        } else if (tab == CreativeTabs.field_78036_m) {
            return false;
        }
        return topOf(tab);
    }

    static boolean alignedRight(CreativeTabs tab) {
        if (tab == CreativeTabs.field_192395_m || tab == CreativeTabs.field_78027_g || tab == CreativeTabs.field_78036_m) {
            return true;
        }
        return rightOf(tab);
    }

    static int tabX(GuiContainerCreative gui, CreativeTabs tab) {
        int column = column(tab);
        // Modern columns step by 27. Right-aligned tabs count back over 7 columns, so column 6 at
        // xSize 195 gives 195 - 27 + 1 = 169.
        int x = 27 * column;
        if (alignedRight(tab)) {
            x = gui.getXSize() - 27 * (7 - column) + 1;
        }
        return x;
    }

    static int tabY(GuiContainerCreative gui, CreativeTabs tab) {
        return row(tab) ? -32 : gui.getYSize();
    }

    private static boolean inRegion(GuiContainerCreative gui, int x, int y, int w, int h, int mouseX, int mouseY) {
        // Converts the mouse position to gui-relative coordinates and widens the box by 1 pixel on
        // every side, with the far edges exclusive.
        int px = mouseX - gui.getGuiLeft();
        int py = mouseY - gui.getGuiTop();
        return px >= x - 1 && px < x + w + 1 && py >= y - 1 && py < y + h + 1;
    }

    static int page() {
        try {
            if (tabPage == null) {
                // Looks the field up by the name tabPage on the first call only, and reuses the
                // handle after that.
                tabPage = ReflectionHelper.findField(GuiContainerCreative.class, "tabPage");
            }
            return tabPage.getInt(null); // static field
        } catch (Exception e) {
            if (!warned) {
                warned = true;
                BackportCore.LOGGER.error("Creative tabs: could not read the creative screen's page", e);
            }
            // On any failure the layout treats the screen as showing page 0.
            return 0;
        }
    }
}
