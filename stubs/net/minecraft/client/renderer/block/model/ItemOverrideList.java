// Stand-in for net.minecraft.client.renderer.block.model.ItemOverrideList (net.minecraft): a model's overrides; by default the model itself.
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemOverrideList {
    public static final ItemOverrideList field_188022_a = new ItemOverrideList();
    private final List<ItemOverride> overrides = new ArrayList<>();

    private ItemOverrideList() {}

    public ItemOverrideList(List<ItemOverride> overrides) {
        this.overrides.addAll(overrides);
        Collections.reverse(this.overrides);
    }

    public IBakedModel handleItemState(IBakedModel originalModel, ItemStack stack, @Nullable World world,
                                       @Nullable EntityLivingBase entity) {
        // Always returns the given model, ignoring the stored overrides; Minecraft first looks for
        // an override matching the stack.
        return originalModel;
    }
}
