/*
 * Provides an advancement criterion trigger with no conditions, plus a helper that registers any
 * trigger through CriteriaTriggers' private register method by reflection. Advancement code adds
 * and removes listeners per PlayerAdvancements; the map drops a key once its set is empty. Calling
 * trigger(player) grants the criterion to that player's listeners. Subclasses can reuse the
 * listener logic under another id through the protected constructors.
 */
package com.midezo.backportcore.gameevent;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.advancements.critereon.AbstractCriterionInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/** Advancement trigger {@code backportcore:avoid_vibration}, used for the "Sneak 100"
 *  advancement. Adventuring Time's biome trigger keeps its listeners the same way, as a subclass. */
public class AvoidVibrationTrigger implements ICriterionTrigger<AvoidVibrationTrigger.Instance> {

    /**
     * Returned as the trigger's id and used for every Instance built by the public constructor.
     */
    public static final ResourceLocation ID = new ResourceLocation("backportcore", "avoid_vibration");
    /**
     * Shared singleton; the protected constructor lets subclasses create their own.
     */
    public static final AvoidVibrationTrigger INSTANCE = new AvoidVibrationTrigger();

    /**
     * Map and sets are plain HashMap and HashSet with no locking. A listener added twice is stored
     * once.
     */
    protected final Map<PlayerAdvancements, Set<Listener<Instance>>> listeners = new HashMap<>();

    protected AvoidVibrationTrigger() {}

    /** Registers the trigger with {@link CriteriaTriggers} through its private register method. */
    public static void register() {
        register(INSTANCE, "Could not register the avoid_vibration trigger; Sneak 100 cannot be earned.");
    }

    /** Registers a trigger as {@link #register()} does; logs {@code failure} if it cannot. */
    public static void register(ICriterionTrigger<?> trigger, String failure) {
        try {
            // Looks up the static method by its SRG name, with one ICriterionTrigger parameter,
            // and invokes it on null because it is static. Any exception, whether a missing
            // method, an access problem or an error thrown inside registration, is only logged, so
            // loading continues and the trigger is never granted.
            Method m = ObfuscationReflectionHelper.findMethod(
                    CriteriaTriggers.class, "func_192118_a", ICriterionTrigger.class,
                    new Class[] {ICriterionTrigger.class});
            m.invoke(null, trigger);
        } catch (Exception e) {
            BackportCore.LOGGER.error(failure, e);
        }
    }

    @Override
    public ResourceLocation func_192163_a() {
        return ID;
    }

    @Override
    public void func_192165_a(PlayerAdvancements advancements, Listener<Instance> listener) {
        listeners.computeIfAbsent(advancements, k -> new HashSet<>()).add(listener);
    }

    @Override
    public void func_192164_b(PlayerAdvancements advancements, Listener<Instance> listener) {
        // Removing from an unknown PlayerAdvancements is a no-op.
        Set<Listener<Instance>> set = listeners.get(advancements);
        if (set == null) {
            return;
        }
        set.remove(listener);
        // Empty sets are dropped so the map holds only players with live listeners.
        if (set.isEmpty()) {
            listeners.remove(advancements);
        }
    }

    @Override
    public void func_192167_a(PlayerAdvancements advancements) {
        // Drops every listener of that PlayerAdvancements at once.
        listeners.remove(advancements);
    }

    @Override
    public Instance func_192166_a(JsonObject json, JsonDeserializationContext context) {
        // Ignores the JSON, so any criterion conditions written there have no effect.
        return new Instance();
    }

    /** Grants the criterion to every listener registered for {@code player}. */
    public void trigger(EntityPlayerMP player) {
        Set<Listener<Instance>> set = listeners.get(player.func_192039_O());
        if (set == null) {
            return;
        }
        // Iterates over a copy because granting can unregister listeners from this same set during
        // the loop.
        for (Listener<Instance> l : new HashSet<>(set)) {
            l.func_192159_a(player.func_192039_O());
        }
    }

    /** Criterion instance; the json carries no conditions. */
    public static class Instance extends AbstractCriterionInstance {

        public Instance() {
            super(ID);
        }

        /**
         * Lets subclasses build instances that carry their own trigger id.
         */
        protected Instance(ResourceLocation id) {
            super(id);
        }
    }
}
