// Stand-in for net.minecraft.util.EnumActionResult (Minecraft): the outcome of a use action.
package net.minecraft.util;

public enum EnumActionResult {
    SUCCESS,
    PASS,
    FAIL
}
