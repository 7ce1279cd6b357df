// Stand-in for net.minecraft.item.ItemAxe (net.minecraft): the axe tool class.
package net.minecraft.item;

import java.util.Collections;

public class ItemAxe extends ItemTool {
    public ItemAxe(Item.ToolMaterial material) {
        // This stub uses 8 damage and -3.1 speed for every material, whereas Minecraft takes both
        // from per-material tables and gives the axe a set of blocks it mines faster.
        this(material, 8.0F, -3.1F);
    }

    public ItemAxe(Item.ToolMaterial material, float damage, float speed) {
        super(damage, speed, material, Collections.emptySet());
        setHarvestLevel("axe", material.func_77996_d());
    }
}
