/*
 * Wraps the BlockPos that RenderGlobal.setupTerrain builds near its single getEyeHeight call, so
 * the terrain walk starts from whatever position the hook returns. The method must contain exactly
 * one getEyeHeight call. The first method call after it must be a BlockPos(double, double, double)
 * constructor. Otherwise the class is returned unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Passes the terrain-visibility start position built in RenderGlobal.setupTerrain
 * through the camera hook.
 */
public final class CameraTerrainTransformer implements IClassTransformer {

    static final String PATCH = "P18";
    private static final String WHAT = "terrain visibility from the camera (RenderGlobal.setupTerrain)";
    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";
    private static final String BLOCK_POS = "net/minecraft/util/math/BlockPos";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);
        MethodNode m = Asm.method(cn, "setupTerrain", "func_174970_a",
                "(Lnet/minecraft/entity/Entity;DLnet/minecraft/client/renderer/culling/ICamera;IZ)V");
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "setupTerrain not found");
            return basicClass;
        }

        List<MethodInsnNode> eyes = Asm.calls(m, Opcodes.INVOKEVIRTUAL, null, "getEyeHeight", "func_70047_e", "()F");
        // The && short-circuit means nextBlockPos only runs when there is exactly one call;
        // otherwise init is null and the patch is skipped.
        MethodInsnNode init = eyes.size() == 1 ? nextBlockPos(eyes.get(0)) : null;
        if (init == null) {
            Asm.skipped(PATCH, WHAT, "not vanilla's shape (" + eyes.size() + " getEyeHeight calls)");
            return basicClass;
        }

        // After NEW, DUP and the constructor's INVOKESPECIAL, one BlockPos reference stays on the
        // stack. Inserting the (BlockPos)BlockPos hook right after the constructor replaces that
        // reference with the hook's result before the method uses it.
        m.instructions.insert(init, new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/client/ClientHooks", "terrainStart",
                "(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/util/math/BlockPos;", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }

    /** The first call after {@code from}, if it is {@code new BlockPos(double, double, double)}. */
    private static MethodInsnNode nextBlockPos(final AbstractInsnNode from) {
        // Loads, arithmetic and labels are stepped over. The search stops at the first method call
        // of any kind, so a different call in between yields null rather than a later constructor.
        for (AbstractInsnNode n = from.getNext(); n != null; n = n.getNext()) {
            if (!(n instanceof MethodInsnNode)) continue;
            MethodInsnNode min = (MethodInsnNode) n;
            return min.getOpcode() == Opcodes.INVOKESPECIAL && BLOCK_POS.equals(min.owner)
                    && "<init>".equals(min.name) && "(DDD)V".equals(min.desc) ? min : null;
        }
        // Reached when no method call follows the eye-height call.
        return null;
    }
}
