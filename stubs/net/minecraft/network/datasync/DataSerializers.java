// Stand-in for net.minecraft.network.datasync.DataSerializers (net.minecraft): the data value kinds.
package net.minecraft.network.datasync;

import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

/**
 * None of these is registered with an id here, unlike Minecraft's class, which registers each.
 */
public class DataSerializers {
    public static final DataSerializer<Byte> field_187191_a = new DataSerializer<Byte>() {};
    public static final DataSerializer<Integer> field_187192_b = new DataSerializer<Integer>() {};
    public static final DataSerializer<Float> field_187193_c = new DataSerializer<Float>() {};
    public static final DataSerializer<String> field_187194_d = new DataSerializer<String>() {};
    public static final DataSerializer<ItemStack> field_187196_f = new DataSerializer<ItemStack>() {
        @Override
        public ItemStack func_192717_a(ItemStack value) {
            return value.func_77946_l();
        }
    };
    public static final DataSerializer<Boolean> field_187198_h = new DataSerializer<Boolean>() {};
    public static final DataSerializer<BlockPos> field_187200_j = new DataSerializer<BlockPos>() {};
}
