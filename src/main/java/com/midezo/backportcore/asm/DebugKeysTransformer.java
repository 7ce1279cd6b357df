/*
 * Redirects the single processKeyF3 call inside Minecraft.runTickKeyboard to a static
 * PresentationHooks.processKeyF3 that also receives the Minecraft instance. Zero or several
 * matching calls leave the class unchanged and are logged with their count.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Replaces the processKeyF3 call in runTickKeyboard with a static hook. */
public final class DebugKeysTransformer implements IClassTransformer {

    /** Applied-state name.
     */
    static final String PATCH = "P7";

    /** Feature name shared by applied and skipped logs.
     */
    private static final String WHAT = "F3 key combinations (Minecraft.runTickKeyboard)";

    /** Minecraft's transformed class name.
     */
    private static final String TARGET = "net.minecraft.client.Minecraft";

    /**
     * Internal name used as the owner when matching the processKeyF3 call.
     */
    private static final String MC = "net/minecraft/client/Minecraft";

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
        // Exactly one call is required so the replacement target is unambiguous.
        List<MethodInsnNode> f3 = Asm.privateCalls(keyboard, MC, "processKeyF3", "func_184122_c", "(I)Z");
        if (f3.size() != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + f3.size() + " processKeyF3 calls)");
            return basicClass;
        }
        // The instance call expects the receiver and the int on the stack; a static (Minecraft,
        // int) method consumes the same two values in the same order and returns the same boolean,
        // so set swaps the node in place with nothing else changed.
        keyboard.instructions.set(f3.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "processKeyF3", "(Lnet/minecraft/client/Minecraft;I)Z", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
