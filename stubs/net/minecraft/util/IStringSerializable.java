// Stand-in for net.minecraft.util.IStringSerializable (Minecraft): something with a lowercase name.
package net.minecraft.util;

public interface IStringSerializable {
    String func_176610_l();
}
