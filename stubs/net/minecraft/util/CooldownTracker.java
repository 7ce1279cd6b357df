// Stand-in for net.minecraft.util.CooldownTracker (Minecraft): per-item use cooldowns counted in ticks.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.util.math.MathHelper;

public class CooldownTracker {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int ticks;

    public boolean func_185141_a(Item item) {
        return func_185143_a(item, 0.0F) > 0.0F;
    }

    // The part of the cooldown still left, 1 just after it started and 0 when over.
    public float func_185143_a(Item item, float partialTicks) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = (float) (c[1] - c[0]);
        float left = (float) c[1] - ((float) ticks + partialTicks);
        return MathHelper.func_76131_a(left / total, 0.0F, 1.0F);
    }

    public void func_185144_a() {
        ++ticks;
        for (Iterator<int[]> it = cooldowns.values().iterator(); it.hasNext(); ) {
            // No notifyOnRemove call here, nor notifyOnSet when a cooldown starts, unlike the real
            // tracker, whose server subclass syncs cooldowns through them.
            if (it.next()[1] <= ticks) it.remove();
        }
    }

    public void func_185145_a(Item item, int duration) {
        cooldowns.put(item, new int[] { ticks, ticks + duration });
    }
}
