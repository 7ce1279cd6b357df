// Stand-in for net.minecraft.world.storage.loot.LootEntryEmpty (Minecraft): a choice that adds nothing.
package net.minecraft.world.storage.loot;

import java.util.Collection;
import java.util.Random;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public class LootEntryEmpty extends LootEntry {
    public LootEntryEmpty(int weight, int quality, LootCondition[] conditions, String entryName) {
        super(weight, quality, conditions, entryName);
    }

    @Override
    public void func_186363_a(Collection<ItemStack> stacks, Random random, LootContext context) {
    }

    @Override
    protected void func_186362_a(JsonObject json, JsonSerializationContext context) {
    }
}
