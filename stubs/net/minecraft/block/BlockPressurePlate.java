// Stand-in for net.minecraft.block.BlockPressurePlate (net.minecraft): an on/off pressure plate sensitive to everything or to mobs.
package net.minecraft.block;

import java.util.List;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockPressurePlate extends BlockBasePressurePlate {
    public static final PropertyBool field_176580_a = PropertyBool.func_177716_a("powered");
    private final Sensitivity sensitivity;

    protected BlockPressurePlate(Material material, Sensitivity sensitivity) {
        super(material);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(field_176580_a, false));
        this.sensitivity = sensitivity;
    }

    @Override
    protected int func_176576_e(IBlockState state) {
        return state.func_177229_b(field_176580_a) ? 15 : 0;
    }

    @Override
    protected IBlockState func_176575_a(IBlockState state, int power) {
        return state.func_177226_a(field_176580_a, power > 0);
    }

    @Override
    protected void func_185507_b(World world, BlockPos pos) {
        String kind = field_149764_J == Material.field_151575_d ? "wood_pressureplate" : "stone_pressureplate";
        world.func_184133_a(null, pos, net.minecraft.init.SoundEvents.func_187510_a("block." + kind + ".click_on"), SoundCategory.BLOCKS,
                0.3F, field_149764_J == Material.field_151575_d ? 0.8F : 0.6F);
    }

    @Override
    protected void func_185508_c(World world, BlockPos pos) {
        String kind = field_149764_J == Material.field_151575_d ? "wood_pressureplate" : "stone_pressureplate";
        world.func_184133_a(null, pos, net.minecraft.init.SoundEvents.func_187510_a("block." + kind + ".click_off"), SoundCategory.BLOCKS,
                0.3F, field_149764_J == Material.field_151575_d ? 0.7F : 0.5F);
    }

    // 15 when any (or any living) entity is on the plate.
    @Override
    protected int func_180669_e(World world, BlockPos pos) {
        AxisAlignedBB box = field_185511_c.func_186670_a(pos);
        // Counts every entity in the box, unlike Minecraft, which skips those whose
        // doesEntityNotTriggerPressurePlate is true, such as spectator players.
        List<? extends Entity> list = sensitivity == Sensitivity.EVERYTHING
                ? world.func_72839_b(null, box) : world.func_72872_a(EntityLivingBase.class, box);
        return list.isEmpty() ? 0 : 15;
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176580_a, meta == 1);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176580_a) ? 1 : 0;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176580_a);
    }

    public enum Sensitivity {
        EVERYTHING,
        MOBS;
    }
}
