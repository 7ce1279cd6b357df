/*
 * Patches the client's main class as it loads: in the integrated-server launch method it passes
 * the single long constant 200 to Asm.wrapConstants with the name worldLoadWait and descriptor
 * (J)J, then logs the patch as applied. Any other class, or a method of unexpected shape, is
 * logged as skipped and returned unchanged.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class WorldLoadWaitTransformer implements IClassTransformer {

    static final String PATCH = "P100";
    private static final String WHAT = "world-loading frame rate (Minecraft.launchIntegratedServer)";
    private static final String TARGET = "net.minecraft.client.Minecraft";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Every other class, and a null byte array, passes through untouched.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        ClassNode cn = Asm.read(basicClass);
        MethodNode launch = Asm.method(cn, "launchIntegratedServer", "func_71371_a",
                "(Ljava/lang/String;Ljava/lang/String;Lnet/minecraft/world/WorldSettings;)V");
        if (launch == null) {
            Asm.skipped(PATCH, WHAT, "launchIntegratedServer not found");
            return basicClass;
        }
        // The rewrite runs only when exactly one 200L constant is present. Zero or several means
        // the body is not the expected one, so the class is left as loaded.
        int found = Asm.constants(launch, 200L).size();
        if (found != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + found + " constants 200L)");
            return basicClass;
        }
        Asm.wrapConstants(launch, 200L, "worldLoadWait", "(J)J");

        Asm.applied(PATCH, WHAT);
        // The class is written back only on this path. Each skip path returns the original array.
        return Asm.write(cn);
    }

}
