package com.midezo.backportcore.asm;

import static com.midezo.backportcore.asm.Asm.applied;
import static com.midezo.backportcore.asm.Asm.method;
import static com.midezo.backportcore.asm.Asm.read;
import static com.midezo.backportcore.asm.Asm.skipped;
import static com.midezo.backportcore.asm.Asm.write;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.F_SAME;
import static org.objectweb.asm.Opcodes.IFEQ;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.RETURN;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <p><b>Borderless fullscreen</b> for {@code Minecraft.toggleFullscreen}.
 *
 * <p>At the top of {@code toggleFullscreen()V} the hook
 * {@code BorderlessFullscreen.borderlessToggle(this)} is called; when it returns {@code true}
 * the method returns, otherwise the vanilla toggle runs. The new block carries its own
 * {@code FrameNode} after the label the branch jumps to. Shape guard: the
 * {@code Display.setFullscreen(Z)V} call count must be 1.
 */
public final class FullscreenTransformer implements IClassTransformer {

    static final String PATCH = "P42";

    private static final String WHAT = "borderless fullscreen (Minecraft.toggleFullscreen)";
    private static final String TARGET = "net.minecraft.client.Minecraft";
    private static final String HOOK = "com/midezo/backportcore/presentation/client/BorderlessFullscreen";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = read(basicClass);
        final MethodNode m = method(node, "toggleFullscreen", "func_71352_k", "()V");
        if (m == null) {
            skipped(PATCH, WHAT, "toggleFullscreen()V not found");
            return basicClass;
        }

        // The shape guard counts static Display.setFullscreen(Z)V calls. Both 0 and 2 or more skip
        // the patch.
        int setFullscreen = 0;
        for (final AbstractInsnNode insn : m.instructions.toArray()) {
            // The cast is sound because INVOKESTATIC is always a MethodInsnNode.
            if (insn.getOpcode() == INVOKESTATIC) {
                final MethodInsnNode call = (MethodInsnNode) insn;

                if ("org/lwjgl/opengl/Display".equals(call.owner)
                        && "setFullscreen".equals(call.name) && "(Z)V".equals(call.desc)) setFullscreen++;
            }
        }

        if (setFullscreen != 1) {
            skipped(PATCH, WHAT, "unexpected shape ("
                    + setFullscreen + " Display.setFullscreen calls)");
            return basicClass;
        }

        // at the very top: if (borderlessToggle(this)) return; - else the vanilla toggle runs
        final LabelNode vanilla = new LabelNode();
        final InsnList head = new InsnList();
        head.add(new VarInsnNode(ALOAD, 0));
        head.add(new MethodInsnNode(INVOKESTATIC, HOOK, "borderlessToggle", "(Lnet/minecraft/client/Minecraft;)Z", false));
        // IFEQ branches when the hook returns false (0), which reaches the vanilla code.
        head.add(new JumpInsnNode(IFEQ, vanilla));
        // A true result returns before any vanilla code has run.
        head.add(new InsnNode(RETURN));
        head.add(vanilla);
        // The branch target needs its own frame. F_SAME declares the entry locals (only this) and
        // an empty stack, which matches the state at the label.
        head.add(new FrameNode(F_SAME, 0, null, 0, null));
        // Inserting at the very top makes the hook run before anything else in the method.
        m.instructions.insert(head);

        applied(PATCH, WHAT);
        return write(node);
    }

}
