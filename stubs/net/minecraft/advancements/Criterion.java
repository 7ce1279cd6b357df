// Stand-in for net.minecraft.advancements.Criterion (net.minecraft): one named requirement of an advancement.
package net.minecraft.advancements;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.util.ResourceLocation;

public class Criterion {
    private final ICriterionInstance criterionInstance;

    public Criterion(ICriterionInstance instance) {
        this.criterionInstance = instance;
    }

    public Criterion() {
        this.criterionInstance = null;
    }

    /** getCriterionInstance. */
    public ICriterionInstance func_192143_a() {
        return criterionInstance;
    }

    /** criterionFromJson: {"trigger": id, "conditions": {...}}. */
    public static Criterion func_192145_a(JsonObject json, JsonDeserializationContext context) {
        // A missing "trigger" key throws a NullPointerException here, unlike vanilla, which
        // reports it as a JsonSyntaxException.
        ResourceLocation id = new ResourceLocation(json.get("trigger").getAsString());
        ICriterionTrigger<?> trigger = CriteriaTriggers.func_192119_a(id);
        if (trigger == null) {
            throw new JsonSyntaxException("Invalid criterion trigger: " + id);
        }
        JsonObject conditions = json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        return new Criterion(trigger.func_192166_a(conditions, context));
    }
}
