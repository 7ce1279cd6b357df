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
 * P99, arrows and multi-box block shapes. EntityArrow.onUpdate's single
 * rayTraceBlocks call and its single getCollisionBoundingBox call are
 * rerouted to ShapeHooks, which also receive the arrow. If either call is
 * missing or occurs more than once, the patch is skipped and vanilla behavior
 * is kept.
 */
public final class ArrowShapesTransformer implements IClassTransformer {
    static final String PATCH = "P99";
    private static final String WHAT =
            "arrows and multi-box block shapes (EntityArrow.onUpdate)";
    private static final String TARGET = "net.minecraft.entity.projectile.EntityArrow";
    private static final String HOOK = "com/midezo/backportcore/shape/ShapeHooks";
    private static final String TRACE_DESC =
            "(Lnet/minecraft/util/math/Vec3d;Lnet/minecraft/util/math/Vec3d;ZZZ)"
                    + "Lnet/minecraft/util/math/RayTraceResult;";
    private static final String BOX_DESC =
            "(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)"
                    + "Lnet/minecraft/util/math/AxisAlignedBB;";
    private static final String ARROW = "Lnet/minecraft/entity/projectile/EntityArrow;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Any other class, and a null byte array, pass through unchanged; the arrow class is only
        // parsed when it is the target.
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(
                node, "onUpdate", "func_70071_h_", "()V");
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        List<MethodInsnNode> traces = Asm.calls(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/World",
                "rayTraceBlocks", "func_147447_a", TRACE_DESC);
        List<MethodInsnNode> boxes = Asm.calls(m, Opcodes.INVOKEINTERFACE,
                "net/minecraft/block/state/IBlockState", "getCollisionBoundingBox",
                "func_185890_d", BOX_DESC);
        // Both sites are swapped or neither: zero or several of either call means the method has a
        // different shape, so nothing is rewritten.
        if (traces.size() != 1 || boxes.size() != 1) {
            Asm.skipped(
                    PATCH,
                    WHAT,
                    "expected one rayTraceBlocks and one getCollisionBoundingBox call, found "
                            + traces.size() + " and " + boxes.size());
            return basicClass;
        }

        // The static hooks take the original receiver first and the arrow last.
        swap(m, traces.get(0), "arrowTrace",
                "(Lnet/minecraft/world/World;"
                        + TRACE_DESC.substring(1).replace(")L", ARROW + ")L"));
        // The hook descriptor is the vanilla one with the receiver put first and the arrow
        // inserted before ")L". Here that gives
        // (IBlockState;IBlockAccess;BlockPos;EntityArrow)AxisAlignedBB, and for the trace
        // (World;Vec3d;Vec3d;ZZZ;EntityArrow)RayTraceResult.
        swap(m, boxes.get(0), "arrowStuckBox",
                "(Lnet/minecraft/block/state/IBlockState;"
                        + BOX_DESC.substring(1).replace(")L", ARROW + ")L"));

        Asm.applied(PATCH, WHAT);
        // The inserted load raises stack depth by one; write() recomputes the maximums.
        return Asm.write(node);
    }

    /**
     * A static hook cannot see the entity, so {@code this} is loaded as an
     * extra last argument; the hook descriptor carries it.
     */
    private static void swap(MethodNode m, MethodInsnNode call, String hook, String desc) {
        InsnList with = new InsnList();
        // onUpdate is an instance method, so local 0 is the arrow. It is pushed after the original
        // receiver and arguments, which makes it the hook's last parameter.
        with.add(new VarInsnNode(Opcodes.ALOAD, 0));
        with.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, hook, desc, false));
        m.instructions.insertBefore(call, with);
        // The receiver and arguments stay on the stack and are consumed by the static call in its
        // place.
        m.instructions.remove(call);
    }
}
