package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P26 — cloud distance.
 *
 * <p>In {@code renderClouds} every {@code SIPUSH ±256} literal is routed through
 * {@code PresentationHooks.cloudFast}; in {@code renderCloudsFancy} the cell loop
 * bounds are routed through {@code PresentationHooks.cloudFancy}.</p>
 *
 * <p>Both methods are {@code (FIDDD)V}. {@code renderClouds} also gets a head hook
 * that returns early when {@code PresentationHooks.modernClouds} reports that it
 * drew the clouds itself.</p>
 */
public final class CloudDistanceTransformer implements IClassTransformer {

    static final String PATCH = "P26";
    private static final String WHAT = "cloud distance (RenderGlobal.renderClouds, renderCloudsFancy)";
    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        final MethodNode fast =
                Asm.method(node, "renderClouds", "func_180447_b", "(FIDDD)V");
        final MethodNode fancy =
                Asm.method(node, "renderCloudsFancy", "func_180445_c", "(FIDDD)V");

        if (fast == null || fancy == null) {
            Asm.skipped(PATCH, WHAT, "renderClouds or renderCloudsFancy not found");
            return basicClass;
        }

        // The fast path spells its draw distance as SIPUSH 256 or -256.
        final List<AbstractInsnNode> fastBounds = new ArrayList<AbstractInsnNode>();
        // Matches are collected first and the hooks inserted afterwards, so the scan never meets a
        // hook call it has just added.
        for (final AbstractInsnNode insn : fast.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.SIPUSH
                    && Math.abs(((IntInsnNode) insn).operand) == 256) {
                fastBounds.add(insn);
            }
        }

        // The fancy path's cell loop: a BIPUSH -3 stored to a local as the start,
        // and an ICONST_4 compared with IF_ICMPGT as the end.
        final List<AbstractInsnNode> fancyBounds = new ArrayList<AbstractInsnNode>();
        for (final AbstractInsnNode insn : fancy.instructions.toArray()) {
            final AbstractInsnNode next = insn.getNext();
            // Only the very next instruction is checked, with no skipping of labels or frames. A
            // constant separated from its ISTORE or IF_ICMPGT by one of those is not counted.
            final boolean immediate = insn.getOpcode() == Opcodes.BIPUSH
                    && ((IntInsnNode) insn).operand == -3
                    && next != null && next.getOpcode() == Opcodes.ISTORE;
            final boolean local = insn.getOpcode() == Opcodes.ICONST_4
                    && next != null && next.getOpcode() == Opcodes.IF_ICMPGT;
            if (immediate || local) fancyBounds.add(insn);
        }

        // There must be exactly four of each, or the class is returned untouched. No edit has been
        // made yet at this point.
        if (fastBounds.size() != 4 || fancyBounds.size() != 4) {
            Asm.skipped(PATCH, WHAT, "unexpected shape ("
                    + fastBounds.size() + " fast bounds, " + fancyBounds.size() + " fancy bounds)");
            return basicClass;
        }

        for (final AbstractInsnNode insn : fastBounds) {
            fast.instructions.insert(insn, new MethodInsnNode(
                    Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "cloudFast", "(I)I", false));
        }
        for (final AbstractInsnNode insn : fancyBounds) {
            fancy.instructions.insert(insn, new MethodInsnNode(
                    Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "cloudFancy", "(I)I", false));
        }

        // Return early from renderClouds when modernClouds handles the frame.
        final LabelNode vanilla = new LabelNode();
        final InsnList begin = new InsnList();
        begin.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks", "cloudsBegin", "()V", false));
        // The locals for (FIDDD)V are this at 0, the float at 1 and the int at 2. Each double
        // takes two slots, at 3, 5 and 7. The int is not passed.
        begin.add(new VarInsnNode(Opcodes.FLOAD, 1));
        begin.add(new VarInsnNode(Opcodes.DLOAD, 3));
        begin.add(new VarInsnNode(Opcodes.DLOAD, 5));
        begin.add(new VarInsnNode(Opcodes.DLOAD, 7));
        begin.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks", "modernClouds", "(FDDD)Z",
                false));
        // When modernClouds returns false, this jumps past the RETURN into the unchanged body.
        begin.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
        begin.add(new InsnNode(Opcodes.RETURN));
        begin.add(vanilla);
        // The label is a jump target, so it gets a frame. F_SAME means the same locals as at entry
        // and an empty stack.
        begin.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
        // This goes in at the very start, so cloudsBegin runs on every call, including calls that
        // return early.
        fast.instructions.insert(begin);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
