/*
 * Routes the boolean from the single static isCloseRequested call in Minecraft.runGameLoop through
 * QuitShortcuts.closeRequested, so the value the loop tests is the hook's result. Any other class
 * passes through; a missing method or a call count other than one is logged and leaves the bytes
 * unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P51 - Quit shortcuts. The result of the isCloseRequested call in Minecraft.runGameLoop is routed
 * through QuitShortcuts.closeRequested.
 */
public final class QuitShortcutsTransformer implements IClassTransformer {

    static final String PATCH = "P51";
    private static final String WHAT = "quit shortcuts (Minecraft.runGameLoop)";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!"net.minecraft.client.Minecraft".equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(node, "runGameLoop", "func_71411_J", "()V");
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }
        // The owner is given as null; the match uses the static opcode, the name isCloseRequested
        // for both lookup names, and the ()Z descriptor.
        List<MethodInsnNode> calls = Asm.calls(m, Opcodes.INVOKESTATIC, null,
                "isCloseRequested", "isCloseRequested", "()Z");
        if (calls.size() != 1) {
            Asm.skipped(PATCH, WHAT, calls.size() + " isCloseRequested calls");
            return basicClass;
        }
        // Placed after the call, the hook takes the pushed boolean and returns one in its place.
        m.instructions.insert(calls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/QuitShortcuts",
                "closeRequested", "(Z)Z", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
