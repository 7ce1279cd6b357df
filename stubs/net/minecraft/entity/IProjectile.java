// Stand-in for net.minecraft.entity.IProjectile (net.minecraft): something that can be shot.
package net.minecraft.entity;

/**
 * Vanilla declares a shoot method here, and this stub declares none.
 */
public interface IProjectile {
}
