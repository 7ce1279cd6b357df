// Stand-in for net.minecraft.advancements.critereon.MobEffectsPredicate (net.minecraft): required potion effects, each with bounds.
package net.minecraft.advancements.critereon;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class MobEffectsPredicate {
    public static final MobEffectsPredicate field_193473_a = new MobEffectsPredicate(Collections.emptyMap());
    private final Map<Potion, InstancePredicate> effects;

    public MobEffectsPredicate(Map<Potion, InstancePredicate> effects) {
        this.effects = effects;
    }

    /** test an entity's active effects. */
    public boolean func_193469_a(Entity entity) {
        if (this == field_193473_a) {
            return true;
        }
        return entity instanceof EntityLivingBase && func_193472_a(((EntityLivingBase) entity).func_193076_bZ());
    }

    /** test a map of active effects: every required one present and in bounds. */
    public boolean func_193472_a(Map<Potion, PotionEffect> active) {
        for (Map.Entry<Potion, InstancePredicate> e : effects.entrySet()) {
            if (!e.getValue().func_193463_a(active.get(e.getKey()))) {
                return false;
            }
        }
        return true;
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

        /** test: the effect is present and in bounds. */
        public boolean func_193463_a(@Nullable PotionEffect effect) {
            if (effect == null) {
                return false;
            }
            if (!amplifier.func_192514_a(effect.func_76458_c()) || !duration.func_192514_a(effect.func_76459_b())) {
                return false;
            }
            if (ambient != null && ambient != effect.func_82720_e()) {
                return false;
            }
            return visible == null || visible == effect.func_188418_e();
        }
    }
}
