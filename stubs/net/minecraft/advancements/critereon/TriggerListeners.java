// Stand-in for net.minecraft.advancements.critereon.TriggerListeners (net.minecraft; the base of the stand-in triggers): listeners per player, granted when their instance matches.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.ICriterionInstance;
import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.advancements.PlayerAdvancements;

abstract class TriggerListeners<T extends ICriterionInstance> implements ICriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> listeners = new HashMap<>();

    @Override
    public void func_192165_a(PlayerAdvancements advancements, Listener<T> listener) {
        listeners.computeIfAbsent(advancements, k -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public void func_192164_b(PlayerAdvancements advancements, Listener<T> listener) {
        Set<Listener<T>> set = listeners.get(advancements);
        if (set != null) {
            set.remove(listener);
            if (set.isEmpty()) {
                listeners.remove(advancements);
            }
        }
    }

    @Override
    public void func_192167_a(PlayerAdvancements advancements) {
        listeners.remove(advancements);
    }

    /** Grants every listener of the player whose instance passes the test. */
    void trigger(PlayerAdvancements advancements, Predicate<T> test) {
        Set<Listener<T>> set = listeners.get(advancements);
        if (set == null) {
            return;
        }
        List<Listener<T>> hits = new ArrayList<>();
        for (Listener<T> l : set) {
            if (test.test(l.func_192158_a())) {
                hits.add(l);
            }
        }
        for (Listener<T> l : hits) {
            l.func_192159_a(advancements);
        }
    }
}
