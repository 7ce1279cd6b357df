// Stand-in for net.minecraft.block.BlockRedFlower (net.minecraft): the red flowers (red_flower).
package net.minecraft.block;

public class BlockRedFlower extends BlockFlower {
    @Override
    public EnumFlowerColor func_176495_j() {
        return EnumFlowerColor.RED;
    }
}
