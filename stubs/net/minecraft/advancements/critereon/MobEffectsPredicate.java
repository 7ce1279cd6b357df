// Stand-in for net.minecraft.advancements.critereon.MobEffectsPredicate (net.minecraft): required potion effects, each with bounds.
package net.minecraft.advancements.critereon;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class MobEffectsPredicate {
    public static final MobEffectsPredicate field_193473_a = new MobEffectsPredicate(Collections.emptyMap());
    /**
     * No test methods exist on this predicate or its InstancePredicate in this stub. Vanilla
     * checks them against the entity's active effects.
     */
    private final Map<Potion, InstancePredicate> effects;

    public MobEffectsPredicate(Map<Potion, InstancePredicate> effects) {
        this.effects = effects;
    }

    /** deserialize: {"minecraft:speed": {"amplifier": .., "duration": .., "ambient": b, "visible": b}, ...}. */
    public static MobEffectsPredicate func_193471_a(@Nullable JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return field_193473_a;
        }
        Map<Potion, InstancePredicate> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            Potion potion = ForgeRegistries.POTIONS.getValue(new ResourceLocation(e.getKey()));
            if (potion == null) {
                throw new com.google.gson.JsonSyntaxException("Unknown effect '" + e.getKey() + "'");
            }
            JsonObject o = e.getValue().getAsJsonObject();
            map.put(potion, new InstancePredicate(MinMaxBounds.func_192515_a(o.get("amplifier")),
                    MinMaxBounds.func_192515_a(o.get("duration")),
                    o.has("ambient") ? o.get("ambient").getAsBoolean() : null,
                    o.has("visible") ? o.get("visible").getAsBoolean() : null));
        }
        return new MobEffectsPredicate(map);
    }

    /** The bounds one effect must meet. */
    public static class InstancePredicate {
        private final MinMaxBounds amplifier;
        private final MinMaxBounds duration;
        @Nullable
        private final Boolean ambient;
        @Nullable
        private final Boolean visible;

        public InstancePredicate(MinMaxBounds amplifier, MinMaxBounds duration, @Nullable Boolean ambient, @Nullable Boolean visible) {
            this.amplifier = amplifier;
            this.duration = duration;
            this.ambient = ambient;
            this.visible = visible;
        }
    }
}
