// Stand-in for net.minecraftforge.fluids.FluidStack (Forge): an amount of a fluid, in millibuckets.
package net.minecraftforge.fluids;

public class FluidStack {
    public int amount;
    private final Fluid fluid;

    public FluidStack(Fluid fluid, int amount) {
        // Forge rejects null or unregistered fluids; this stub does not.
        this.fluid = fluid;
        this.amount = amount;
    }

    public final Fluid getFluid() {
        return fluid;
    }
}
