// Stand-in for net.minecraft.tileentity.TileEntityDropper (net.minecraft): a dispenser that only drops.
package net.minecraft.tileentity;

public class TileEntityDropper extends TileEntityDispenser {
    @Override
    public String func_70005_c_() {
        return func_145818_k_() ? field_190577_o : "container.dropper";
    }

    @Override
    public String func_174875_k() {
        return "minecraft:dropper";
    }
}
