/*
 * Spawns the campfire's client-side smoke. tick runs per block with its state and cooking items:
 * it sometimes sends up big puffs and gives each occupied slot a small plume above it. dowse is
 * fed by a PacketCampfireDowse and sends up twenty big puffs with plain wisps at the message's
 * position, in the client's current world. Both go through smoke, which builds a
 * ParticleCampfireSmoke from a random sprite in CampfireClient.SMOKE.
 */
package com.midezo.backportcore.shared.campfire.client;

import com.midezo.backportcore.shared.campfire.BlockCampfire;
import com.midezo.backportcore.shared.campfire.PacketCampfireDowse;
import com.midezo.backportcore.shared.campfire.TileEntityCampfire;

import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The campfire's smoke: the ambient column, the smoke of cooking items and the burst when the fire
 * is dowsed.
 */
@SideOnly(Side.CLIENT)
public final class CampfireParticles
{
    /** Offset of the cooking slots from the block centre along both axes. */
    private static final double SPOT = 5.0 / 16.0;

    private CampfireParticles()
    {
    }

    /**
     * The per-block ambient tick.
     */
    public static void tick(World world, BlockPos pos, IBlockState state, NonNullList<ItemStack> items)
    {
        Random rand = world.field_73012_v;
        boolean signal = state.func_177229_b(BlockCampfire.SIGNAL_FIRE).booleanValue();

        // Occasionally two or three big puffs.
        if (rand.nextFloat() < 0.11F)
        {
            // The bound is redrawn on every check, but it is always 2 or 3. So the loop always
            // runs twice, and runs a third time only when the draw at i = 2 gives 3.
            for (int i = 0; i < rand.nextInt(2) + 2; ++i)
            {
                smoke(world, pos, signal, false);
            }
        }

        // Each cooking item smokes on its own.
        EnumFacing facing = state.func_177229_b(BlockCampfire.FACING);
        for (int i = 0; i < items.size(); ++i)
        {
            // Empty slots are skipped, and an occupied slot smokes on only about one call in five.
            if (items.get(i).func_190926_b() || rand.nextFloat() >= 0.2F)
            {
                continue;
            }
            EnumFacing side = TileEntityCampfire.slotDirection(facing, i);
            EnumFacing across = side.func_176746_e();
            // The point moves SPOT against the slot's side and SPOT along the across direction.
            // For a side stepping -1 on z and an across direction stepping +1 on x, the plume sits
            // at x = 0.8125 and z = 0.8125 within the block, at half height.
            double x = pos.func_177958_n() + 0.5 - side.func_82601_c() * SPOT + across.func_82601_c() * SPOT;
            double y = pos.func_177956_o() + 0.5;
            double z = pos.func_177952_p() + 0.5 - side.func_82599_e() * SPOT + across.func_82599_e() * SPOT;
            for (int k = 0; k < 4; ++k)
            {
                world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, y, z, 0.0D, 0.0005D, 0.0D, new int[0]);
            }
        }
    }

    /** The dowsing message: twenty smoke puffs, each with a wisp. */
    public static void dowse(PacketCampfireDowse message)
    {
        World world = Minecraft.func_71410_x().field_71441_e;
        // Returns when the client has no world loaded, since the puffs need one to spawn in.
        if (world == null)
        {
            return;
        }
        for (int i = 0; i < 20; ++i)
        {
            smoke(world, message.pos(), message.signal(), true);
        }
    }

    /**
     * One big puff, skipped while its sprite is not stitched, optionally with a plain smoke wisp.
     */
    static void smoke(World world, BlockPos pos, boolean signal, boolean wisps)
    {
        Random rand = world.field_73012_v;
        // An entry is null until a stitch has filled it, and the big puff is then skipped.
        TextureAtlasSprite sprite = CampfireClient.SMOKE[rand.nextInt(CampfireClient.SMOKE.length)];
        if (sprite != null)
        {
            // x and z each land within a third of a block of the centre, 0.5 ± [0, 1/3). y adds
            // two random values, so it falls 0 to 2 blocks above the block's base.
            double x = pos.func_177958_n() + 0.5D + rand.nextDouble() / 3.0D * (rand.nextBoolean() ? 1 : -1);
            double y = pos.func_177956_o() + rand.nextDouble() + rand.nextDouble();
            double z = pos.func_177952_p() + 0.5D + rand.nextDouble() / 3.0D * (rand.nextBoolean() ? 1 : -1);
            Minecraft.func_71410_x().field_71452_i.func_78873_a(
                    new ParticleCampfireSmoke(world, x, y, z, 0.0D, 0.07D, 0.0D, signal, sprite));
        }
        // Wisps don't depend on the sprite, so a dowse still shows plain smoke while SMOKE is
        // unfilled.
        if (wisps)
        {
            // The wisp offset is 0.25 plus or minus up to 0.5, so x and z fall between -0.25 and
            // 0.75 of the block, 0.4 above its base.
            world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL,
                    pos.func_177958_n() + 0.25D + rand.nextDouble() / 2.0D * (rand.nextBoolean() ? 1 : -1),
                    pos.func_177956_o() + 0.4D,
                    pos.func_177952_p() + 0.25D + rand.nextDouble() / 2.0D * (rand.nextBoolean() ? 1 : -1), 0.0D, 0.005D, 0.0D, new int[0]);
        }
    }
}
