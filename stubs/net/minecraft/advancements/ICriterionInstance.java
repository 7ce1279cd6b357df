// Stand-in for net.minecraft.advancements.ICriterionInstance (net.minecraft): the conditions of one criterion.
package net.minecraft.advancements;

import net.minecraft.util.ResourceLocation;

public interface ICriterionInstance {
    /** getId: the trigger's id. */
    ResourceLocation func_192244_a();
}
