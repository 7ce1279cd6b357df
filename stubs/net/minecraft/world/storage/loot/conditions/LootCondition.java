// Stand-in for net.minecraft.world.storage.loot.conditions.LootCondition (Minecraft): a test on a loot context, with
// the serializer base its JSON form is read and written by.
package net.minecraft.world.storage.loot.conditions;

import java.util.Random;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootContext;

public interface LootCondition {
    boolean func_186618_a(Random random, LootContext context);

    abstract class Serializer<T extends LootCondition> {
        private final ResourceLocation field_186606_a;
        private final Class<T> field_186607_b;

        protected Serializer(ResourceLocation name, Class<T> type) {
            this.field_186606_a = name;
            this.field_186607_b = type;
        }

        public ResourceLocation func_186602_a() {
            return field_186606_a;
        }

        public Class<T> func_186604_b() {
            return field_186607_b;
        }

        public abstract void func_186605_a(JsonObject json, T value, JsonSerializationContext context);

        public abstract T func_186603_b(JsonObject json, JsonDeserializationContext context);
    }
}
