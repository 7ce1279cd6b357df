// Stand-in for net.minecraft.client.renderer.color.ItemColors (net.minecraft): the item tint handlers by item.
package net.minecraft.client.renderer.color;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemColors {
    private final Map<Item, IItemColor> colors = new IdentityHashMap<>();
    private final BlockColors blockColors;

    public ItemColors(BlockColors blockColors) {
        this.blockColors = blockColors;
    }

    public ItemColors() {
        this(new BlockColors());
    }

    public void func_186730_a(IItemColor color, Item... items) {
        for (Item item : items) {
            if (item == null) {
                throw new IllegalArgumentException("Item registered to item color handler cannot be null!");
            }
            colors.put(item, color);
        }
    }

    public void func_186731_a(IItemColor color, Block... blocks) {
        for (Block block : blocks) {
            func_186730_a(color, Item.func_150898_a(block));
        }
    }

    @Nullable
    public IItemColor getColor(Item item) {
        return colors.get(item);
    }

    public int func_186728_a(ItemStack stack, int tintIndex) {
        IItemColor color = colors.get(stack.func_77973_b());
        return color == null ? -1 : color.func_186726_a(stack, tintIndex);
    }

    public BlockColors blockColors() {
        return blockColors;
    }
}
