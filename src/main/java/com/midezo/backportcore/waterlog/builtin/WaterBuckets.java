package com.midezo.backportcore.waterlog.builtin;

import com.midezo.backportcore.waterlog.WaterloggingEvent;

import javax.annotation.Nullable;

import net.minecraft.block.BlockDispenser;
import net.minecraft.block.state.IBlockState;
import net.minecraft.dispenser.BehaviorDefaultDispenseItem;
import net.minecraft.dispenser.IBehaviorDispenseItem;
import net.minecraft.dispenser.IBlockSource;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Bucket and dispenser handling for the built-in waterlogging: buckets and dispensed buckets
 * fill and drain blocks that keep water.
 */
public final class WaterBuckets
{
    /**
     * LOW priority lets handlers at normal or higher priority decide first; whatever they settle
     * is left alone by the check below.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void bucket(FillBucketEvent event)
    {
        if (!BuiltinWater.active(event.getWorld()))
            return;
        // Another handler has already set a result or cancelled the use, so this one stays out.
        if (event.getResult() != Event.Result.DEFAULT || event.isCanceled())
            return;

        RayTraceResult hit = event.getTarget();
        World w = event.getWorld();
        ItemStack empty = event.getEmptyBucket();
        if (empty.isEmpty())
            return;

        // An empty bucket also finds kept water along the look ray that the
        // hit missed or passed through.
        if (empty.getItem() == Items.BUCKET)
        {
            // The kept block found on the ray replaces the original hit. Its face comes from the
            // original block hit, or UP when the hit was not a block.
            BlockPos hidden = keptOnRay(w, event.getEntityPlayer(), hit);
            if (hidden != null)
            {
                EnumFacing face = hit != null && hit.typeOfHit == RayTraceResult.Type.BLOCK
                        ? hit.sideHit : EnumFacing.UP;
                hit = new RayTraceResult(new Vec3d(hidden), face, hidden);
            }
        }

        if (hit == null || hit.typeOfHit != RayTraceResult.Type.BLOCK)
            return;

        BlockPos pos = hit.getBlockPos();
        IBlockState s = w.getBlockState(pos);

        // a water bucket against a solid block that cannot hold water targets the block beside the hit face
        if (empty.getItem() == Items.WATER_BUCKET
                && !Holders.holds(s.getBlock()) && !s.getBlock().isReplaceable(w, pos))
        {
            // Like normal bucket placement, the water goes into the neighbour on the clicked side.
            // The state is read again so the checks below apply to that block.
            pos = pos.offset(hit.sideHit);
            s = w.getBlockState(pos);
        }

        EntityPlayer player = event.getEntityPlayer();
        // Without a player, as for some fake-player or modded fills, the edit-permission checks
        // are skipped.
        if (player != null)
        {
            if (!w.isBlockModifiable(player, pos)
                    || !player.canPlayerEdit(pos, hit.sideHit, empty))
                return;
        }

        // This check is repeated because the position may have moved to the neighbour above.
        if (!Holders.holds(s.getBlock()))
            return;

        boolean kept = BuiltinWater.kept(w, pos);

        if (empty.getItem() == Items.BUCKET && kept)
        {
            // blocks that need their water give none, except bubble columns
            if (!bucketable(s))
            {
                // Cancelling stops the bucket from doing anything else with this click. A block
                // whose water is required is never emptied by hand.
                event.setCanceled(true);
                return;
            }
            // A listener may veto the drain. The bucket then stays empty and nothing changes.
            if (!WaterloggingEvent.drain(w, pos, s, WaterloggingEvent.Cause.BUCKET, player))
            {
                event.setCanceled(true);
                return;
            }
            // Only the server writes the change. Both sides still play the sound and set the
            // result, so the client's held item agrees until the server syncs.
            if (!w.isRemote)
                Backend.INSTANCE.setWater(w, pos, false, 3 | 8);
            // Passing the player means the server sends the sound to everyone but that player,
            // whose own client plays it.
            w.playSound(player, pos, SoundEvents.ITEM_BUCKET_FILL,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            event.setFilledBucket(new ItemStack(Items.WATER_BUCKET));
            event.setResult(Event.Result.ALLOW);
        }
        else if (empty.getItem() == Items.WATER_BUCKET && kept)
        {
            // Pouring into a block that already keeps water changes nothing,
            // but the bucket still comes back empty.
            w.playSound(player, pos, SoundEvents.ITEM_BUCKET_EMPTY,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            event.setFilledBucket(new ItemStack(Items.BUCKET));
            event.setResult(Event.Result.ALLOW);
        }
        else if (empty.getItem() == Items.WATER_BUCKET
                && !w.provider.doesWaterVaporize()
                && Backend.INSTANCE.canHoldWater(s, w, pos))
        {
            if (!WaterloggingEvent.fill(w, pos, s, WaterloggingEvent.Cause.BUCKET, player))
            {
                event.setCanceled(true);
                return;
            }
            if (!w.isRemote)
                Backend.INSTANCE.setWater(w, pos, true, 3 | 8);
            w.playSound(player, pos, SoundEvents.ITEM_BUCKET_EMPTY,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            event.setFilledBucket(new ItemStack(Items.BUCKET));
            event.setResult(Event.Result.ALLOW);
        }
    }

    /** The first block along the player's look, within reach and not past the hit, that keeps water. */
    static @Nullable BlockPos keptOnRay(World w, @Nullable EntityPlayer player,
            @Nullable RayTraceResult hit)
    {
        if (player == null)
            return null;
        Vec3d from = new Vec3d(player.posX, player.posY + player.getEyeHeight(), player.posZ);
        // Converts degrees to radians (0.017453292 ≈ π/180) to build a unit look vector. For yaw 0
        // and pitch 0 it gives (0, 0, 1), facing +z. For pitch 90, looking straight down, it gives
        // (0, -1, 0).
        float yaw = MathHelper.cos(-player.rotationYaw * 0.017453292F - (float) Math.PI);
        float dyaw = MathHelper.sin(-player.rotationYaw * 0.017453292F - (float) Math.PI);
        float pitch = -MathHelper.cos(-player.rotationPitch * 0.017453292F);
        float dy = MathHelper.sin(-player.rotationPitch * 0.017453292F);
        Vec3d look = new Vec3d(dyaw * pitch, dy, yaw * pitch);
        double range = player.getEntityAttribute(EntityPlayer.REACH_DISTANCE).getAttributeValue();
        // a block hit ends the search just past the hit point
        if (hit != null && hit.typeOfHit == RayTraceResult.Type.BLOCK)
            range = Math.min(range, hit.hitVec.distanceTo(from) + 0.01);

        BlockPos last = null;
        // Sampling every 0.05 blocks can miss a block whose corner the ray clips by less than a
        // step. A reach of 5 takes about 101 samples.
        for (double d = 0.0; d <= range; d += 0.05)
        {
            BlockPos p = new BlockPos(from.x + look.x * d, from.y + look.y * d, from.z + look.z * d);
            // Only repeats of the previous sample are skipped, which is enough because the ray
            // never returns to a block it has left.
            if (p.equals(last))
                continue;
            last = p;
            if (Holders.holds(w.getBlockState(p).getBlock()) && BuiltinWater.kept(w, p))
                return p;
        }
        return null;
    }

