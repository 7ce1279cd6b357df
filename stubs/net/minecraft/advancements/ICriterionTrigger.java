// Stand-in for net.minecraft.advancements.ICriterionTrigger (net.minecraft): a trigger that grants criteria to the players listening.
package net.minecraft.advancements;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.util.ResourceLocation;

public interface ICriterionTrigger<T extends ICriterionInstance> {
    /** getId. */
    ResourceLocation func_192163_a();

    /** addListener. */
    void func_192165_a(PlayerAdvancements advancements, Listener<T> listener);

    /** removeListener. */
    void func_192164_b(PlayerAdvancements advancements, Listener<T> listener);

    /** removeAllListeners. */
    void func_192167_a(PlayerAdvancements advancements);

    /** deserializeInstance. */
    T func_192166_a(JsonObject json, JsonDeserializationContext context);

    /** One criterion of one advancement waiting for the trigger. */
    class Listener<T extends ICriterionInstance> {
        private final T criterionInstance;
        private final Advancement advancement;
        private final String criterionName;

        public Listener(T instance, Advancement advancement, String criterionName) {
            this.criterionInstance = instance;
            this.advancement = advancement;
            this.criterionName = criterionName;
        }

        /** getCriterionInstance. */
        public T func_192158_a() {
            return criterionInstance;
        }

        /** grantCriterion. */
        public void func_192159_a(PlayerAdvancements advancements) {
            advancements.func_192750_a(advancement, criterionName);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Listener)) {
                return false;
            }
            Listener<?> l = (Listener<?>) o;
            return criterionInstance.equals(l.criterionInstance) && advancement.equals(l.advancement)
                    && criterionName.equals(l.criterionName);
        }

        @Override
        public int hashCode() {
            return (criterionInstance.hashCode() * 31 + advancement.hashCode()) * 31 + criterionName.hashCode();
        }
    }
}
