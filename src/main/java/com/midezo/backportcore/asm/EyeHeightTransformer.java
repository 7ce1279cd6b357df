/*
 * Patches the player's eye-height getter so that two static hooks see every call: one is handed
 * the player before the original body runs, and the other receives the computed float height just
 * before each return and supplies the value actually returned. The class is parsed once, the
 * getter is looked up, and its float return sites are collected; then the prefix and the
 * per-return wrappers are inserted and the class is written back. If the getter or any float
 * return is missing, the original bytes come back unchanged.
 */
package com.midezo.backportcore.asm;

import static com.midezo.backportcore.asm.Asm.applied;
import static com.midezo.backportcore.asm.Asm.method;
import static com.midezo.backportcore.asm.Asm.read;
import static com.midezo.backportcore.asm.Asm.skipped;
import static com.midezo.backportcore.asm.Asm.write;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.FRETURN;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <p><b>Crouching eye height</b>.
 *
 * <p>Two static hooks handle the eye height: {@code MovementHooks.eyesFor} receives the player,
 * {@code MovementHooks.eyeHeight} maps the returned height.
 * Implementation: prepend {@code eyesFor(this)} to {@code EntityPlayer.getEyeHeight()F} and wrap
 * every {@code FRETURN} with {@code eyeHeight}.
 */
public final class EyeHeightTransformer implements IClassTransformer {

    /**
     * Patch id passed to applied and skipped when the outcome is reported.
     */
    static final String PATCH = "P33";

    private static final String WHAT = "crouching eye height (EntityPlayer.getEyeHeight)";
    private static final String TARGET = "net.minecraft.entity.player.EntityPlayer";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        // Any other class, and null input, passes through untouched.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = read(basicClass);
        // Both candidate names are passed along with the no-argument float descriptor.
        final MethodNode eyes = method(node, "getEyeHeight", "func_70047_e", "()F");
        if (eyes == null) {
            skipped(PATCH, WHAT, "getEyeHeight()F not found");
            return basicClass;
        }

        // Returns are gathered before any insertion, so only the original return sites get
        // wrapped; a body with two FRETURNs gets two wrapper calls.
        final List<AbstractInsnNode> returns = new ArrayList<>();
        for (final AbstractInsnNode insn : eyes.instructions.toArray()) {
            if (insn.getOpcode() == FRETURN) returns.add(insn);
        }

        if (returns.isEmpty()) {
            skipped(PATCH, WHAT, "unexpected shape (no FRETURN)");
            return basicClass;
        }

        // Loads this (slot 0) for eyesFor, whose (EntityPlayer)V descriptor leaves nothing on the
        // stack, so the original body starts with the stack as before.
        final InsnList start = new InsnList();
        start.add(new VarInsnNode(ALOAD, 0));
        start.add(new MethodInsnNode(INVOKESTATIC, "com/midezo/backportcore/pose/MovementHooks", "eyesFor",
                "(Lnet/minecraft/entity/player/EntityPlayer;)V", false));
        // Inserting without an anchor places the prefix ahead of the first instruction of the
        // method.
        eyes.instructions.insert(start);

        // Each call sits directly before its FRETURN: it consumes the float already on the stack
        // and pushes its own float, so a body ending in a 1.62F return gives back whatever
        // eyeHeight(1.62F) yields.
        for (final AbstractInsnNode ret : returns) {
            eyes.instructions.insertBefore(ret, new MethodInsnNode(INVOKESTATIC,
                    "com/midezo/backportcore/pose/MovementHooks", "eyeHeight", "(F)F", false));
        }

        applied(PATCH, WHAT);
        return write(node);
    }

}
