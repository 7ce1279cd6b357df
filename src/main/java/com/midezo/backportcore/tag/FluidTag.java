/*
 * Builds fluid tags from Forge fluid registry names and tests stacks and block states by the fluid
 * they map to.
 */
package com.midezo.backportcore.tag;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** Tag over {@link Fluid}. */
public final class FluidTag extends Tag<Fluid> {

	FluidTag(ResourceLocation id) {
		super(TagRegistry.FLUID, id);
	}

	public boolean contains(FluidStack stack) {
		return stack != null && contains(stack.getFluid());
	}

	public boolean contains(IBlockState state) {
		// A block state counts through the fluid Forge associates with its block; a null state is
		// false.
		return state != null && contains(FluidRegistry.lookupFluidForBlock(state.func_177230_c()));
	}

	/** Looks the fluid up by the entry id's path first, then by the full id. */
	@Override
	protected boolean add(TagEntry entry, Contents<Fluid> out) {
		// For "minecraft:water" the path "water" is tried first, then the full id; an id with no
		// colon gives index 0, so both lookups use the same string.
		String path = entry.id.substring(entry.id.indexOf(':') + 1);
		Fluid fluid = FluidRegistry.getFluid(path);
		if (fluid == null) {
			fluid = FluidRegistry.getFluid(entry.id);
		}
		if (fluid == null) {
			return false;
		}
		out.addWhole(fluid);
		return true;
	}
}
