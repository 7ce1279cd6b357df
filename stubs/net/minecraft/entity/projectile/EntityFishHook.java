// Stand-in for net.minecraft.entity.projectile.EntityFishHook (net.minecraft): a fishing bobber and its angler.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityFishHook extends Entity {
    private EntityPlayer angler;

    public EntityFishHook(World world) {
        super(world);
        func_70105_a(0.25F, 0.25F);
    }

    /**
     * The game's constructor also launches the hook from the angler's eyes; this one leaves
     * position and motion unset.
     */
    public EntityFishHook(World world, EntityPlayer angler) {
        this(world);
        this.angler = angler;
    }

    @Override
    protected void func_70088_a() {
    }
}
