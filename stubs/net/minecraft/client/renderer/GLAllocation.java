// Stand-in for net.minecraft.client.renderer.GLAllocation (net.minecraft): hands out display list ids.
package net.minecraft.client.renderer;

public class GLAllocation {
    private static int next = 1;

    /**
     * Counts up from 1 instead of calling glGenLists.
     */
    public static synchronized int func_74526_a(int range) {
        int first = next;
        next += range;
        return first;
    }
}
