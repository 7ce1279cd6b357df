/*
 * Wraps the sunrise colour result of WorldProvider.calcSunriseSunsetColors in two client rendering
 * methods, EntityRenderer.updateFogColor and RenderGlobal.renderSky. It does this through
 * Asm.wrapCalls with a sunriseColors hook that takes the float[] and a float. A static counter,
 * shared by every call, records how many of the two classes were patched, and success is reported
 * only when both are.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P24.
 *
 * <p>The {@code WorldProvider.calcSunriseSunsetColors} call in {@code
 * EntityRenderer.updateFogColor} and the one in {@code RenderGlobal.renderSky} are each wrapped
 * with {@code sunriseColors}. The patch counts as applied once both classes have been patched.
 */
public final class SunriseTransformer implements IClassTransformer
{
    static final String PATCH = "P24";
    private static final String WHAT = "sunrise color (EntityRenderer.updateFogColor, RenderGlobal.renderSky)";

    private static final String RENDERER = "net.minecraft.client.renderer.EntityRenderer";
    private static final String GLOBAL = "net.minecraft.client.renderer.RenderGlobal";

    private static int done;

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        boolean renderer = RENDERER.equals(transformedName);
        // && binds tighter than ||, so this reads as (neither target) or null bytes.
        if (!renderer && !GLOBAL.equals(transformedName) || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode method = renderer
                ? Asm.method(node, "updateFogColor", "func_78466_h", "(F)V")
                : Asm.method(node, "renderSky", "func_174976_a", "(FI)V");
        if (method == null)
        {
            Asm.skipped(PATCH, WHAT, (renderer ? "updateFogColor" : "renderSky") + " not found");
            return basicClass;
        }

        int swapped = Asm.wrapCalls(method, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/world/WorldProvider", "calcSunriseSunsetColors", "func_76560_a",
                "(FF)[F", "sunriseColors", "([FF)[F", 1);
        if (swapped != 1)
        {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + swapped + " calls in " + transformedName + ")");
            return basicClass;
        }

        done++;
        // If EntityRenderer is patched first, done becomes 1 and nothing is reported; RenderGlobal
        // then brings it to 2 and triggers the report. A class skipped above never increments the
        // counter.
        if (done == 2)
        {
            Asm.applied(PATCH, WHAT);
        }

        return Asm.write(node);
    }
}
