/*
 * Passes every read of this class's cloudTickCounter field in the two cloud render methods through
 * PresentationHooks.cloudTicks, leaving the rest of each method as it was. Each matching GETFIELD
 * gets a static call inserted right after it, so the hook receives the field's int and its result
 * is used in place of the field. The rewritten class is returned only when both methods exist and
 * at least two reads were rewired; otherwise the original bytes go back.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P25 — cloud drift by world time.
 *
 * <p>Every read of {@code cloudTickCounter} in {@code renderClouds} and
 * {@code renderCloudsFancy} is passed through {@code PresentationHooks.cloudTicks},
 * which decides the value the clouds drift by.</p>
 */
public final class CloudTimeTransformer implements IClassTransformer {

    static final String PATCH = "P25";
    private static final String WHAT = "cloud drift by world time (RenderGlobal.renderClouds, renderCloudsFancy)";
    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        // Each pair holds the two names that Asm.method is given for one method.
        final String[][] targets = new String[][]{
            {"renderClouds", "func_180447_b"},
            {"renderCloudsFancy", "func_180445_c"}
        };

        // The count is shared by both methods, so the check below needs two reads in total, not
        // one in each.
        int patched = 0;
        for (final String[] searge : targets) {
            final MethodNode method =
                    Asm.method(node, searge[0], searge[1], "(FIDDD)V");
            if (method == null) {
                Asm.skipped(PATCH, WHAT, searge[0] + " not found");
                // Returning here also drops any edit already made to the first method, since only
                // the original array goes back.
                return basicClass;
            }
            for (final AbstractInsnNode insn : method.instructions.toArray()) {
                // Only GETFIELDs owned by this class match; in ASM's tree a GETFIELD is always a
                // FieldInsnNode, so the cast holds.
                if (insn.getOpcode() == Opcodes.GETFIELD
                        && node.name.equals(((FieldInsnNode) insn).owner)
                        && Asm.named(((FieldInsnNode) insn).name,
                            "cloudTickCounter", "field_72773_u")) {
                    // The int read from the field stays on the stack for cloudTicks(I)I, which
                    // leaves an int in its place, so no other instruction needs changing.
                    method.instructions.insert(insn, new MethodInsnNode(
                            Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks",
                            "cloudTicks", "(I)I", false));
                    patched++;
                }
            }
        }

        if (patched < 2) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + patched + " reads)");
            return basicClass;
        }
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
