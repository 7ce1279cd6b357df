package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.launchwrapper.LaunchClassLoader;
import standin.Start;

/**
 * The client classes the look's sky and loading hooks go into take their patches as the game loads them:
 * sunrise colour (P24), entity distance (P71), world-loading wait (P100).
 */
class SkyAndLoadingPatchesTest {

    @Test
    void theClientClassesTakeTheirPatches() throws Exception {
        LaunchClassLoader loader = Start.prepare();
        for (String name : new String[] {"net.minecraft.client.renderer.EntityRenderer", "net.minecraft.client.renderer.RenderGlobal",
                "net.minecraft.client.Minecraft"}) {
            Class.forName(name, false, loader);
        }
        Class<?> asm = Class.forName("com.midezo.backportcore.asm.Asm", true, loader);
        java.lang.reflect.Method state = asm.getDeclaredMethod("state", String.class);
        state.setAccessible(true);
        for (String patch : new String[] {"P24", "P71", "P100"}) {
            assertEquals("applied", state.invoke(null, patch), patch);
        }
    }
}
