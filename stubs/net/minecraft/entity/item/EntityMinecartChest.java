// Stand-in for net.minecraft.entity.item.EntityMinecartChest (net.minecraft): a minecart carrying a 27-slot chest.
package net.minecraft.entity.item;

import net.minecraft.world.World;

public class EntityMinecartChest extends EntityMinecartContainer {
    public EntityMinecartChest(World world) {
        super(world);
    }

    public EntityMinecartChest(World world, double x, double y, double z) {
        super(world);
        func_70107_b(x, y, z);
    }

    @Override
    public int func_70302_i_() {
        return 27;
    }
}
