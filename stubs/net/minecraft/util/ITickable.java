// Stand-in for net.minecraft.util.ITickable (Minecraft): something updated once per tick.
package net.minecraft.util;

public interface ITickable {
    void func_73660_a();
}
