/*
 * Rewrites Minecraft's getLimitFramerate so its single pushed int 30 goes through a static hook
 * before the method uses it. transform lets every other class through, reads the target into a
 * tree, scans the method for BIPUSH 30 and inserts the hook call right after that instruction. Any
 * other number of matches is logged through Asm.skipped and the original bytes are returned, so
 * the class is never partly patched.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P22 - Menu frame rate. Minecraft.getLimitFramerate pushes a constant 30 as the menu frame cap; this
 * routes that constant through PresentationHooks.menuFramerate.
 */
public final class MenuFramerateTransformer implements IClassTransformer {

    static final String PATCH = "P22";
    private static final String WHAT = "menu frame rate (Minecraft.getLimitFramerate)";
    private static final String TARGET = "net.minecraft.client.Minecraft";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        MethodNode limit = Asm.method(node, "getLimitFramerate", "func_90020_K", "()I");
        if (limit == null) {
            Asm.skipped(PATCH, WHAT, "getLimitFramerate()I not found");
            return basicClass;
        }
        // Only BIPUSH 30 counts; a 30 loaded another way is not matched. Two matches, for example,
        // give the skip reason "unexpected shape (2 constants 30)".
        List<AbstractInsnNode> thirty = new ArrayList<>();
        for (AbstractInsnNode insn : limit.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.BIPUSH && ((IntInsnNode) insn).operand == 30) {
                thirty.add(insn);
            }
        }
        // Requiring exactly one site keeps the hook away from an unrelated 30. The inserted call
        // takes an int and returns an int, so the stack keeps the shape the following code
        // expects.
        if (thirty.size() != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + thirty.size() + " constants 30)");
            return basicClass;
        }
        // The pushed 30 passes through PresentationHooks.menuFramerate.
        limit.instructions.insert(thirty.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks", "menuFramerate", "(I)I", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
