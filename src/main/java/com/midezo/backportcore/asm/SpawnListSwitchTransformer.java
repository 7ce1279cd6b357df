package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P36.
 *
 * <p>The switch in {@code Biome.getSpawnableList} is a switch on an enum, which javac compiles as a
 * read from a synthetic {@code int[]} table indexed by {@code ordinal()}. Each such read of the
 * table is replaced by a call to {@code SpawnListHooks.switchIndex}, which gets the table and the
 * ordinal.
 */
public final class SpawnListSwitchTransformer implements IClassTransformer
{
    static final String PATCH = "P36";
    private static final String WHAT = "creature type switch (Biome.getSpawnableList)";

    private static final String TARGET = "net.minecraft.world.biome.Biome";
    private static final String HOOK = "com/midezo/backportcore/worldgen/SpawnListHooks";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "getSpawnableList", "func_76747_a",
                "(Lnet/minecraft/entity/EnumCreatureType;)Ljava/util/List;");
        if (method == null)
        {
            Asm.skipped(PATCH, WHAT, "getSpawnableList(EnumCreatureType) not found");
            return basicClass;
        }

        // javac compiles the switch as "table[value.ordinal()]": the array, the call, the IALOAD.
        List<AbstractInsnNode> loads = switchLoads(method);
        // Zero matches means the method does not have the expected shape; nothing is changed then.
        if (loads.isEmpty())
        {
            Asm.skipped(PATCH, WHAT, "no creature type switch table read in getSpawnableList");
            return basicClass;
        }

        for (AbstractInsnNode load : loads)
        {
            method.instructions.set(load, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                    "switchIndex", "([II)I", false));
        }

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }

    /** Every array load of a synthetic {@code switch(EnumCreatureType)} table in the method. */
    static List<AbstractInsnNode> switchLoads(MethodNode method)
    {
        List<AbstractInsnNode> found = new ArrayList<AbstractInsnNode>();
        for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null;
                insn = insn.getNext())
        {
            if (insn.getOpcode() != Opcodes.IALOAD)
            {
                continue;
            }

            // Labels, line numbers and frames are skipped, so debug info between the instructions
            // does not break the match.
            AbstractInsnNode ordinal = previous(insn);
            if (!(ordinal instanceof MethodInsnNode
                    && ordinal.getOpcode() == Opcodes.INVOKEVIRTUAL
                    && "ordinal".equals(((MethodInsnNode) ordinal).name)
                    && "net/minecraft/entity/EnumCreatureType".equals(((MethodInsnNode) ordinal).owner)))
            {
                continue;
            }

            // Exactly one real instruction, the load of the enum value, must sit between the table
            // read and ordinal(). Example: GETSTATIC table, ALOAD 1, INVOKEVIRTUAL ordinal,
            // IALOAD. A value built by more than one instruction is not matched.
            AbstractInsnNode table = previous(previous(ordinal));
            if (table instanceof FieldInsnNode
                    && table.getOpcode() == Opcodes.GETSTATIC
                    && "[I".equals(((FieldInsnNode) table).desc))
            {
                found.add(insn);
            }
        }

        return found;
    }

    /**
     * The nearest earlier real instruction, or null at the start of the list or for a null input;
     * pseudo-instructions report a negative opcode.
     */
    private static AbstractInsnNode previous(AbstractInsnNode insn)
    {
        AbstractInsnNode prior = insn == null ? null : insn.getPrevious();
        while (prior != null && prior.getOpcode() < 0)
        {
            prior = prior.getPrevious();
        }

        return prior;
    }
}
