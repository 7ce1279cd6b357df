// Stand-in for net.minecraftforge.fml.common.AutomaticEventSubscriber (Forge): registers @Mod.EventBusSubscriber classes
// on the event bus. Forge reads them from its ASM data table; the start hands over the classes of its scan, which are
// put in such a table first.
package net.minecraftforge.fml.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.discovery.ASMDataTable;
import net.minecraftforge.fml.relauncher.Side;

public class AutomaticEventSubscriber {
    // For the start: the classes that carry @Mod.EventBusSubscriber go into a data table, then as in Forge.
    public static void inject(ModContainer mod, Collection<Class<?>> classes, Side side) {
        ASMDataTable data = new ASMDataTable();
        String annotation = Mod.EventBusSubscriber.class.getName();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) data.addASMData(annotation, c.getName(), c.getName(), Collections.emptyMap());
        }
        inject(mod, data, side);
    }

    // Registers each class annotated for this mod (or no mod id) and this side; classes that cannot load are left out.
    public static void inject(ModContainer mod, ASMDataTable data, Side side) {
        ClassLoader loader = Launch.classLoader != null ? Launch.classLoader : AutomaticEventSubscriber.class.getClassLoader();
        for (ASMDataTable.ASMData target : data.getAll(Mod.EventBusSubscriber.class.getName())) {
            Class<?> c;
            try {
                c = Class.forName(target.getClassName(), false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot load is skipped here, where Forge logs the error and stops
                // loading with an exception.
                continue;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(side)) continue;
            if (!sub.modid().isEmpty() && mod != null && !sub.modid().equals(mod.getModId())) continue;
            MinecraftForge.EVENT_BUS.register(c);
        }
    }
}
