// Stand-in for net.minecraft.entity.IEntityLivingData (net.minecraft): data shared by a spawned group.
package net.minecraft.entity;

public interface IEntityLivingData {
}
