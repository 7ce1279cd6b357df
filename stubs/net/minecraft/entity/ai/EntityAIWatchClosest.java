// Stand-in for net.minecraft.entity.ai.EntityAIWatchClosest (net.minecraft): looks at the closest entity of a class for a while.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntityAIWatchClosest extends EntityAIBase {
    protected EntityLiving field_75332_b;
    protected Entity field_75334_a;
    protected float field_75333_c;
    protected Class<? extends Entity> field_75329_f;
    private final float chance;
    private int lookTime;

    public EntityAIWatchClosest(EntityLiving entity, Class<? extends Entity> watchTarget, float maxDistance) {
        this(entity, watchTarget, maxDistance, 0.02F);
    }

    public EntityAIWatchClosest(EntityLiving entity, Class<? extends Entity> watchTarget, float maxDistance, float chance) {
        this.field_75332_b = entity;
        this.field_75329_f = watchTarget;
        this.field_75333_c = maxDistance;
        this.chance = chance;
        func_75248_a(2);
    }

    @Override
    public boolean func_75250_a() {
        if (field_75332_b.func_70681_au().nextFloat() >= chance) {
            return false;
        }
        // Vanilla first takes the mob's attack target if it has one, and finds players through the
        // world's closest-player search.
        field_75334_a = null;
        double best = Double.MAX_VALUE;
        for (Entity e : field_75332_b.field_70170_p.func_72872_a(field_75329_f,
                field_75332_b.func_174813_aQ().func_72314_b(field_75333_c, 3.0D, field_75333_c))) {
            if (e != field_75332_b && field_75332_b.func_70068_e(e) < best) {
                field_75334_a = e;
                best = field_75332_b.func_70068_e(e);
            }
        }
        return field_75334_a != null;
    }

    @Override
    public boolean func_75253_b() {
        return field_75334_a.func_70089_S() && field_75332_b.func_70068_e(field_75334_a) <= field_75333_c * field_75333_c
                && lookTime > 0;
    }

    @Override
    public void func_75249_e() {
        lookTime = 40 + field_75332_b.func_70681_au().nextInt(40);
    }

    @Override
    public void func_75251_c() {
        field_75334_a = null;
    }

    @Override
    public void func_75246_d() {
        field_75332_b.func_70671_ap().func_75650_a(field_75334_a.field_70165_t, field_75334_a.field_70163_u + field_75334_a.func_70047_e(),
                field_75334_a.field_70161_v, field_75332_b.func_184649_cE(), field_75332_b.func_70646_bf());
        lookTime--;
    }
}
