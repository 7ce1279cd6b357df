// Stand-in for net.minecraft.util.EnumHandSide (Minecraft): left or right hand side.
package net.minecraft.util;

public enum EnumHandSide {
    LEFT,
    RIGHT;

    public EnumHandSide func_188468_a() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
