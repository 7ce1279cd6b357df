// Stand-in for net.minecraft.world.storage.loot.functions.LootFunction (Minecraft): changes a generated stack, under
// conditions; with the serializer base its JSON form is read and written by.
package net.minecraft.world.storage.loot.functions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.conditions.LootCondition;

public abstract class LootFunction {
    private final LootCondition[] field_186555_a;

    protected LootFunction(LootCondition[] conditions) {
        this.field_186555_a = conditions;
    }

    public abstract ItemStack func_186553_a(ItemStack stack, Random random, LootContext context);

    public LootCondition[] func_186554_a() {
        return field_186555_a;
    }

    public abstract static class Serializer<T extends LootFunction> {
        private final ResourceLocation field_186533_a;
        private final Class<T> field_186534_b;

        protected Serializer(ResourceLocation name, Class<T> type) {
            this.field_186533_a = name;
            this.field_186534_b = type;
        }

        public ResourceLocation func_186529_a() {
            return field_186533_a;
        }

        public Class<T> func_186531_a() {
            return field_186534_b;
        }

        public abstract void func_186532_a(JsonObject json, T value, JsonSerializationContext context);

        public abstract T func_186530_b(JsonObject json, JsonDeserializationContext context, LootCondition[] conditions);
    }
}
