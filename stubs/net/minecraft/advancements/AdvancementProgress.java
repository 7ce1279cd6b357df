// Stand-in for net.minecraft.advancements.AdvancementProgress (net.minecraft): which criteria of an advancement a player holds.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Date> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** update: keeps the progress of criteria still present, adds the new ones. */
    public void func_192099_a(Map<String, Criterion> criteriaIn, String[][] requirements) {
        criteria.keySet().retainAll(criteriaIn.keySet());
        for (String name : criteriaIn.keySet()) {
            if (!criteria.containsKey(name)) {
                criteria.put(name, null);
            }
        }
        this.requirements = requirements;
    }

    /** isDone: every requirement group has an obtained criterion. */
    public boolean func_192105_a() {
        if (requirements.length == 0) {
            return false;
        }
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) {
                if (criteria.get(name) != null) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** grantCriterion: whether it was newly obtained. */
    public boolean func_192109_a(String name) {
        if (criteria.containsKey(name) && criteria.get(name) == null) {
            criteria.put(name, new Date());
            return true;
        }
        return false;
    }

    /** isObtained for one criterion (the stand-in's getCriterionProgress(name).isObtained()). */
    public boolean isObtained(String name) {
        return criteria.get(name) != null;
    }

    /** getCompletedCriteria. */
    public Iterable<String> func_192102_e() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Date> e : criteria.entrySet()) {
            if (e.getValue() != null) {
                list.add(e.getKey());
            }
        }
        return list;
    }
}
