// Stand-in for git.jbredwards.fluidlogged_api.mod.asm.iface.IHardcodedCapability (Fluidlogged API): a chunk holding its fluid-state capability directly.
package git.jbredwards.fluidlogged_api.mod.asm.iface;

import git.jbredwards.fluidlogged_api.api.capability.IFluidStateCapability;

public interface IHardcodedCapability {
    IFluidStateCapability getFluidStateCapability();

    void setFluidStateCapability(IFluidStateCapability capability);
}
