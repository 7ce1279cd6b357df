/*
 * Adds a call to ClientHooks.beforeLivingUpdate, passing the player, just before
 * EntityPlayerSP.onLivingUpdate invokes its superclass version. Exactly one INVOKESPECIAL to the
 * superclass onLivingUpdate()V must be present; otherwise the reason is logged and the class is
 * returned as read.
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
 * P2 - Client sprint rules. Calls ClientHooks.beforeLivingUpdate with the player right before the
 * super.onLivingUpdate call in EntityPlayerSP.onLivingUpdate.
 */
public final class PlayerSprintTransformer implements IClassTransformer {

    static final String PATCH = "P2";
    private static final String WHAT = "client sprint rules (EntityPlayerSP.onLivingUpdate)";
    private static final String TARGET = "net.minecraft.client.entity.EntityPlayerSP";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        MethodNode update = Asm.method(node, "onLivingUpdate", "func_70636_d", "()V");
        if (update == null) {
            Asm.skipped(PATCH, WHAT, "onLivingUpdate()V not found");
            return basicClass;
        }

        List<MethodInsnNode> sup = Asm.calls(update, Opcodes.INVOKESPECIAL,
                node.superName, "onLivingUpdate", "func_70636_d", "()V");
        if (sup.size() != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + sup.size() + " super.onLivingUpdate calls)");
            return basicClass;
        }

        // Loads this (slot 0) as the hook's argument; the hook returns void, so its net stack
        // effect is zero.
        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ALOAD, 0));
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/client/ClientHooks",
                "beforeLivingUpdate", "(Lnet/minecraft/client/entity/EntityPlayerSP;)V", false));
        // The insert lands directly before the INVOKESPECIAL, after the super call's receiver has
        // already been pushed. Because the hook leaves the stack balanced, that receiver is still
        // in place when the super call runs.
        update.instructions.insertBefore(sup.get(0), hook);
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
