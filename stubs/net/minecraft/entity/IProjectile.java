// Stand-in for net.minecraft.entity.IProjectile (net.minecraft): something that can be shot.
package net.minecraft.entity;

public interface IProjectile {
    void func_70186_c(double x, double y, double z, float velocity, float inaccuracy);
}
