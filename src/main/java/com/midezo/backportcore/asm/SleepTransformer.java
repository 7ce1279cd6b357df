/*
 * Injects two prologues into WorldServer as it loads. areAllPlayersAsleep first asks SleepRules
 * whether it decides and, if so, returns its answer in place of the vanilla result, while
 * updateAllPlayersSleepingFlag calls SleepRules before its own body. Each part is reported under
 * its own patch id and applied independently, and the class is rewritten only when at least one
 * applied.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** P86/P87: sleep percentage and sleeping players announced in WorldServer. */
public final class SleepTransformer implements IClassTransformer {

    private static final String TARGET = "net.minecraft.world.WorldServer";
    private static final String HOOKS = "com/midezo/backportcore/mechanics/SleepRules";
    /**
     * Shared descriptor prefix: every SleepRules hook takes the world itself as its single
     * argument.
     */
    private static final String WORLD = "(Lnet/minecraft/world/WorldServer;)";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null)
            return basicClass;

        final ClassNode node = Asm.read(basicClass);
        boolean changed = false;
        MethodNode method;

        method = Asm.method(node, "areAllPlayersAsleep", "func_73056_e", "()Z");
        if (method == null)
            Asm.skipped("P86", "sleep percentage (WorldServer.areAllPlayersAsleep)", "method not found");
        else {
            // When SleepRules decides, its answer is returned; otherwise the vanilla body runs
            final LabelNode vanilla = new LabelNode();
            final InsnList head = new InsnList();
            head.add(new VarInsnNode(Opcodes.ALOAD, 0));
            head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "decides", WORLD + "Z", false));
            // When decides returns false (0), control jumps past the early return into the
            // untouched vanilla body; when it returns true, control falls through to
            // enoughDeepSleeping, whose boolean is returned directly.
            head.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));
            head.add(new VarInsnNode(Opcodes.ALOAD, 0));
            head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "enoughDeepSleeping", WORLD + "Z", false));
            head.add(new InsnNode(Opcodes.IRETURN));
            head.add(vanilla);
            // The jump target needs a frame; F_SAME states that the locals are those at method
            // entry and the stack is empty, which holds because nothing is left on the stack at
            // the label.
            head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
            method.instructions.insert(head);
            Asm.applied("P86", "sleep percentage (WorldServer.areAllPlayersAsleep)");
            changed = true;
        }

        method = Asm.method(node, "updateAllPlayersSleepingFlag", "func_72854_c", "()V");
        if (method == null)
            Asm.skipped("P87", "sleeping players announced (WorldServer.updateAllPlayersSleepingFlag)", "method not found");
        else {
            final InsnList head = new InsnList();
            head.add(new VarInsnNode(Opcodes.ALOAD, 0));
            // Only a notification: the void hook returns, and the vanilla body always runs after
            // it.
            head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "sleepersChanged", WORLD + "V", false));
            method.instructions.insert(head);
            Asm.applied("P87", "sleeping players announced (WorldServer.updateAllPlayersSleepingFlag)");
            changed = true;
        }

        // With neither method found, the original bytes pass through without a rewrite.
        return changed ? Asm.write(node) : basicClass;
    }

}
