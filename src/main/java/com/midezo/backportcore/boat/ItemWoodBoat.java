/*
 * Places a wooden boat, with or without a chest, where the player is looking. On use it casts a
 * ray of 5 blocks from the player's eye. It gives up if the ray hits no block or the eye is inside
 * a nearby collidable entity. Otherwise it builds the entity through create at the hit point and
 * fails if that entity would overlap existing collision boxes. The entity is spawned only when the
 * world's remote flag is false, while the stack shrink and the stat update run either way.
 */
package com.midezo.backportcore.boat;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatList;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

/**
 * Boat item for a {@link BoatWood}, optionally with a chest. Right-click places
 * the boat on the targeted block or water (ray trace, collision checks, stat tracking).
 */
public class ItemWoodBoat extends Item {

    /** Fuel time in ticks. */
    public static final int BURN_TIME = 1200;

    /**
     * Together with chest, fixed at construction; these two values decide which entity class
     * create builds and which wood it carries.
     */
    private final BoatWood wood;
    private final boolean chest;

    public ItemWoodBoat(BoatWood wood, boolean chest) {
        this.wood = wood;
        this.chest = chest;
        func_77625_d(1);
    }

    public BoatWood wood() {
        return wood;
    }

    public boolean chest() {
        return chest;
    }

    /** The fuel time (in ticks) for the item. */
    public int getItemBurnTime(ItemStack stack) {
        // The same 1200 ticks for every stack, whatever its size or data.
        return BURN_TIME;
    }

    /** Builds the (not yet spawned) boat entity at the given position. */
    public EntityWoodBoat create(World world, double x, double y, double z, float yaw) {
        // The chest flag alone chooses the subclass; the entity is returned unspawned, so the
        // caller decides whether and where it enters the world.
        EntityWoodBoat boat = chest ? new EntityWoodChestBoat(world, x, y, z, wood)
                : new EntityWoodBoat(world, x, y, z, wood);
        boat.field_70177_z = yaw;
        return boat;
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        float pitch = player.field_70125_A;
        float yaw = player.field_70177_z;
        Vec3d eye = new Vec3d(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v);
        // Degrees become radians via pi/180, and pi is added to the yaw. For yaw 0 and pitch 0:
        // cosYaw = -1, sinYaw = 0, cosPitch = -1, sinPitch = 0, so the end point is eye + (0, 0,
        // 5), 5 blocks toward +z.
        float cosYaw = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI);
        float sinYaw = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float cosPitch = -MathHelper.func_76134_b(-pitch * 0.017453292F);
        float sinPitch = MathHelper.func_76126_a(-pitch * 0.017453292F);
        Vec3d end = eye.func_72441_c(sinYaw * cosPitch * 5.0D, sinPitch * 5.0D, cosYaw * cosPitch * 5.0D);
        RayTraceResult hit = world.func_72901_a(eye, end, true);
        // Entity hits and misses both count as not hitting a block, so the item passes and the
        // stack is left unchanged.
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) {
            return new ActionResult<>(EnumActionResult.PASS, stack);
        }
        Vec3d look = player.func_70676_i(1.0F);
        // Candidates are entities near the player, found with the player's box stretched 5 blocks
        // along the look vector and grown by 1 on each side.
        List<Entity> near = world.func_72839_b(player, player.func_174813_aQ()
                .func_72321_a(look.field_72450_a * 5.0D, look.field_72448_b * 5.0D, look.field_72449_c * 5.0D).func_186662_g(1.0D));
        // Don't place while the player's eye is inside a nearby collidable entity.
        for (Entity e : near) {
            if (e.func_70067_L()) {
                // Each box is grown by that entity's own border value before the eye is tested
                // against it.
                AxisAlignedBB box = e.func_174813_aQ().func_186662_g(e.func_70111_Y());
                if (box.func_72318_a(eye)) {
                    return new ActionResult<>(EnumActionResult.PASS, stack);
                }
            }
        }
        Block block = world.func_180495_p(hit.func_178782_a()).func_177230_c();
        // Placement on either of these two block types drops the spawn height by 0.12 so the boat
        // sits lower in the water.
        boolean water = block == Blocks.field_150355_j || block == Blocks.field_150358_i;
        EntityWoodBoat boat = create(world,
                hit.field_72307_f.field_72450_a,
                water ? hit.field_72307_f.field_72448_b - 0.12D : hit.field_72307_f.field_72448_b,
                hit.field_72307_f.field_72449_c, player.field_70177_z);
        AxisAlignedBB bounds = boat.func_174813_aQ();
        // The boat's box is shrunk by 0.1 on each side, so merely touching a neighbouring surface
        // does not count as an overlap.
        if (!world.func_184144_a(boat, bounds.func_186662_g(-0.1D)).isEmpty()) {
            return new ActionResult<>(EnumActionResult.FAIL, stack);
        }
        // Spawning happens only on the non-remote side; both sides still shrink the stack and
        // return SUCCESS.
        if (!world.field_72995_K) {
            world.func_72838_d(boat);
        }
        if (!player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
        player.func_71029_a(StatList.func_188057_b(this));
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }
}
