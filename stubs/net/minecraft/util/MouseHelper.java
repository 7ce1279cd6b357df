// Stand-in for net.minecraft.util.MouseHelper (Minecraft): grabs the LWJGL mouse and reads its movement.
package net.minecraft.util;

import org.lwjgl.input.Mouse;

public class MouseHelper {
    public int field_74377_a;
    public int field_74375_b;

    public void func_74372_a() {
        if (Mouse.isCreated()) Mouse.setGrabbed(true);
        field_74377_a = 0;
        field_74375_b = 0;
    }

    public void func_74373_b() {
        // Only releases the grab, unlike Minecraft, which first moves the cursor to the centre of
        // the display.
        if (Mouse.isCreated()) Mouse.setGrabbed(false);
    }

    public void func_74374_c() {
        field_74377_a = Mouse.isCreated() ? Mouse.getDX() : 0;
        field_74375_b = Mouse.isCreated() ? Mouse.getDY() : 0;
    }
}
