// Stand-in for net.minecraft.advancements.critereon.InventoryChangeTrigger (net.minecraft): a player's inventory holds all of some items.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class InventoryChangeTrigger extends TriggerListeners<InventoryChangeTrigger.Instance> {
    private static final ResourceLocation ID = new ResourceLocation("inventory_changed");

    @Override
    public ResourceLocation func_192163_a() {
        return ID;
    }

    /** deserializeInstance: {"items": [predicates]}. */
    @Override
    public Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
        // Only "items" is read here; vanilla also reads a "slots" object with occupied, full and
        // empty bounds and tests the inventory against them.
        return new Instance(ItemPredicate.func_192494_b(json.get("items")));
    }

    /** trigger. */
    public void func_192208_a(EntityPlayerMP player, InventoryPlayer inventory) {
        trigger(player.func_192039_O(), i -> i.func_192265_a(inventory));
    }

    public static class Instance extends AbstractCriterionInstance {
        private final ItemPredicate[] items;

        public Instance(ItemPredicate[] items) {
            super(ID);
            this.items = items;
        }

        /** test: every predicate matched by some stack of the inventory. */
        public boolean func_192265_a(InventoryPlayer inventory) {
            List<ItemPredicate> left = new ArrayList<>(java.util.Arrays.asList(items));
            for (int i = 0; i < inventory.func_70302_i_() && !left.isEmpty(); i++) {
                ItemStack stack = inventory.func_70301_a(i);
                if (!stack.func_190926_b()) {
                    left.removeIf(p -> p.func_192493_a(stack));
                }
            }
            return left.isEmpty();
        }
    }
}
