// Stand-in for net.minecraft.entity.item.EntityMinecartContainer (net.minecraft): a minecart with an inventory.
package net.minecraft.entity.item;

import net.minecraft.world.World;

public abstract class EntityMinecartContainer extends EntityMinecart {
    private boolean dropContentsWhenDead = true;

    public EntityMinecartContainer(World world) {
        super(world);
    }

    /** setDropItemsWhenDead. */
    public void func_184174_b(boolean drop) {
        this.dropContentsWhenDead = drop;
    }
}