    // -- Dispensers: an empty bucket drains kept water, a water bucket fills
    //    a block that can hold water. --

    static void registerDispense()
    {
        // The current behaviours are captured before being replaced so that all other cases fall
        // through to them. Calling this twice would wrap the wrappers.
        IBehaviorDispenseItem bucket = BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY
                .getObject(Items.BUCKET);
        IBehaviorDispenseItem water = BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY
                .getObject(Items.WATER_BUCKET);
        BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY.putObject(Items.BUCKET, new Dispense(bucket, false));
        BlockDispenser.DISPENSE_BEHAVIOR_REGISTRY.putObject(Items.WATER_BUCKET, new Dispense(water, true));
    }

    static final class Dispense implements IBehaviorDispenseItem
    {
        private final IBehaviorDispenseItem before;
        private final boolean water;

        Dispense(IBehaviorDispenseItem before, boolean water)
        {
            this.before = before;
            this.water = water;
        }

        @Override
        public ItemStack dispense(IBlockSource source, ItemStack stack)
        {
            World w = source.getWorld();
            // The target is the block directly in front of the dispenser's face.
            BlockPos pos = source.getBlockPos().offset(source.getBlockState()
                    .getValue(BlockDispenser.FACING));
            IBlockState s = w.getBlockState(pos);
            if (BuiltinWater.active() && Holders.holds(s.getBlock()))
            {
                boolean kept = BuiltinWater.kept(w, pos);
                if (!water && kept && bucketable(s))
                {
                    if (!WaterloggingEvent.drain(w, pos, s, WaterloggingEvent.Cause.DISPENSER, null))
                        return stack;
                    Backend.INSTANCE.setWater(w, pos, false, 3 | 8);
                    effects(source);
                    // With a stack of several buckets, one is used. The water bucket goes into the
                    // dispenser's inventory; if addItemStack finds no slot (< 0), it is shot out
                    // the front instead.
                    stack.shrink(1);
                    if (stack.isEmpty())
                        return new ItemStack(Items.WATER_BUCKET);
                    if (((TileEntityDispenser) source.getBlockTileEntity())
                            .addItemStack(new ItemStack(Items.WATER_BUCKET)) < 0)
                        new BehaviorDefaultDispenseItem().dispense(source, new ItemStack(Items.WATER_BUCKET));
                    return stack;
                }
                if (water && !kept && !w.provider.doesWaterVaporize()
                        && Backend.INSTANCE.canHoldWater(s, w, pos))
                {
                    if (!WaterloggingEvent.fill(w, pos, s, WaterloggingEvent.Cause.DISPENSER, null))
                        return stack;
                    Backend.INSTANCE.setWater(w, pos, true, 3 | 8);
                    w.playSound(null, pos, SoundEvents.ITEM_BUCKET_EMPTY,
                            SoundCategory.BLOCKS, 1.0F, 1.0F);
                    effects(source);
                    // The empty bucket replaces the single water bucket in its slot.
                    return new ItemStack(Items.BUCKET);
                }
                // a water bucket meeting a block that already keeps water:
                // the bucket empties without changing the block
                if (water && kept && !w.provider.doesWaterVaporize())
                {
                    w.playSound(null, pos, SoundEvents.ITEM_BUCKET_EMPTY,
                            SoundCategory.BLOCKS, 1.0F, 1.0F);
                    effects(source);
                    return new ItemStack(Items.BUCKET);
                }
            }
            // All other cases, including every non-holder block, fall back to the behaviour that
            // was registered before.
            return before.dispense(source, stack);
        }

        private static void effects(IBlockSource source)
        {
            source.getWorld().playEvent(1000, source.getBlockPos(), 0);
            // The second event carries the facing index (0..5) as its data.
            source.getWorld().playEvent(2000, source.getBlockPos(),
                    source.getBlockState().getValue(BlockDispenser.FACING).getIndex());
        }
    }

    /** Blocks that don't require water can always be bucketed; of those that do, only bubble columns. */
    static boolean bucketable(IBlockState s)
    {
        if (!Holders.required(s))
            return true;
        ResourceLocation name = s.getBlock().getRegistryName();
        // Only the path is compared, so a bubble_column from any namespace counts. An unregistered
        // block, with a null name, is not bucketable.
        return name != null && "bubble_column"
                .equals(name.getResourcePath());
    }

    /**
     * As a nested holder, BuiltinWater is built only when INSTANCE is first read.
     */
    static final class Backend
    {
        static final BuiltinWater INSTANCE = new BuiltinWater();
    }
}
