// Stand-in for net.minecraft.advancements.critereon.PlacedBlockTrigger (net.minecraft): a player placed a block, matched by block and item.
package net.minecraft.advancements.critereon;

import javax.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

public class PlacedBlockTrigger extends TriggerListeners<PlacedBlockTrigger.Instance> {
    private static final ResourceLocation ID = new ResourceLocation("placed_block");

    @Override
    public ResourceLocation func_192163_a() {
        return ID;
    }

    /** deserializeInstance: {"block": id, "item": predicate}. */
    @Override
    public Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
        // Only "block" and "item" are read, and the block id is not checked. Vanilla also reads
        // "state" properties and a "location" predicate, and throws on an unknown block.
        ResourceLocation block = json.has("block") ? new ResourceLocation(json.get("block").getAsString()) : null;
        return new Instance(block, ItemPredicate.func_192492_a(json.get("item")));
    }

    /** trigger. */
    public void func_193173_a(EntityPlayerMP player, BlockPos pos, ItemStack stack) {
        ResourceLocation placed = player.field_70170_p.func_180495_p(pos).func_177230_c().getRegistryName();
        trigger(player.func_192039_O(), i -> i.test(placed, stack));
    }

    public static class Instance extends AbstractCriterionInstance {
        @Nullable
        private final ResourceLocation block;
        private final ItemPredicate item;

        public Instance(@Nullable ResourceLocation block, ItemPredicate item) {
            super(ID);
            this.block = block;
            this.item = item;
        }

        boolean test(ResourceLocation placed, ItemStack stack) {
            return (block == null || block.equals(placed)) && item.func_192493_a(stack);
        }
    }
}
