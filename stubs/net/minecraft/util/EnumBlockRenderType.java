// Stand-in for net.minecraft.util.EnumBlockRenderType (Minecraft): how a block is drawn.
package net.minecraft.util;

public enum EnumBlockRenderType {
    INVISIBLE,
    LIQUID,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
