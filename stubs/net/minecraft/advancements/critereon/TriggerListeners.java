// Stand-in for net.minecraft.advancements.critereon.TriggerListeners (net.minecraft; a helper of the stand-in triggers): listeners per player, granted when their instance matches.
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

final class TriggerListeners<T extends ICriterionInstance> {
    private final Map<PlayerAdvancements, Set<ICriterionTrigger.Listener<T>>> listeners = new HashMap<>();

    void add(PlayerAdvancements advancements, ICriterionTrigger.Listener<T> listener) {
        listeners.computeIfAbsent(advancements, k -> new LinkedHashSet<>()).add(listener);
    }

    void remove(PlayerAdvancements advancements, ICriterionTrigger.Listener<T> listener) {
        Set<ICriterionTrigger.Listener<T>> set = listeners.get(advancements);
        if (set != null) {
            set.remove(listener);
            if (set.isEmpty()) {
                listeners.remove(advancements);
            }
        }
    }

    void removeAll(PlayerAdvancements advancements) {
        listeners.remove(advancements);
    }

    /** Grants every listener of the player whose instance passes the test. */
    void trigger(PlayerAdvancements advancements, Predicate<T> test) {
        Set<ICriterionTrigger.Listener<T>> set = listeners.get(advancements);
        if (set == null) {
            return;
        }
        List<ICriterionTrigger.Listener<T>> hits = new ArrayList<>();
        for (ICriterionTrigger.Listener<T> l : set) {
            if (test.test(l.func_192158_a())) {
                hits.add(l);
            }
        }
        for (ICriterionTrigger.Listener<T> l : hits) {
            l.func_192159_a(advancements);
        }
    }
}
