/*
 * Rewrites one early-return branch in a fluid neighbour check so that it yields false. It finds a
 * canDisplaceI(III)Z method, locates its first instanceof BlockDoor test, and follows the IFNE
 * after it to the branch target. It then checks that the branch pushes a constant 1 or a local
 * reference and returns it, optionally through a static displaced call, which is removed. Any
 * other shape leaves the bytes unchanged, with the reason passed to skipped.
 */
package com.midezo.backportcore.asm;

import static com.midezo.backportcore.asm.Asm.applied;
import static com.midezo.backportcore.asm.Asm.read;
import static com.midezo.backportcore.asm.Asm.skipped;
import static com.midezo.backportcore.asm.Asm.write;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ICONST_0;
import static org.objectweb.asm.Opcodes.ICONST_1;
import static org.objectweb.asm.Opcodes.IFNE;
import static org.objectweb.asm.Opcodes.INSTANCEOF;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IRETURN;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * <p><b>Water stops at dry doors, signs, ladders and sugar cane</b> - a patch to Fluidlogged API
 * 3.3.x's {@code ISpecializedFluidNeighborInfo.Vanilla#canDisplaceI}.
 *
 * <p><b>Implementation</b>: after the {@code instanceof BlockDoor} check, the branch it jumps to
 * returns {@code true} (or a loaded value, optionally passed through {@code displaced}); that
 * value becomes {@code ICONST_0}, so the branch returns {@code false}.
 */
public final class FluidDisplaceTransformer implements IClassTransformer {

    /**
     * Patch id passed to applied and skipped when the outcome is reported.
     */
    static final String PATCH = "P95";

    private static final String WHAT = "water stops at dry doors, signs, ladders and sugar cane (Fluidlogged API canDisplaceI)";
    /**
     * Uses the dotted binary name with $, which is the form transformedName is compared in.
     */
    private static final String TARGET = "git.jbredwards.fluidlogged_api.mod.common.fluid.util.ISpecializedFluidNeighborInfo$Vanilla";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = read(basicClass);
        // Only the first method with this name and descriptor is examined, because both outcomes
        // inside the loop return.
        for (final MethodNode method : node.methods) {
            if (!"canDisplaceI".equals(method.name) || !"(III)Z".equals(method.desc)) continue;

            // the guard: INSTANCEOF BlockDoor -> IFNE target -> ICONST_1 or ALOAD -> IRETURN
            AbstractInsnNode cursor = method.instructions.getFirst();
            // Only the first BlockDoor instanceof is considered; after it, the body always ends
            // with the break below.
            while (cursor != null) {
                if (cursor.getOpcode() != INSTANCEOF || !"net/minecraft/block/BlockDoor".equals(((TypeInsnNode) cursor).desc)) {
                    cursor = cursor.getNext();
                    continue;
                }

                // Pseudo-instructions are skipped, so a label or line number between the test and
                // the jump does not break the match.
                final AbstractInsnNode jump = next(cursor);
                if (jump != null && jump.getOpcode() == IFNE) {
                    // skip is the first real instruction at the jump target, which is the value
                    // the door branch returns; early is the instruction after it.
                    final AbstractInsnNode skip = next(((JumpInsnNode) jump).label);
                    AbstractInsnNode early = skip == null ? null : next(skip);
                    // a load passed through displaced(...) before the return - drop the call
                    if (skip != null && skip.getOpcode() == ALOAD && early instanceof MethodInsnNode
                            && early.getOpcode() == INVOKESTATIC && "displaced".equals(((MethodInsnNode) early).name)) {
                        // The displaced call must be followed immediately by IRETURN; otherwise
                        // the break leaves the method unchanged.
                        final AbstractInsnNode after = next(early);
                        if (after == null || after.getOpcode() != IRETURN) break;
                        method.instructions.remove(early);
                        // After the call is removed, early points at the IRETURN, so the check
                        // below sees ALOAD then IRETURN and goes ahead.
                        early = after;
                    }

                    if (skip != null && (skip.getOpcode() == ICONST_1 || skip.getOpcode() == ALOAD)
                            && early != null && early.getOpcode() == IRETURN) {
                        // Replaces the pushed value in place: ICONST_1 then IRETURN becomes
                        // ICONST_0 then IRETURN, so the branch returns false.
                        method.instructions.set(skip, new InsnNode(ICONST_0));

                        applied(PATCH, WHAT);
                        return write(node);
                    }
                }
                break;
            }

            // Reached when the door test, its IFNE, or the branch's load-and-return shape does not
            // match.
            skipped(PATCH, WHAT, "canDisplaceI is not Fluidlogged API 3.3.x's (no door check returning true)");
            return basicClass;
        }

        skipped(PATCH, WHAT, "no canDisplaceI(III)Z");
        return basicClass;
    }

    /**
     * Returns the first instruction after insn that has a real opcode, or null at the end of the
     * list; insn must not be null.
     */
    private static AbstractInsnNode next(final AbstractInsnNode insn) {
        AbstractInsnNode next = insn.getNext();
        while (next != null && next.getOpcode() < 0) next = next.getNext(); // labels, line numbers and frames
        return next;
    }

}
