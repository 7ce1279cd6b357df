// Stand-in for net.minecraft.client.renderer.ItemModelMesher (net.minecraft): finds an item stack's model by its set location.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.model.ModelLoader;

public class ItemModelMesher {
    private final ModelManager field_178090_d;

    public ItemModelMesher(ModelManager modelManager) {
        this.field_178090_d = modelManager;
    }

    /** The model at the location set for the stack's item and damage, else at "item#inventory". */
    public IBakedModel func_178089_a(ItemStack stack) {
        Item item = stack.func_77973_b();
        ModelResourceLocation location = ModelLoader.getCustomModelLocation(item, stack.func_77960_j());
        // Minecraft instead tries the item's mesh definition, then the missing model; it never
        // falls back to an inventory location.
        if (location == null && item.getRegistryName() != null) {
            location = new ModelResourceLocation(item.getRegistryName(), "inventory");
        }
        return location == null ? field_178090_d.func_174951_a() : field_178090_d.func_174953_a(location);
    }
}
