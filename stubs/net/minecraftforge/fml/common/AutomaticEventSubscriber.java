// Stand-in for net.minecraftforge.fml.common.AutomaticEventSubscriber (Forge): registers @Mod.EventBusSubscriber classes
// on the event bus. The classes come from the caller's scan of the mod (Forge reads them from its ASM data table).
package net.minecraftforge.fml.common;

import java.util.Arrays;
import java.util.Collection;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.relauncher.Side;

public class AutomaticEventSubscriber {
    // For the start: registers each class that carries @Mod.EventBusSubscriber for this mod (or no mod id) and this side.
    public static void inject(ModContainer mod, Collection<Class<?>> classes, Side side) {
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(side)) continue;
            if (!sub.modid().isEmpty() && mod != null && !sub.modid().equals(mod.getModId())) continue;
            MinecraftForge.EVENT_BUS.register(c);
        }
    }
}
