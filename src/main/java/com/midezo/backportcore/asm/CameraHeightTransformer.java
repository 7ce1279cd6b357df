/*
 * Swaps the entity's eye height in EntityRenderer.orientCamera(F)V for a static hook that also
 * receives the partial-tick float. Other classes, a missing method and an unexpected call count
 * all return the class bytes unchanged.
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
 * Replaces EntityRenderer.orientCamera's entity.getEyeHeight() with the
 * camera-height hook.
 */
public final class CameraHeightTransformer implements IClassTransformer {

    static final String PATCH = "P5";
    private static final String WHAT = "camera eye height (EntityRenderer.orientCamera)";
    private static final String TARGET = "net.minecraft.client.renderer.EntityRenderer";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);
        MethodNode m = Asm.method(cn, "orientCamera", "func_78467_g", "(F)V");
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "orientCamera(F)V not found");
            return basicClass;
        }

        // Exactly one getEyeHeight call is required; with none or several, the replacement target
        // would be ambiguous, so the patch is skipped.
        List<MethodInsnNode> eyes = Asm.calls(m, Opcodes.INVOKEVIRTUAL, null, "getEyeHeight", "func_70047_e", "()F");
        if (eyes.size() != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + eyes.size() + " getEyeHeight calls)");
            return basicClass;
        }

        InsnList call = new InsnList();
        // The entity receiver of getEyeHeight is already on the stack; pushing local slot 1, the
        // method's float argument, makes the stack match the hook's (Entity, F) descriptor.
        call.add(new VarInsnNode(Opcodes.FLOAD, 1));
        call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/midezo/backportcore/pose/client/ClientHooks",
                "cameraEyeHeight", "(Lnet/minecraft/entity/Entity;F)F", false));

        // Inserting before and then removing keeps the stack balanced: the hook consumes the
        // entity and the float and leaves one float, just as getEyeHeight left its result.
        m.instructions.insertBefore(eyes.get(0), call);
        m.instructions.remove(eyes.get(0));
        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }
}
