// Stand-in for the other mods' own starts (JEI, CraftTweaker, Dynamic Trees): run only when the start says that they are
// installed (-Dstandin.mods), on the classes found by the host's scan.
package standin;

import java.util.ArrayList;
import java.util.List;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.annotations.ZenRegister;
import com.ferreusveritas.dynamictrees.api.WorldGenRegistry;
import crafttweaker.mc1120.CraftTweaker;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JEIPlugin;
import mezz.jei.startup.JeiStarter;

final class OtherMods {
    private OtherMods() {}

    /** CraftTweaker's start: every @ZenRegister class becomes known to scripts. */
    static void registerZenClasses(List<Class<?>> classes) {
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(ZenRegister.class)) {
                CraftTweakerAPI.registerClass(c);
            }
        }
    }

    /** CraftTweaker at load complete: the late actions run in order. */
    static void applyLateActions() {
        CraftTweaker.applyLateActions();
    }

    /** Dynamic Trees after post-init: the biome database filled by the populators that mods registered. */
    static void populateTreeDatabase() {
        WorldGenRegistry.populateDataBase();
    }

    /** JEI's start on the client: each @JEIPlugin class made and handed to JEI. */
    static void startJei(List<Class<?>> classes) throws ReflectiveOperationException {
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(JEIPlugin.class) && IModPlugin.class.isAssignableFrom(c)) {
                plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            }
        }
        JeiStarter.start(plugins);
    }
}
