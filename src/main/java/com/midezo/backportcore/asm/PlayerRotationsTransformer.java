/*
 * Adds a call to ClientHooks.applyRotations after the second superclass applyRotations call inside
 * RenderPlayer.applyRotations. The superclass calls are found as INVOKESPECIAL on the class's own
 * superName with the EntityLivingBase descriptor. Exactly two must exist; otherwise the skip is
 * logged and the input bytes are returned.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P4 - Player body turn. After the second super.applyRotations call in RenderPlayer.applyRotations,
 * passes the player and the last float argument to ClientHooks.applyRotations.
 */
public final class PlayerRotationsTransformer implements IClassTransformer {

    static final String PATCH = "P4";
    private static final String WHAT = "player body turn (RenderPlayer.applyRotations)";
    private static final String TARGET = "net.minecraft.client.renderer.entity.RenderPlayer";
    private static final String DESC = "(Lnet/minecraft/client/entity/AbstractClientPlayer;FFF)V";
    private static final String SUPER_DESC = "(Lnet/minecraft/entity/EntityLivingBase;FFF)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        MethodNode rotations = Asm.method(node, "applyRotations", "func_77043_a", DESC);
        if (rotations == null) {
            Asm.skipped(PATCH, WHAT, "applyRotations not found");
            return basicClass;
        }

        List<MethodInsnNode> sup = Asm.calls(rotations, Opcodes.INVOKESPECIAL,
                node.superName, "applyRotations", "func_77043_a", SUPER_DESC);
        if (sup.size() != 2) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + sup.size() + " super.applyRotations calls)");
            return basicClass;
        }

        // The player sits in slot 1 and the last float in slot 4 (slot 0 is this, slots 2 to 4
        // hold the three floats). The call consumes both and returns void, so the stack after the
        // super call is left as it was.
        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ALOAD, 1));
        hook.add(new VarInsnNode(Opcodes.FLOAD, 4));
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/client/ClientHooks",
                "applyRotations", "(Lnet/minecraft/client/entity/AbstractClientPlayer;F)V", false));
        // Inserting after sup.get(1) places the hook past the later of the two calls in
        // instruction order.
        rotations.instructions.insert(sup.get(1), hook);
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
