/*
 * Lets GroundSpawnHooks.worldGenSpot decide where mobs may be placed during chunk generation,
 * passing it the spawn list entry being spawned. transform finds performWorldGenSpawning and
 * requires exactly one canCreatureTypeSpawnAtLocation call and exactly one
 * Biome.SpawnListEntry.newInstance call. It finds the entry's local variable by stepping back over
 * newInstance's arguments. It then loads that local before the location check and swaps the check
 * for the hook. Any step that fails is logged and leaves the class unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P124 - chunk generation's spawn location check in
 * WorldEntitySpawner.performWorldGenSpawning goes through
 * GroundSpawnHooks.worldGenSpot, which also receives the spawn list entry.
 */
public final class WorldGenSpawnRoomTransformer implements IClassTransformer
{
    /**
     * Patch id used in this transformer's skip and applied reports.
     */
    static final String PATCH = "P124";

    private static final String WHAT = "room for the mob's box at chunk generation "
            + "(WorldEntitySpawner.performWorldGenSpawning)";
    private static final String TARGET = "net.minecraft.world.WorldEntitySpawner";

    /**
     * OWNER, ENTRY and HOOK are internal names in slash form, matching how owners appear on method
     * instructions.
     */
    private static final String OWNER = "net/minecraft/world/WorldEntitySpawner";
    private static final String ENTRY = "net/minecraft/world/biome/Biome$SpawnListEntry";
    private static final String HOOK = "com/midezo/backportcore/worldgen/GroundSpawnHooks";

    /**
     * Descriptor of performWorldGenSpawning: a World, a Biome, four ints and a Random, returning
     * nothing.
     */
    private static final String DESC = "(Lnet/minecraft/world/World;Lnet/minecraft/world/biome/Biome;"
            + "IIIILjava/util/Random;)V";
    private static final String CHECK_DESC = "(Lnet/minecraft/entity/EntityLiving$SpawnPlacementType;"
            + "Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z";
    /**
     * The same parameters as CHECK_DESC with the SpawnListEntry appended, so the extra argument is
     * pushed last.
     */
    private static final String HOOK_DESC = "(Lnet/minecraft/entity/EntityLiving$SpawnPlacementType;"
            + "Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;"
            + "Lnet/minecraft/world/biome/Biome$SpawnListEntry;)Z";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        // All other classes, and null bytes, are returned without being parsed.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        final MethodNode method = Asm.method(node, "performWorldGenSpawning",
                "func_77191_a", DESC);

        if (method == null)
        {
            Asm.skipped(PATCH, WHAT, "performWorldGenSpawning not found");
            return basicClass;
        }

        // one location check and one newInstance call; the entry is the local
        // loaded right before newInstance's world argument
        final List<MethodInsnNode> checks = Asm.calls(method, Opcodes.INVOKESTATIC, OWNER,
                "canCreatureTypeSpawnAtLocation", "func_180267_a", CHECK_DESC);
        final List<MethodInsnNode> news = Asm.calls(method, Opcodes.INVOKEVIRTUAL, ENTRY,
                "newInstance", "newInstance",
                "(Lnet/minecraft/world/World;)Lnet/minecraft/entity/EntityLiving;");

        // Both counts must be 1; with more than one newInstance call, it would be unclear which
        // entry belongs to the check.
        if (checks.size() != 1 || news.size() != 1)
        {
            Asm.skipped(PATCH, WHAT, checks.size() + " canCreatureTypeSpawnAtLocation and "
                    + news.size() + " newInstance calls, not 1 each");
            return basicClass;
        }

        // For entry.newInstance(world), the stack is built as "aload entry; load world;
        // invokevirtual newInstance". The real instruction just before the call is therefore the
        // world load, and the one before that loads the entry.
        final AbstractInsnNode world = real(news.get(0).getPrevious());
        // If the search runs off the start of the method, entry stays null and the instanceof test
        // below rejects it.
        final AbstractInsnNode entry = world == null ? null : real(world.getPrevious());

        // Only a plain ALOAD of a local is accepted, since the entry must be reloaded from that
        // same slot at the check.
        if (!(entry instanceof VarInsnNode) || entry.getOpcode() != Opcodes.ALOAD)
        {
            Asm.skipped(PATCH, WHAT, "the spawn list entry's local not found");
            return basicClass;
        }

        // the entry is pushed as the hook's extra last argument
        final MethodInsnNode check = checks.get(0);

        // Pushed after the check's three arguments, so the stack now holds placement type, world,
        // position and entry in HOOK_DESC's order.
        method.instructions.insertBefore(check, new VarInsnNode(Opcodes.ALOAD, ((VarInsnNode) entry).var));
        // The static call is replaced in place, so whatever used the boolean result now uses the
        // hook's result.
        method.instructions.set(check, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                "worldGenSpot", HOOK_DESC, false));

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }

    // steps back over pseudo-instructions such as labels, line numbers and frames
    private static AbstractInsnNode real(AbstractInsnNode insn)
    {
        // Stops at the first node with a real opcode and returns null if the start of the list is
        // reached first.
        for (; insn != null && insn.getOpcode() < 0; insn = insn.getPrevious());

        return insn;
    }
}
