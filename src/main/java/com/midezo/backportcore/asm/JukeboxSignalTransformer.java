/*
 * Patches BlockJukebox as it loads so that getComparatorInputOverride first calls
 * JukeboxSignal.has with the world and position. On true, it returns JukeboxSignal.signal for them
 * instead of running the vanilla body.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Jukebox comparator signal (patch P41).
 *
 * <p>{@code BlockJukebox.getComparatorInputOverride} returns {@code JukeboxSignal.signal(world, pos)}
 * when {@code JukeboxSignal.has(world, pos)} is true; otherwise the vanilla body runs unchanged.
 */
public final class JukeboxSignalTransformer implements IClassTransformer {

    static final String PATCH = "P41";
    private static final String WHAT =
            "jukebox comparator signal (BlockJukebox.getComparatorInputOverride)";

    private static final String TARGET = "net.minecraft.block.BlockJukebox";
    /**
     * Slots follow this descriptor: 0 is this, 1 the block state, 2 the world and 3 the position,
     * and the inserted code loads slots 2 and 3.
     */
    private static final String DESC = "(Lnet/minecraft/block/state/IBlockState;"
            + "Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)I";
    private static final String HOOK = "com/midezo/backportcore/mechanics/JukeboxSignal";
    private static final String HOOK_DESC =
            "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);

        MethodNode method = Asm.method(cn, "getComparatorInputOverride", "func_180641_l", DESC);
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        LabelNode vanilla = new LabelNode();
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 2));
        head.add(new VarInsnNode(Opcodes.ALOAD, 3));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "has", HOOK_DESC + "Z", false));
        // A false has result jumps past the hook's return straight to the unchanged vanilla body.
        head.add(new JumpInsnNode(Opcodes.IFEQ, vanilla));

        head.add(new VarInsnNode(Opcodes.ALOAD, 2));
        head.add(new VarInsnNode(Opcodes.ALOAD, 3));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "signal", HOOK_DESC + "I", false));
        head.add(new InsnNode(Opcodes.IRETURN));

        head.add(vanilla);
        // IFEQ consumed the boolean, so at this label the locals and the empty stack equal those
        // at method entry, which F_SAME records.
        head.add(new org.objectweb.asm.tree.FrameNode(org.objectweb.asm.Opcodes.F_SAME, 0, null, 0, null));
        method.instructions.insert(head);

        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }
}
