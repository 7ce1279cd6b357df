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

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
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
