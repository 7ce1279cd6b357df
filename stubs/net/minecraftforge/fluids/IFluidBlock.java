// Stand-in for net.minecraftforge.fluids.IFluidBlock (Forge): a block that is a fluid.
package net.minecraftforge.fluids;

public interface IFluidBlock {
    Fluid getFluid();
}
