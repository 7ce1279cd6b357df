// Stand-in for git.jbredwards.fluidlogged_api.api.capability.IFluidStateCapability (Fluidlogged API): a chunk's fluid states, saved as NBT.
package git.jbredwards.fluidlogged_api.api.capability;

import net.minecraft.nbt.NBTBase;
import net.minecraftforge.common.util.INBTSerializable;

public interface IFluidStateCapability extends INBTSerializable<NBTBase> {
    // The container that holds the fluid states at this height.
    IFluidStateContainer getContainer(int y);
}
