// Stand-in for net.minecraft.block.BlockYellowFlower (net.minecraft): the yellow flowers (yellow_flower).
package net.minecraft.block;

public class BlockYellowFlower extends BlockFlower {
    @Override
    public EnumFlowerColor func_176495_j() {
        return EnumFlowerColor.YELLOW;
    }
}
