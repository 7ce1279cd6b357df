/*
 * Loads three game classes through the LaunchClassLoader from Start.prepare and runs their bytes
 * through every registered transformer. It then finds each call into the mod's package and looks
 * it up with a public method lookup. Finally it asks the mod's Asm class, by reflection, for the
 * state of three patches. A hook that is missing, renamed or not public makes the lookup throw, so
 * the test fails here instead of at the game's first call.
 */
package com.midezo.backportcore.presentation.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.LaunchClassLoader;
import standin.Start;

/**
 * The client classes the look's sky and loading hooks go into take their patches as the game loads them:
 * sunrise colour (P24), entity distance (P71), world-loading wait (P100); and each hook the patched classes call
 * resolves, as the game would resolve it on the first call.
 */
class SkyAndLoadingPatchesTest {

    @Test
    void theClientClassesTakeTheirPatches() throws Exception {
        LaunchClassLoader loader = Start.prepare();
        for (String name : new String[] {"net.minecraft.client.renderer.EntityRenderer", "net.minecraft.client.renderer.RenderGlobal",
                "net.minecraft.client.Minecraft"}) {
            // initialize false loads the class through the loader without running its static
            // initialisers.
            Class.forName(name, false, loader);
            byte[] bytes = loader.getClassBytes(name);
            // Transformers run in the loader's order, each on the previous one's output, as during
            // class loading.
            for (IClassTransformer t : loader.getTransformers()) {
                bytes = t.transform(name, name, bytes);
            }
            ClassNode node = new ClassNode();
            // Flag 0 keeps every instruction in the tree, so no call is skipped.
            new ClassReader(bytes).accept(node, 0);
            for (MethodNode m : node.methods) {
                for (AbstractInsnNode i : m.instructions) {
                    // Only calls owned by the mod's package are checked, and the game's own calls
                    // are left alone.
                    if (i instanceof MethodInsnNode && ((MethodInsnNode) i).owner.startsWith("com/midezo/backportcore/")) {
                        MethodInsnNode hook = (MethodInsnNode) i;
                        // Resolved through the same loader the patched class would use, so the
                        // lookup sees the same hook class.
                        Class<?> owner = Class.forName(hook.owner.replace('/', '.'), false, loader);
                        // The descriptor's parameter and return types are resolved through that
                        // loader too, so the types match the hook's.
                        MethodType type = MethodType.fromMethodDescriptorString(hook.desc, loader);
                        if (hook.getOpcode() == Opcodes.INVOKESTATIC) {
                            // publicLookup finds only public members of public classes, so a hook
                            // that is not public fails here.
                            MethodHandles.publicLookup().findStatic(owner, hook.name, type);
                        } else {
                            MethodHandles.publicLookup().findVirtual(owner, hook.name, type);
                        }
                    }
                }
            }
        }
        Class<?> asm = Class.forName("com.midezo.backportcore.asm.Asm", true, loader);
        java.lang.reflect.Method state = asm.getDeclaredMethod("state", String.class);
        // state is not public, so access is forced before invoke.
        state.setAccessible(true);
        for (String patch : new String[] {"P24", "P71", "P100"}) {
            // Each patch id must report "applied", and the id is used as the failure message.
            assertEquals("applied", state.invoke(null, patch), patch);
        }
    }
}
