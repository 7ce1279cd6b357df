// Stand-in for net.minecraft.advancements.critereon.EffectsChangedTrigger (net.minecraft): a player's potion effects changed, matched by a predicate.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.util.ResourceLocation;

public class EffectsChangedTrigger extends TriggerListeners<EffectsChangedTrigger.Instance> {
    private static final ResourceLocation ID = new ResourceLocation("effects_changed");

    @Override
    public ResourceLocation func_192163_a() {
        return ID;
    }

    /** deserializeInstance: {"effects": {...}}. */
    @Override
    public Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
        // The instance stores its predicate but has no test, and this trigger has no method that
        // fires it. Vanilla's does both, checking the player's active effects.
        return new Instance(MobEffectsPredicate.func_193471_a(json.get("effects")));
    }

    public static class Instance extends AbstractCriterionInstance {
        private final MobEffectsPredicate effects;

        public Instance(MobEffectsPredicate effects) {
            super(ID);
            this.effects = effects;
        }
    }
}
