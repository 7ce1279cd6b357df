// Stand-in for net.minecraft.advancements.CriteriaTriggers (net.minecraft): the registry of criterion triggers by id.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.critereon.EffectsChangedTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.KilledTrigger;
import net.minecraft.advancements.critereon.PlacedBlockTrigger;
import net.minecraft.util.ResourceLocation;

public class CriteriaTriggers {
    /**
     * Only five triggers are registered, so get returns null for every other trigger id, such as
     * minecraft:location, that net.minecraft registers.
     */
    private static final Map<ResourceLocation, ICriterionTrigger<?>> REGISTRY = new LinkedHashMap<>();

    /** minecraft:player_killed_entity. */
    public static final KilledTrigger field_192122_b = func_192118_a(new KilledTrigger(new ResourceLocation("player_killed_entity")));
    /** minecraft:entity_killed_player. */
    public static final KilledTrigger field_192123_c = func_192118_a(new KilledTrigger(new ResourceLocation("entity_killed_player")));
    /** minecraft:inventory_changed. */
    public static final InventoryChangeTrigger field_192125_e = func_192118_a(new InventoryChangeTrigger());
    /** minecraft:effects_changed. */
    public static final EffectsChangedTrigger field_193139_z = func_192118_a(new EffectsChangedTrigger());
    /** minecraft:placed_block. */
    public static final PlacedBlockTrigger field_193137_x = func_192118_a(new PlacedBlockTrigger());

    /** register: an id may be registered once. */
    private static <T extends ICriterionTrigger<?>> T func_192118_a(T trigger) {
        if (REGISTRY.containsKey(trigger.func_192163_a())) {
            throw new IllegalArgumentException("Duplicate criterion id " + trigger.func_192163_a());
        }
        REGISTRY.put(trigger.func_192163_a(), trigger);
        return trigger;
    }

    /** get. */
    @Nullable
    public static <T extends ICriterionInstance> ICriterionTrigger<T> func_192119_a(ResourceLocation id) {
        @SuppressWarnings("unchecked")
        ICriterionTrigger<T> trigger = (ICriterionTrigger<T>) REGISTRY.get(id);
        return trigger;
    }

    /** getAll. */
    public static Iterable<? extends ICriterionTrigger<?>> func_192120_a() {
        return REGISTRY.values();
    }
}
