// Stand-in for net.minecraft.entity.MoverType (net.minecraft): what moved an entity.
package net.minecraft.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
