// Stand-in for net.minecraft.client.gui.inventory.GuiContainerCreative (net.minecraft): the creative inventory: selected tab, shown items, scrolling.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class GuiContainerCreative extends InventoryEffectRenderer {
    private static int field_147058_w;
    private float field_147067_x;
    private boolean field_147066_y;

    public GuiContainerCreative(EntityPlayer player) {
        super(new ContainerCreative(player));
        this.field_147000_g = 136;
        this.field_146999_f = 195;
    }

    public int func_147056_g() {
        return field_147058_w;
    }

    protected boolean func_147049_a(CreativeTabs tab, int mouseX, int mouseY) {
        return false;
    }

    /** The selected tab's background; on the inventory tab the player stands in its box, turned toward the mouse. */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        CreativeTabs tab = field_147058_w >= 0 && field_147058_w < CreativeTabs.field_78032_a.length ? CreativeTabs.field_78032_a[field_147058_w] : null;
        this.func_73729_b(this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);
        if (tab == CreativeTabs.field_78036_m) {
            GuiInventory.func_147046_a(this.field_147003_i + 88, this.field_147009_r + 45, 20, (float) (this.field_147003_i + 88 - mouseX),
                    (float) (this.field_147009_r + 45 - 30 - mouseY), this.field_146297_k.field_71439_g);
        }
    }

    public static class ContainerCreative extends Container {
        public NonNullList<ItemStack> field_148330_a = NonNullList.func_191196_a();

        public ContainerCreative(EntityPlayer player) {
        }

        @Override
        public boolean func_75145_c(EntityPlayer player) {
            return true;
        }

        public void func_148329_a(float position) {
        }

        public boolean func_148328_e() {
            return this.field_148330_a.size() > 45;
        }
    }
}
