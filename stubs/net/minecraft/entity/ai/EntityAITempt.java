// Stand-in for net.minecraft.entity.ai.EntityAITempt (net.minecraft): follows a nearby player holding the tempting item.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class EntityAITempt extends EntityAIBase {
    private final EntityCreature temptedEntity;
    private final double speed;
    private final Item temptItem;
    /**
     * This is stored and never read here, while in vanilla it makes the mob give up when the
     * player moves suddenly.
     */
    private final boolean scaredByPlayerMovement;
    private EntityPlayer temptingPlayer;
    private int delayTemptCounter;

    public EntityAITempt(EntityCreature creature, double speed, Item item, boolean scaredByPlayerMovement) {
        this.temptedEntity = creature;
        this.speed = speed;
        this.temptItem = item;
        this.scaredByPlayerMovement = scaredByPlayerMovement;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (delayTemptCounter > 0) {
            delayTemptCounter--;
            return false;
        }
        temptingPlayer = temptedEntity.field_70170_p.func_184137_a(temptedEntity.field_70165_t, temptedEntity.field_70163_u,
                temptedEntity.field_70161_v, 10.0D, false);
        return temptingPlayer != null && (isTempting(temptingPlayer.func_184614_ca()) || isTempting(temptingPlayer.func_184592_cb()));
    }

    protected boolean isTempting(ItemStack stack) {
        return stack.func_77973_b() == temptItem;
    }

    @Override
    public void func_75251_c() {
        temptingPlayer = null;
        temptedEntity.func_70661_as().func_75499_g();
        delayTemptCounter = 100;
    }

    @Override
    public void func_75246_d() {
        temptedEntity.func_70671_ap().func_75651_a(temptingPlayer, temptedEntity.func_184649_cE() + 20, temptedEntity.func_70646_bf());
        if (temptedEntity.func_70068_e(temptingPlayer) < 6.25D) {
            temptedEntity.func_70661_as().func_75499_g();
        } else {
            temptedEntity.func_70661_as().func_75497_a(temptingPlayer, speed);
        }
    }
}
