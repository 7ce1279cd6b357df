package com.midezo.backportcore.asm;

import static com.midezo.backportcore.asm.Asm.applied;
import static com.midezo.backportcore.asm.Asm.calls;
import static com.midezo.backportcore.asm.Asm.method;
import static com.midezo.backportcore.asm.Asm.named;
import static com.midezo.backportcore.asm.Asm.read;
import static com.midezo.backportcore.asm.Asm.skipped;
import static com.midezo.backportcore.asm.Asm.write;
import static org.objectweb.asm.Opcodes.DCMPL;
import static org.objectweb.asm.Opcodes.DCONST_0;
import static org.objectweb.asm.Opcodes.DLOAD;
import static org.objectweb.asm.Opcodes.DSTORE;
import static org.objectweb.asm.Opcodes.FCMPG;
import static org.objectweb.asm.Opcodes.FCONST_0;
import static org.objectweb.asm.Opcodes.FLOAD;
import static org.objectweb.asm.Opcodes.FSTORE;
import static org.objectweb.asm.Opcodes.GETFIELD;
import static org.objectweb.asm.Opcodes.IFGE;
import static org.objectweb.asm.Opcodes.IFLE;
import static org.objectweb.asm.Opcodes.INVOKEVIRTUAL;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <p><b>Elytra gliding while looking straight up</b>.
 *
 * <p>Looking straight up leaves the look vector without a horizontal part. Inside
 * {@code EntityLivingBase.travel}, right after the {@code pitch < 0} test, a guard is inserted
 * that jumps to that test's own target when the look's horizontal length is {@code <= 0}.
 * The patch is skipped if the expected shape is not found or the guard is already there.
 */
public final class ElytraLookUpTransformer implements IClassTransformer {

    static final String PATCH = "P79";

    private static final String WHAT = "elytra looking straight up (EntityLivingBase.travel)";
    private static final String TARGET = "net.minecraft.entity.EntityLivingBase";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        // Any other class, or a null class file, is handed back untouched.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = read(basicClass);
        final MethodNode travel = method(node, "travel", "func_191986_a", "(FFF)V");
        if (travel == null) {
            skipped(PATCH, WHAT, "travel(FFF)V not found");
            return basicClass;
        }

        // the look vector the elytra gliding block opens with - there must be exactly one
        final List<MethodInsnNode> looks = calls(travel, INVOKEVIRTUAL, null,
                "getLookVec", "func_70040_Z", "()Lnet/minecraft/util/math/Vec3d;");
        // Exactly one look call is required, so the scans below have a single, unambiguous start
        // point.
        if (looks.size() != 1) {
            skipped(PATCH, WHAT, "unexpected shape (" + looks.size() + " getLookVec calls)");
            return basicClass;
        }

        // after it: the pitch read from rotationPitch is stored in a float local,
        // then the look's horizontal length (the Math.sqrt result) in a double local
        int pitch = -1;
        int aux = -1;
        final AbstractInsnNode cursor = looks.get(0);
        for (AbstractInsnNode insn = cursor.getNext(); insn != null; insn = insn.getNext()) {
            // Only the first rotationPitch read whose third following real instruction is an
            // FSTORE sets the pitch slot. If that instruction is not a store, the search goes on
            // to later reads.
            if (pitch < 0 && insn instanceof FieldInsnNode && insn.getOpcode() == GETFIELD
                    && named(((FieldInsnNode) insn).name, "rotationPitch", "field_70125_A")) {
                // the store of the pitch temp follows three instructions later
                final AbstractInsnNode store = real(real(real(insn)));
                // The cast is sound because FSTORE is always a VarInsnNode.
                if (store != null && store.getOpcode() == FSTORE) pitch = ((VarInsnNode) store).var;
            } else if (pitch >= 0 && insn instanceof MethodInsnNode && "java/lang/Math".equals(((MethodInsnNode) insn).owner)
                    && "sqrt".equals(((MethodInsnNode) insn).name)) {
                final AbstractInsnNode store = real(insn);
                if (store != null && store.getOpcode() == DSTORE) aux = ((VarInsnNode) store).var;
                // The scan stops at the first such sqrt even when no DSTORE follows, which leaves
                // aux at -1 and skips the patch.
                break;
            }
        }
        if (pitch < 0 || aux < 0) {
            skipped(PATCH, WHAT, "the pitch or the look's horizontal length was not found");
            return basicClass;
        }

        // the target: the pitch < 0 test (FLOAD p; FCONST_0; FCMPG; IFGE)
        JumpInsnNode target = null;
        // The scan starts again from the look call. The first FLOAD of the pitch slot followed by
        // FCONST_0, FCMPG, IFGE is taken as the test.
        for (AbstractInsnNode insn = cursor.getNext(); insn != null; insn = insn.getNext()) {
            if (insn.getOpcode() == FLOAD && ((VarInsnNode) insn).var == pitch) {
                final AbstractInsnNode zero = real(insn);
                final AbstractInsnNode cmp = real(zero);
                final AbstractInsnNode jump = real(cmp);

                if (zero != null && zero.getOpcode() == FCONST_0
                        && cmp != null && cmp.getOpcode() == FCMPG
                        && jump != null && jump.getOpcode() == IFGE) {
                    target = (JumpInsnNode) jump;
                    break;
                }
            }
        }

        if (target == null) {
            skipped(PATCH, WHAT, "the pitch < 0 test was not found");
            return basicClass;
        }

        // already guarded - the horizontal length is loaded right after the test
        final AbstractInsnNode after = real(target);

        if (after != null && after.getOpcode() == DLOAD && ((VarInsnNode) after).var == aux) {
            skipped(PATCH, WHAT, "the horizontal length is already tested there");
            return basicClass;
        }

        // IF horizontal length <= 0 GOTO the target of the pitch test
        final InsnList guard = new InsnList();
        guard.add(new VarInsnNode(DLOAD, aux));
        guard.add(new InsnNode(DCONST_0));
        guard.add(new InsnNode(DCMPL));
        guard.add(new JumpInsnNode(IFLE, target.label));
        // Inserted after the IFGE, the guard runs only when pitch < 0. Jumping to the test's own
        // label sends it down the same path as pitch >= 0.
        travel.instructions.insert(target, guard);

        applied(PATCH, WHAT);
        return write(node);
    }

    /**
     * Returns the next instruction with a real opcode, skipping labels, line numbers and frames,
     * whose opcode is -1. It returns null at the end or for null input, so calls can be chained
     * safely.
     */
    private static AbstractInsnNode real(final AbstractInsnNode insn) {
        if (insn == null) return null;
        AbstractInsnNode next = insn.getNext();

        while (next != null && next.getOpcode() < 0) next = next.getNext();
        return next;
    }

}
