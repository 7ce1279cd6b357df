// Stand-in for net.minecraft.client.renderer.color.ItemColors (net.minecraft): the item tint handlers by item.
package net.minecraft.client.renderer.color;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.item.Item;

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
            // Forge also rejects an item with no registry name here, and keys the map by its
            // delegate.
            colors.put(item, color);
        }
    }
}
