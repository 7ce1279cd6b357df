// Stand-in for net.minecraft.item.ItemBlock (net.minecraft): the item that places its block.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    public Block func_179223_d() {
        return field_150939_a;
    }

    // Places the block next to (or into a replaceable) clicked block and uses up one item.
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState clicked = world.func_180495_p(pos);
        if (!clicked.func_177230_c().func_176200_f(world, pos)) pos = pos.func_177972_a(facing);
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || !player.func_175151_a(pos, facing, stack)) return EnumActionResult.FAIL;
        // Minecraft's check here (World.mayPlace) also refuses a spot where the new block's box
        // would hold an entity, and asks the block about the clicked side; this stub checks only
        // that the spot is replaceable and the block can stand there.
        if (!world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos) || !field_150939_a.func_176196_c(world, pos)) {
            return EnumActionResult.FAIL;
        }
        int meta = func_77647_b(stack.func_77960_j());
        IBlockState state = field_150939_a.getStateForPlacement(world, pos, facing, hitX, hitY, hitZ, meta, player, hand);
        if (placeBlockAt(stack, player, world, pos, facing, hitX, hitY, hitZ, state)) {
            IBlockState placed = world.func_180495_p(pos);
            SoundType sound = placed.func_177230_c().getSoundType(placed, world, pos, player);
            world.func_184133_a(player, pos, sound.func_185841_e(), SoundCategory.BLOCKS,
                    (sound.func_185843_a() + 1.0F) / 2.0F, sound.func_185847_b() * 0.8F);
            stack.func_190918_g(1);
        }
        return EnumActionResult.SUCCESS;
    }

    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, BlockPos pos, EnumFacing side,
            float hitX, float hitY, float hitZ, IBlockState newState) {
        if (!world.func_180501_a(pos, newState, 11)) return false;
        if (world.func_180495_p(pos).func_177230_c() == field_150939_a) {
            // After copying the tag, Minecraft also calls the block's onBlockPlacedBy hook; this
            // stub does not call it.
            func_179224_a(world, player, pos, stack);
        }
        return true;
    }

    // Copies the stack's BlockEntityTag onto the tile entity at pos; true when it did.
    public static boolean func_179224_a(World world, @Nullable EntityPlayer player, BlockPos pos, ItemStack stack) {
        // Minecraft first returns false when the world has no server; this stub has no such check.
        NBTTagCompound tag = stack.func_179543_a("BlockEntityTag");
        if (tag == null) return false;
        TileEntity tile = world.func_175625_s(pos);
        if (tile == null) return false;
        if (!world.field_72995_K && tile.func_183000_F() && (player == null || !player.func_189808_dh())) return false;
        NBTTagCompound current = tile.func_189515_b(new NBTTagCompound());
        NBTTagCompound before = current.func_74737_b();
        current.func_179237_a(tag);
        current.func_74768_a("x", pos.func_177958_n());
        current.func_74768_a("y", pos.func_177956_o());
        current.func_74768_a("z", pos.func_177952_p());
        if (current.equals(before)) return false;
        tile.func_145839_a(current);
        tile.func_70296_d();
        return true;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a();
    }

    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }

    @Override
    @Nullable
    public CreativeTabs func_77640_w() {
        return field_150939_a.func_149708_J();
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (func_194125_a(tab)) field_150939_a.func_149666_a(tab, items);
    }
}
