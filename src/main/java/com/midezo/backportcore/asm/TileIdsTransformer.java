package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Applies {@code P97}.
 *
 * <p>Calls {@code TileIds.rename} on the compound at the head of the static
 * {@code TileEntity.create}, so tile entity ids follow supplied-block renames.
 */
public final class TileIdsTransformer implements IClassTransformer {
    /** The patch id. */
    static final String PATCH = "P97";

    private static final String WHAT = "tile entity ids follow supplied-block renames (TileEntity.create)";

    private static final String TARGET = "net.minecraft.tileentity.TileEntity";
    private static final String DESC = "(Lnet/minecraft/world/World;Lnet/minecraft/nbt/NBTTagCompound;)"
            + "Lnet/minecraft/tileentity/TileEntity;";

    private static final String HOOK = "com/midezo/backportcore/supply/tile/TileIds";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (!TARGET.equals(transformedName) || bytes == null) {
            return bytes;
        }
        ClassNode node = Asm.read(bytes);
        MethodNode create = Asm.method(node, "create", "func_190200_a", DESC);
        // Slot 1 holds the compound only in the static form, with the World in 0 and the compound
        // in 1. An instance method would have the World there, so it is skipped too.
        if (create == null || (create.access & Opcodes.ACC_STATIC) == 0) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return bytes;
        }

        // The compound (slot 1) is renamed before the method reads it.
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 1));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                "rename", "(Lnet/minecraft/nbt/NBTTagCompound;)V", false));
        // Without an anchor the list goes at the very start. rename returns void, so the stack is
        // empty again when the original code begins.
        create.instructions.insert(head);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
