/*
 * Wraps the spawn-rule check inside WorldEntitySpawner.findChunksForSpawning. The boolean from its
 * single WorldServer.canCreatureTypeSpawnHere call is handed to SpawnPrechecks.allowed along with
 * the world, the spawn entry and the position, and the hook's answer takes its place. The
 * arguments are found by reading which local slots the four loads before the call use, and those
 * slots are loaded again right after it. Any other shape, such as zero or several calls or an
 * argument built inline, leaves the class bytes as they were.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P90.
 *
 * <p>The result of the one {@code WorldServer.canCreatureTypeSpawnHere} call in
 * {@code WorldEntitySpawner.findChunksForSpawning} is passed, together with the world, the spawn
 * entry and the position, through {@code SpawnPrechecks.allowed}, so spawn rules are checked
 * before the mob is built.
 */
public final class SpawnPrecheckTransformer implements IClassTransformer
{
    static final String PATCH = "P90";
    private static final String WHAT = "spawn rules before the mob is built"
            + " (WorldEntitySpawner.findChunksForSpawning)";

    private static final String TARGET = "net.minecraft.world.WorldEntitySpawner";
    private static final String HOOK = "com/midezo/backportcore/worldgen/SpawnPrechecks";

    private static final String DESC = "(Lnet/minecraft/entity/EnumCreatureType;"
            + "Lnet/minecraft/world/biome/Biome$SpawnListEntry;Lnet/minecraft/util/math/BlockPos;)Z";

    // The original result first, then the world, the entry and the position.
    private static final String HOOK_DESC = "(ZLnet/minecraft/world/World;"
            + "Lnet/minecraft/world/biome/Biome$SpawnListEntry;Lnet/minecraft/util/math/BlockPos;)Z";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "findChunksForSpawning", "func_77192_a",
                "(Lnet/minecraft/world/WorldServer;ZZZ)I");
        if (method == null)
        {
            Asm.skipped(PATCH, WHAT, "findChunksForSpawning not found");
            return basicClass;
        }

        List<MethodInsnNode> calls = Asm.calls(method, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/world/WorldServer", "canCreatureTypeSpawnHere", "func_175732_a",
                DESC);
        if (calls.size() != 1)
        {
            Asm.skipped(PATCH, WHAT, calls.size() + " canCreatureTypeSpawnHere calls, not 1");
            return basicClass;
        }

        MethodInsnNode call = calls.get(0);
        // The four loads before the call: world (the receiver), type, entry, pos.
        int[] locals = new int[4];
        AbstractInsnNode insn = call.getPrevious();
        // Walking backwards fills the slots from index 3 down: pos, entry, type, then the
        // WorldServer receiver. Negative opcodes mark labels, line numbers and frames, which are
        // stepped over. An argument built by an expression, such as a new BlockPos, stops the walk
        // and skips the patch.
        for (int i = 3; i >= 0; i--)
        {
            while (insn != null && insn.getOpcode() < 0)
            {
                insn = insn.getPrevious();
            }
            if (insn == null || insn.getOpcode() != Opcodes.ALOAD)
            {
                Asm.skipped(PATCH, WHAT, "the call's arguments are not four plain local loads");
                return basicClass;
            }
            locals[i] = ((VarInsnNode) insn).var;
            insn = insn.getPrevious();
        }

        // The new code goes directly after the call, so no store can change those slots in
        // between. With the original boolean on the stack, the world, entry and pos are pushed;
        // the type in locals[1] is not passed. allowed then returns the boolean that the following
        // branch tests.
        InsnList after = new InsnList();
        after.add(new VarInsnNode(Opcodes.ALOAD, locals[0]));
        after.add(new VarInsnNode(Opcodes.ALOAD, locals[2]));
        after.add(new VarInsnNode(Opcodes.ALOAD, locals[3]));
        after.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "allowed", HOOK_DESC, false));
        method.instructions.insert(call, after);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
