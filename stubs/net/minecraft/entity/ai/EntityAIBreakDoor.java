// Stand-in for net.minecraft.entity.ai.EntityAIBreakDoor (net.minecraft): a mob breaking a door (counts the break time only).
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityAIBreakDoor extends EntityAIBase {
    private final EntityLiving entity;
    private int breakingTime;

    public EntityAIBreakDoor(EntityLiving entity) {
        this.entity = entity;
    }

    @Override
    public boolean func_75250_a() {
        return false;
    }

    @Override
    public void func_75249_e() {
        breakingTime = 0;
    }

    @Override
    public void func_75246_d() {
        breakingTime++;
    }
}
