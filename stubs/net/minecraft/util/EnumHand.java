// Stand-in for net.minecraft.util.EnumHand (Minecraft): main or off hand.
package net.minecraft.util;

public enum EnumHand {
    MAIN_HAND,
    OFF_HAND
}
