/*
 * Wraps the key codes that Minecraft.runTickKeyboard pushes for F3 and C in calls to
 * PresentationHooks, so those hooks can substitute other codes. It scans every BIPUSH in the
 * method and sorts the F3 and C pushes into three groups by the instruction that follows. It
 * checks the expected counts, and only then inserts an int-to-int hook call right after each push.
 * A count mismatch leaves the class untouched and logs the counts found.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.lwjgl.input.Keyboard;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Routes the F3 and C key codes read in runTickKeyboard through the debug key hooks.
 */
public final class DebugBindsTransformer implements IClassTransformer {

    /** Applied-state name. */
    static final String PATCH = "P30";

    /** Feature name shared by applied and skipped logs. */
    private static final String WHAT = "debug key binds (Minecraft.runTickKeyboard)";

    /** Minecraft's transformed class name. */
    private static final String TARGET = "net.minecraft.client.Minecraft";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        MethodNode keyboard = Asm.method(node, "runTickKeyboard", "func_184118_az", "()V");
        if (keyboard == null) {
            Asm.skipped(PATCH, WHAT, "runTickKeyboard()V not found");
            return basicClass;
        }

        List<AbstractInsnNode> modifier = new ArrayList<AbstractInsnNode>();
        List<AbstractInsnNode> overlay = new ArrayList<AbstractInsnNode>();
        List<AbstractInsnNode> crash = new ArrayList<AbstractInsnNode>();
        // toArray gives a snapshot, and no edits happen until this scan is done.
        for (AbstractInsnNode insn : keyboard.instructions.toArray()) {
            // Both key codes fit in a signed byte, so they are matched only as BIPUSH operands;
            // other push forms are ignored.
            if (insn.getOpcode() != Opcodes.BIPUSH) {
                continue;
            }
            int n = ((IntInsnNode) insn).operand;
            AbstractInsnNode next = insn.getNext();
            boolean isKeyDown = next instanceof MethodInsnNode
                    && "org/lwjgl/input/Keyboard".equals(((MethodInsnNode) next).owner)
                    && "isKeyDown".equals(((MethodInsnNode) next).name);
            // An F3 push fed straight into Keyboard.isKeyDown is the held-modifier check.
            if (n == Keyboard.KEY_F3 && isKeyDown) {
                modifier.add(insn);
            } else if (n == Keyboard.KEY_F3 && next != null
                    && (next.getOpcode() == Opcodes.IF_ICMPEQ || next.getOpcode() == Opcodes.IF_ICMPNE)) {
                overlay.add(insn);
            } else if (n == Keyboard.KEY_C && isKeyDown) {
                crash.add(insn);
            }
        }

        // Expected: three F3 isKeyDown checks, one F3 comparison and two C isKeyDown checks; any
        // other count means the method differs from what the hooks expect.
        if (modifier.size() != 3 || overlay.size() != 1 || crash.size() != 2) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + modifier.size() + " modifier, "
                    + overlay.size() + " overlay, " + crash.size() + " crash)");
            return basicClass;
        }
        for (AbstractInsnNode insn : modifier) {
            keyboard.instructions.insert(insn, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "debugModifierKey", "(I)I", false));
        }
        keyboard.instructions.insert(overlay.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "debugOverlayKey", "(I)I", false));
        for (AbstractInsnNode insn : crash) {
            keyboard.instructions.insert(insn, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "debugCrashKey", "(I)I", false));
        }
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
