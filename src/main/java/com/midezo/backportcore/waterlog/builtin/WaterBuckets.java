/*
 * Hooks Forge's bucket event and replaces the dispenser behaviors for empty and water buckets, so
 * both drain or fill water kept inside holder blocks instead of acting on water blocks. The event
 * handler first redirects an empty bucket to kept water that keptOnRay finds along the player's
 * look ray. It then picks one of three cases: draining, pouring into a block that already keeps
 * water, or filling a block that can hold water. Each change goes first through
 * WaterloggingEvent.drain or fill, which can veto it, and then through the one shared
 * Backend.INSTANCE. registerDispense reads whatever behaviors are registered when it is called and
 * wraps them, so each Dispense falls back to the behavior it replaced.
 */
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
     * Runs at low priority and returns when another handler already set a result or cancelled the
     * event, so it only acts on bucket uses nobody else claimed.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void bucket(FillBucketEvent event)
    {
        if (!BuiltinWater.active(event.getWorld()))
            return;
        if (event.getResult() != Event.Result.DEFAULT || event.isCanceled())
            return;

        RayTraceResult hit = event.getTarget();
        World w = event.getWorld();
        ItemStack empty = event.getEmptyBucket();
        if (empty.func_190926_b())
            return;

        // An empty bucket also finds kept water along the look ray that the
        // hit missed or passed through.
        if (empty.func_77973_b() == Items.field_151133_ar)
        {
            BlockPos hidden = keptOnRay(w, event.getEntityPlayer(), hit);
            if (hidden != null)
            {
                // The hit is replaced by a block hit at the kept position, keeping the original
                // face when there was a block hit and using UP otherwise, so the code below treats
                // it like a direct hit.
                EnumFacing face = hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK
                        ? hit.field_178784_b : EnumFacing.UP;
                hit = new RayTraceResult(new Vec3d(hidden), face, hidden);
            }
        }

        // A null target or any non-block hit ends handling here.
        if (hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK)
            return;

        BlockPos pos = hit.func_178782_a();
        IBlockState s = w.func_180495_p(pos);

        // a water bucket against a solid block that cannot hold water targets the block beside the hit face
        if (empty.func_77973_b() == Items.field_151131_as
                && !Holders.holds(s.func_177230_c()) && !s.func_177230_c().func_176200_f(w, pos))
        {
            pos = pos.func_177972_a(hit.field_178784_b);
            // The state is read again so the checks below see the neighbour, not the block that
            // was hit.
            s = w.func_180495_p(pos);
        }

        EntityPlayer player = event.getEntityPlayer();
        if (player != null)
        {
            // With a player, both the world's check and the player's check at the final position
            // must pass; with no player both are skipped.
            if (!w.func_175660_a(player, pos)
                    || !player.func_175151_a(pos, hit.field_178784_b, empty))
                return;
        }

        // Non-holder blocks return without touching the event, whose result stays DEFAULT.
        if (!Holders.holds(s.func_177230_c()))
            return;

        boolean kept = BuiltinWater.kept(w, pos);

        // Bucket kind and whether pos keeps water choose the case; a water bucket on a holder that
        // neither keeps water nor can hold it matches no branch and leaves the event untouched.
        if (empty.func_77973_b() == Items.field_151133_ar && kept)
        {
            // blocks that need their water give none, except bubble columns
            if (!bucketable(s))
            {
                // The event is cancelled, not just left alone, so the use ends here with no water
                // taken.
                event.setCanceled(true);
                return;
            }
            if (!WaterloggingEvent.drain(w, pos, s, WaterloggingEvent.Cause.BUCKET, player))
            {
                event.setCanceled(true);
                return;
            }
            // The store changes only when field_72995_K is false, while the sound and the bucket
            // swap happen in both cases.
            if (!w.field_72995_K)
                Backend.INSTANCE.setWater(w, pos, false, 3 | 8);
            w.func_184133_a(player, pos, SoundEvents.field_187630_M,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            event.setFilledBucket(new ItemStack(Items.field_151131_as));
            // ALLOW together with the filled bucket hands the item swap back to the event's
            // caller.
            event.setResult(Event.Result.ALLOW);
        }
        else if (empty.func_77973_b() == Items.field_151131_as && kept)
        {
            // Pouring into a block that already keeps water changes nothing,
            // but the bucket still comes back empty.
            w.func_184133_a(player, pos, SoundEvents.field_187624_K,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            event.setFilledBucket(new ItemStack(Items.field_151133_ar));
            event.setResult(Event.Result.ALLOW);
        }
        else if (empty.func_77973_b() == Items.field_151131_as
                && !w.field_73011_w.func_177500_n()
                && Backend.INSTANCE.canHoldWater(s, w, pos))
        {
            if (!WaterloggingEvent.fill(w, pos, s, WaterloggingEvent.Cause.BUCKET, player))
            {
                event.setCanceled(true);
                return;
            }
            if (!w.field_72995_K)
                Backend.INSTANCE.setWater(w, pos, true, 3 | 8);
            w.func_184133_a(player, pos, SoundEvents.field_187624_K,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            event.setFilledBucket(new ItemStack(Items.field_151133_ar));
            event.setResult(Event.Result.ALLOW);
        }
    }

    /** The first block along the player's look, within reach and not past the hit, that keeps water. */
    static @Nullable BlockPos keptOnRay(World w, @Nullable EntityPlayer player,
            @Nullable RayTraceResult hit)
    {
        // Without a player there is no ray to follow.
        if (player == null)
            return null;
        // The ray starts at the player's eye height.
        Vec3d from = new Vec3d(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v);
        float yaw = MathHelper.func_76134_b(-player.field_70177_z * 0.017453292F - (float) Math.PI);
        float dyaw = MathHelper.func_76126_a(-player.field_70177_z * 0.017453292F - (float) Math.PI);
        float pitch = -MathHelper.func_76134_b(-player.field_70125_A * 0.017453292F);
        float dy = MathHelper.func_76126_a(-player.field_70125_A * 0.017453292F);
        // Yaw and pitch in degrees become a unit look vector: yaw 0 and pitch 0 give (0, 0, 1),
        // pitch -90 gives (0, 1, 0) and yaw 90 gives (-1, 0, 0).
        Vec3d look = new Vec3d(dyaw * pitch, dy, yaw * pitch);
        // The search length starts from the player's reach attribute.
        double range = player.func_110148_a(EntityPlayer.REACH_DISTANCE).func_111126_e();
        // a block hit ends the search just past the hit point
        if (hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK)
            range = Math.min(range, hit.field_72307_f.func_72438_d(from) + 0.01);

        BlockPos last = null;
        // Samples every 0.05 along the ray, about 100 samples for a reach of 5, so the first match
        // is the nearest kept block; the last check skips a block the previous sample already
        // tested.
        for (double d = 0.0; d <= range; d += 0.05)
        {
            BlockPos p = new BlockPos(from.field_72450_a + look.field_72450_a * d, from.field_72448_b + look.field_72448_b * d, from.field_72449_c + look.field_72449_c * d);
            if (p.equals(last))
                continue;
            last = p;
            if (Holders.holds(w.func_180495_p(p).func_177230_c()) && BuiltinWater.kept(w, p))
                return p;
        }
        return null;
    }

    // -- Dispensers: an empty bucket drains kept water, a water bucket fills
    //    a block that can hold water. --

    static void registerDispense()
    {
        // The current behaviors are read before being replaced, so each wrapper keeps the one it
        // replaces as its fallback.
        IBehaviorDispenseItem bucket = BlockDispenser.field_149943_a
                .func_82594_a(Items.field_151133_ar);
        IBehaviorDispenseItem water = BlockDispenser.field_149943_a
                .func_82594_a(Items.field_151131_as);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151133_ar, new Dispense(bucket, false));
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151131_as, new Dispense(water, true));
    }

    /**
     * Wraps a prior dispense behavior and acts only on a holder block in front of the dispenser
     * while built-in water is active; water selects the water-bucket role.
     */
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
        public ItemStack func_82482_a(IBlockSource source, ItemStack stack)
        {
            World w = source.func_82618_k();
            // The target is the block one step from the dispenser in the direction of its facing
            // property.
            BlockPos pos = source.func_180699_d().func_177972_a(source.func_189992_e()
                    .func_177229_b(BlockDispenser.field_176441_a));
            IBlockState s = w.func_180495_p(pos);
            if (BuiltinWater.active() && Holders.holds(s.func_177230_c()))
            {
                boolean kept = BuiltinWater.kept(w, pos);
                // When draining uses the last bucket, the water bucket takes its place in the
                // slot; otherwise it goes into the dispenser's inventory, and if adding there
                // returns a negative value it is dispensed out instead.
                if (!water && kept && bucketable(s))
                {
                    // A vetoed drain returns the stack as it was, so nothing is dispensed and the
                    // fallback is not used.
                    if (!WaterloggingEvent.drain(w, pos, s, WaterloggingEvent.Cause.DISPENSER, null))
                        return stack;
                    Backend.INSTANCE.setWater(w, pos, false, 3 | 8);
                    effects(source);
                    stack.func_190918_g(1);
                    if (stack.func_190926_b())
                        return new ItemStack(Items.field_151131_as);
                    if (((TileEntityDispenser) source.func_150835_j())
                            .func_146019_a(new ItemStack(Items.field_151131_as)) < 0)
                        new BehaviorDefaultDispenseItem().func_82482_a(source, new ItemStack(Items.field_151131_as));
                    return stack;
                }
                // A vetoed fill also returns the stack unchanged, while a successful one turns the
                // water bucket into an empty bucket.
                if (water && !kept && !w.field_73011_w.func_177500_n()
                        && Backend.INSTANCE.canHoldWater(s, w, pos))
                {
                    if (!WaterloggingEvent.fill(w, pos, s, WaterloggingEvent.Cause.DISPENSER, null))
                        return stack;
                    Backend.INSTANCE.setWater(w, pos, true, 3 | 8);
                    w.func_184133_a(null, pos, SoundEvents.field_187624_K,
                            SoundCategory.BLOCKS, 1.0F, 1.0F);
                    effects(source);
                    return new ItemStack(Items.field_151133_ar);
                }
                // a water bucket meeting a block that already keeps water:
                // the bucket empties without changing the block
                if (water && kept && !w.field_73011_w.func_177500_n())
                {
                    w.func_184133_a(null, pos, SoundEvents.field_187624_K,
                            SoundCategory.BLOCKS, 1.0F, 1.0F);
                    effects(source);
                    return new ItemStack(Items.field_151133_ar);
                }
            }
            // Everything not handled above goes to the replaced behavior, including inactive
            // built-in water, non-holder blocks and kept water that cannot be bucketed.
            return before.func_82482_a(source, stack);
        }

        /**
         * Plays two world events at the dispenser's position, the second with the facing's index
         * as its data.
         */
        private static void effects(IBlockSource source)
        {
            source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
            source.func_82618_k().func_175718_b(2000, source.func_180699_d(),
                    source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a).func_176745_a());
        }
    }

    /** Blocks that don't require water can always be bucketed; of those that do, only bubble columns. */
    static boolean bucketable(IBlockState s)
    {
        if (!Holders.required(s))
            return true;
        ResourceLocation name = s.func_177230_c().getRegistryName();
        // A block with no registry name is not bucketable; only the name's path is compared, so
        // bubble_column in any namespace matches.
        return name != null && "bubble_column"
                .equals(name.func_110623_a());
    }

    /**
     * Holds the single BuiltinWater shared by the event handler and every dispense wrapper; by
     * Java's class-loading rules it is created when Backend is first used.
     */
    static final class Backend
    {
        static final BuiltinWater INSTANCE = new BuiltinWater();
    }
}
