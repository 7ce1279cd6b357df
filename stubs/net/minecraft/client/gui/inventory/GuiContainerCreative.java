// Stand-in for net.minecraft.client.gui.inventory.GuiContainerCreative (net.minecraft): the creative inventory: selected tab, shown items, scrolling.
package net.minecraft.client.gui.inventory;

import java.util.Arrays;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.client.resources.I18n;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class GuiContainerCreative extends InventoryEffectRenderer {
    private static int field_147058_w;
    private float field_147067_x;
    private boolean field_147066_y;
    /** Forge: the page of tabs shown (page 0 holds the 12 vanilla places, each later page 10 more). */
    private static int tabPage = 0;
    private int maxPages = 0;

    public GuiContainerCreative(EntityPlayer player) {
        super(new ContainerCreative(player));
        this.field_147000_g = 136;
        this.field_146999_f = 195;
    }

    public int func_147056_g() {
        return field_147058_w;
    }

    /** initGui: page buttons when there are more tabs than one page holds, then the selected tab opened again. */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146292_n.clear();
        int tabCount = CreativeTabs.field_78032_a.length;
        if (tabCount > 12) {
            this.field_146292_n.add(new GuiButton(101, this.field_147003_i, this.field_147009_r - 50, 20, 20, "<"));
            this.field_146292_n.add(new GuiButton(102, this.field_147003_i + this.field_146999_f - 20, this.field_147009_r - 50, 20, 20, ">"));
            this.maxPages = (tabCount - 12 + 9) / 10;
        }
        int i = field_147058_w;
        field_147058_w = -1;
        this.func_147050_b(CreativeTabs.field_78032_a[i]);
    }

    /** setCurrentCreativeTab: selects the tab and shows its items from the top. */
    private void func_147050_b(CreativeTabs tab) {
        // Only the item list is refilled and scrolled to the top, unlike the game, which also
        // swaps in the armour and inventory slots for the inventory tab and shows the search box
        // for the search tab.
        field_147058_w = tab.func_78021_a();
        ContainerCreative container = (ContainerCreative) this.field_147002_h;
        container.field_148330_a.clear();
        tab.func_78018_a(container.field_148330_a);
        this.field_147067_x = 0.0F;
        container.func_148329_a(0.0F);
    }

    /** The first and past-the-last index of the tabs on the shown page (page 0: 0-11, then 10 a page). */
    private static int[] pageRange() {
        int start = tabPage == 0 ? 0 : tabPage * 10 + 2;
        return new int[] {start, Math.min(CreativeTabs.field_78032_a.length, tabPage == 0 ? 12 : start + 10)};
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 101) tabPage = Math.max(tabPage - 1, 0);
        else if (button.field_146127_k == 102) tabPage = Math.min(tabPage + 1, maxPages);
    }

    /** mouseReleased: a click on a tab of the shown page selects it. */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        int[] range = pageRange();
        for (int i = range[0]; i < range[1]; i++) {
            CreativeTabs tab = CreativeTabs.field_78032_a[i];
            if (tab != null && this.func_147049_a(tab, mouseX - this.field_147003_i, mouseY - this.field_147009_r)) {
                this.func_147050_b(tab);
                return;
            }
        }
        super.func_146286_b(mouseX, mouseY, state);
    }

    /** drawScreen: the screen, then the name of the tab of the shown page under the mouse, and the page number. */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // No scroll-bar dragging is handled here, unlike the game's drawScreen, which moves the
        // item list while the bar is held.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        int[] range = pageRange();
        for (CreativeTabs tab : Arrays.copyOfRange(CreativeTabs.field_78032_a, range[0], range[1])) {
            if (tab != null && this.func_147052_b(tab, mouseX, mouseY)) break;
        }
        if (this.maxPages != 0 && this.field_146289_q != null) {
            String page = (tabPage + 1) + " / " + (this.maxPages + 1);
            this.field_146289_q.func_78276_b(page, this.field_147003_i + (this.field_146999_f - this.field_146289_q.func_78256_a(page)) / 2,
                    this.field_147009_r - 44, -1);
        }
    }

    /** renderToolTip: on the search tab the item's own tab is named after it. */
    @Override
    protected void func_146285_a(ItemStack stack, int x, int y) {
        // Only the display name is used, unlike the game, which lists the item's full tooltip
        // lines.
        CreativeTabs tab = stack.func_77973_b().func_77640_w();
        if (field_147058_w == CreativeTabs.field_78027_g.func_78021_a() && tab != null) {
            this.func_146283_a(Arrays.asList(stack.func_82833_r(), I18n.func_135052_a(tab.func_78024_c())), x, y);
        } else {
            this.func_146279_a(stack.func_82833_r(), x, y);
        }
    }

    /** isMouseOverTab: the tab's 28x32 box, in its column on the row above (top) or below the screen (x, y relative to it). */
    protected boolean func_147049_a(CreativeTabs tab, int mouseX, int mouseY) {
        int column = tab.func_78020_k();
        int x = tab.func_192394_m() ? this.field_146999_f - 28 * (6 - column) + 2 : 28 * column + (column > 0 ? column : 0);
        int y = tab.func_78023_l() ? -32 : this.field_147000_g;
        return mouseX >= x && mouseX <= x + 28 && mouseY >= y && mouseY <= y + 32;
    }

    /** renderCreativeInventoryHoveringText: the tab's name while the mouse is over it. */
    protected boolean func_147052_b(CreativeTabs tab, int mouseX, int mouseY) {
        if (!this.func_147049_a(tab, mouseX - this.field_147003_i, mouseY - this.field_147009_r)) return false;
        this.func_146279_a(I18n.func_135052_a(tab.func_78024_c()), mouseX, mouseY);
        return true;
    }

    /** drawTab: the tab's sprite (raised when selected) at its place on its row. */
    protected void func_147051_a(CreativeTabs tab) {
        int column = tab.func_78020_k();
        boolean top = tab.func_78023_l();
        int x = this.field_147003_i + (tab.func_192394_m() ? this.field_146999_f - 28 * (6 - column) : 28 * column + (column > 0 ? column : 0));
        int y = top ? this.field_147009_r - 28 : this.field_147009_r + this.field_147000_g - 4;
        int v = (tab.func_78021_a() == field_147058_w ? 32 : 0) + (top ? 0 : 64);
        // Only the tab sprite is drawn, without the icon item the game draws on each tab.
        this.func_73729_b(x, y, column * 28, v, 28, 32);
    }

    /** The selected tab's background; on the inventory tab the player stands in its box, turned toward the mouse. */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        CreativeTabs tab = field_147058_w >= 0 && field_147058_w < CreativeTabs.field_78032_a.length ? CreativeTabs.field_78032_a[field_147058_w] : null;
        int[] range = pageRange();
        for (CreativeTabs other : Arrays.copyOfRange(CreativeTabs.field_78032_a, range[0], range[1])) {
            if (other != null && other != tab) this.func_147051_a(other);
        }
        // No texture is bound before this, unlike the game, which binds the tab's background image
        // and also draws the scroll bar.
        this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
        if (tab != null && tab.getTabPage() == tabPage) this.func_147051_a(tab);
        if (tab == CreativeTabs.field_78036_m) {
            GuiInventory.func_147046_a(this.field_147003_i + 88, this.field_147009_r + 45, 20, (float) (this.field_147003_i + 88 - mouseX),
                    (float) (this.field_147009_r + 45 - 30 - mouseY), this.field_146297_k.field_71439_g);
        }
    }

    public static class ContainerCreative extends Container {
        public NonNullList<ItemStack> field_148330_a = NonNullList.func_191196_a();

        /**
         * Adds no slots, unlike the game, which lays out the 45 item slots and the hotbar.
         */
        public ContainerCreative(EntityPlayer player) {
        }

        @Override
        public boolean func_75145_c(EntityPlayer player) {
            return true;
        }

        /**
         * Fills no slots, unlike the game's scrollTo, which copies the rows at that scroll
         * position into the shown slots.
         */
        public void func_148329_a(float position) {
        }

        public boolean func_148328_e() {
            return this.field_148330_a.size() > 45;
        }
    }
}
