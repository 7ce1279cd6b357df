/*
 * Rewrites EntityRenderer's lightmap update method as its class bytes pass through the launch
 * transformer. The method's first real instructions are checked to be its update-needed test, and
 * a hook call with an early return is then prepended to the body. On any mismatch the change is
 * reported through Asm.skipped and the untouched bytes are returned. Otherwise it is reported
 * through Asm.applied and the edited tree is written back.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Lightmap hook (EntityRenderer.updateLightmap).
 *
 * updateLightmap is expected to open with its "lightmapUpdateNeeded" check. A call to
 * PresentationHooks.modernLightmap(renderer, partialTicks) is put in front of it: when the
 * hook returns true, updateLightmap returns at once; otherwise the vanilla body runs as before.
 */
public final class LightmapTransformer implements IClassTransformer {

    static final String PATCH = "P65";
    private static final String WHAT = "26.1's lightmap (EntityRenderer.updateLightmap)";
    private static final String TARGET = "net.minecraft.client.renderer.EntityRenderer";
    private static final String OWNER = "net/minecraft/client/renderer/EntityRenderer";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "updateLightmap", "func_78472_g", "(F)V");
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "updateLightmap not found");
            return basicClass;
        }

        // Steps past labels, line numbers and frames to reach the first three real instructions.
        // Each step is guarded, so a method with fewer real instructions yields null rather than
        // failing.
        AbstractInsnNode first = real(method.instructions.getFirst());
        AbstractInsnNode field = first == null ? null : real(first.getNext());
        AbstractInsnNode jump = field == null ? null : real(field.getNext());
        // Each cast is reached only after that node's opcode test has passed, so ALOAD is read as
        // a VarInsnNode and GETFIELD as a FieldInsnNode. Both jump polarities are accepted because
        // nothing after the jump is touched.
        boolean shape = first != null && first.getOpcode() == Opcodes.ALOAD
                && ((VarInsnNode) first).var == 0
                && field != null && field.getOpcode() == Opcodes.GETFIELD
                && OWNER.equals(((FieldInsnNode) field).owner)
                && Asm.named(((FieldInsnNode) field).name, "lightmapUpdateNeeded", "field_78536_aa")
                && jump != null && (jump.getOpcode() == Opcodes.IFEQ || jump.getOpcode() == Opcodes.IFNE);
        // No frame may sit ahead of the update check; the inserted head brings its own.
        AbstractInsnNode insn = method.instructions.getFirst();
        // Walks the raw nodes from the start of the list up to the first real instruction, and any
        // frame among them clears shape. If shape is already false, the loop does not run.
        while (shape && insn != first) {
            shape = !(insn instanceof FrameNode);
            insn = insn.getNext();
        }
        if (!shape) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (updateLightmap does not start with its update check)");
            return basicClass;
        }

        LabelNode vanilla = new LabelNode();
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new VarInsnNode(Opcodes.FLOAD, 1));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "modernLightmap", "(L" + OWNER + ";F)Z", false));
        // The hook's boolean is on top of the stack. A 0 makes IFEQ jump to the vanilla label, so
        // the original check runs. A 1 falls through to a bare RETURN, which is valid because the
        // method returns void.
        head.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
        head.add(new InsnNode(Opcodes.RETURN));
        head.add(vanilla);
        // F_SAME declares the method's entry locals (this and partialTicks) with an empty stack.
        // That holds here because IFEQ has already consumed the hook's result.
        head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        // Inserting a list with no anchor places it before every existing node, so the head runs
        // ahead of the update check.
        method.instructions.insert(head);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }

    /** Skips labels, line numbers and frames. */
    private static AbstractInsnNode real(AbstractInsnNode insn) {
        // In ASM, pseudo-instructions report an opcode of -1, so any negative opcode is skipped. A
        // null start, or a run of pseudo nodes reaching the end, returns null.
        while (insn != null && insn.getOpcode() < 0) {
            insn = insn.getNext();
        }
        return insn;
    }
}
