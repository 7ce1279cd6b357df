// Stand-in for net.minecraft.util.datafix.FixTypes (Minecraft): the kinds of saved data.
package net.minecraft.util.datafix;

public enum FixTypes implements IFixType {
    LEVEL, PLAYER, CHUNK, BLOCK_ENTITY, ENTITY, ITEM_INSTANCE, OPTIONS, STRUCTURE
}
