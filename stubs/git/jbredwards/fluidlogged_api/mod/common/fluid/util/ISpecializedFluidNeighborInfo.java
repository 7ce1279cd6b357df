// Stand-in for git.jbredwards.fluidlogged_api.mod.common.fluid.util.ISpecializedFluidNeighborInfo (Fluidlogged API): named only by a transformer target; no members are called.
package git.jbredwards.fluidlogged_api.mod.common.fluid.util;

public interface ISpecializedFluidNeighborInfo {
    class Vanilla implements ISpecializedFluidNeighborInfo {
    }
}
