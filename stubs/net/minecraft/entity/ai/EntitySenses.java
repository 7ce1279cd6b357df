// Stand-in for net.minecraft.entity.ai.EntitySenses (net.minecraft): which entities a mob can see this tick (cached).
package net.minecraft.entity.ai;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntitySenses {
    private final EntityLiving entity;
    private final Map<Entity, Boolean> seen = new HashMap<>();

    public EntitySenses(EntityLiving entity) {
        this.entity = entity;
    }

    /** clearSensingCache. */
    public void func_75523_a() {
        seen.clear();
    }

    /** canSee: same world and within the follow range; the stand-in casts no rays through blocks. */
    public boolean func_75522_a(Entity other) {
        // Unlike Minecraft, dead entities and those 128 or more blocks away go unseen.
        return seen.computeIfAbsent(other, e -> e.field_70170_p == entity.field_70170_p && !e.field_70128_L
                && e.func_70068_e(entity) < 128.0D * 128.0D);
    }
}
