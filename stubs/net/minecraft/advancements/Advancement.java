// Stand-in for net.minecraft.advancements.Advancement (net.minecraft): an advancement (id, parent, criteria, requirement groups).
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

public class Advancement {
    private final Advancement parent;
    private final ResourceLocation id;
    private Map<String, Criterion> field_192080_e;
    private String[][] field_192081_f;
    private final Set<Advancement> children = new LinkedHashSet<>();

    /**
     * Unlike net.minecraft's Advancement, no display info or rewards are taken or kept, only the
     * id, parent, criteria and requirements.
     */
    public Advancement(ResourceLocation id, @Nullable Advancement parent, Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.field_192080_e = criteria;
        this.field_192081_f = requirements;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** getCriteria. */
    public Map<String, Criterion> func_192073_f() {
        return field_192080_e;
    }

    /** getId. */
    public ResourceLocation func_192067_g() {
        return id;
    }

    /** getRequirements: groups of criteria names; every group needs one of its names. */
    public String[][] func_192074_h() {
        return field_192081_f;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Advancement && id.equals(((Advancement) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "SimpleAdvancement{id=" + id + ", parent=" + (parent == null ? "null" : parent.id) + "}";
    }
}
