// Stand-in for net.minecraftforge.fluids.FluidRegistry (Forge): fluids by name, with vanilla water and lava.
package net.minecraftforge.fluids;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

public class FluidRegistry {
    private static final Map<String, Fluid> fluids = new LinkedHashMap<>();

    /**
     * WATER and LAVA get no block here, so getBlock() gives null, unlike Forge, which sets them to
     * the vanilla blocks.
     */
    public static final Fluid WATER = new Fluid("water", new ResourceLocation("blocks/water_still"),
            new ResourceLocation("blocks/water_flow"));
    public static final Fluid LAVA = new Fluid("lava", new ResourceLocation("blocks/lava_still"),
            new ResourceLocation("blocks/lava_flow"));

    static {
        registerFluid(WATER);
        registerFluid(LAVA);
    }

    // False when a fluid of that name is already registered.
    public static synchronized boolean registerFluid(Fluid fluid) {
        if (fluids.containsKey(fluid.getName())) return false;
        fluids.put(fluid.getName(), fluid);
        return true;
    }

    public static synchronized Fluid getFluid(String fluidName) {
        return fluids.get(fluidName);
    }

    // Vanilla water and lava blocks (still and flowing), else the fluid whose block it is, else null.
    public static synchronized Fluid lookupFluidForBlock(Block block) {
        ResourceLocation id = block == null ? null : block.getRegistryName();
        if (id != null && id.func_110624_b().equals("minecraft")) {
            String path = id.func_110623_a();
            if (path.equals("water") || path.equals("flowing_water")) return WATER;
            if (path.equals("lava") || path.equals("flowing_lava")) return LAVA;
        }
        for (Fluid f : fluids.values()) {
            if (f.getBlock() == block && block != null) return f;
        }
        return null;
    }
}
