/*
 * Lets PresentationHooks.weatherRadius change how far out EntityRenderer.renderRainSnow draws rain
 * and snow columns. transform looks for exactly one ICONST_5 and one BIPUSH 10, each immediately
 * stored into a local, and both stored into the same local slot. When that holds, a call to the
 * hook is inserted after each constant, so both values pass through it before they are stored. Any
 * other shape leaves the class unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P27 - the radius of renderRainSnow's weather columns goes through
 * PresentationHooks.weatherRadius: both the 5 and the 10 stored as the
 * radius are passed through the hook.
 */
public final class WeatherRadiusTransformer implements IClassTransformer
{
    /**
     * Patch id used in the skip and applied reports for this rewrite.
     */
    static final String PATCH = "P27";

    private static final String WHAT = "weather effect radius (EntityRenderer.renderRainSnow)";
    private static final String TARGET = "net.minecraft.client.renderer.EntityRenderer";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        // renderRainSnow is looked up under either of its two names with the (F)V descriptor.
        final MethodNode rain = Asm.method(node, "renderRainSnow", "func_78474_d", "(F)V");

        if (rain == null)
        {
            Asm.skipped(PATCH, WHAT, "renderRainSnow(F)V not found");
            return basicClass;
        }

        // a 5 and a 10 each stored straight into a local; both must target the same slot
        final List<AbstractInsnNode> five = new ArrayList<AbstractInsnNode>();
        // Each list keeps the constant instruction itself, so the store is always reachable as its
        // next instruction.
        final List<AbstractInsnNode> ten = new ArrayList<AbstractInsnNode>();

        for (final AbstractInsnNode constant : rain.instructions.toArray())
        {
            // Each instruction is treated as a possible constant and its next instruction as a
            // possible store; only constant-then-ISTORE pairs are kept.
            final AbstractInsnNode store = constant.getNext();

            // A constant used in any other way, e.g. iconst_5 fed into an add, is skipped here.
            if (store == null || store.getOpcode() != Opcodes.ISTORE) continue;

            if (constant.getOpcode() == Opcodes.ICONST_5) five.add(constant);
            else if (constant.getOpcode() == Opcodes.BIPUSH && ((IntInsnNode) constant).operand == 10)
                ten.add(constant);
        }

        // The casts to VarInsnNode hold because each collected constant's next instruction was
        // confirmed to be an ISTORE. The matching slot ties the 5 and the 10 to the same radius
        // variable.
        if (five.size() != 1 || ten.size() != 1
                || ((VarInsnNode) five.get(0).getNext()).var != ((VarInsnNode) ten.get(0).getNext()).var)
        {
            // The slot mismatch falls under the same message, so counts of 1 and 1 in the log mean
            // the two stores targeted different locals.
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + five.size() + " fives, " + ten.size() + " tens)");
            return basicClass;
        }

        // each constant is passed through the hook before it is stored
        for (final AbstractInsnNode anchor : new AbstractInsnNode[] { five.get(0), ten.get(0) })
            rain.instructions.insert(anchor, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "weatherRadius", "(I)I", false));

        // Reached only after both hook calls have been inserted.
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
