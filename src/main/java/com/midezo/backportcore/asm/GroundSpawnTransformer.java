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
 * No ground spawns in water-holding blocks (patch P37).
 *
 * <p>{@code WorldEntitySpawner.canCreatureTypeSpawnBody} calls {@code isValidEmptySpawnBlock} twice,
 * first for the feet and then for the head position. The result of each call is passed, together
 * with the world and the position, through {@code GroundSpawnHooks.feet} and
 * {@code GroundSpawnHooks.head}, which may turn it into {@code false}.
 */
public final class GroundSpawnTransformer implements IClassTransformer {

    static final String PATCH = "P37";

    private static final String WHAT =
            "no ground spawns in water-holding blocks (WorldEntitySpawner.canCreatureTypeSpawnBody)";

    private static final String TARGET = "net.minecraft.world.WorldEntitySpawner";
    private static final String OWNER = "net/minecraft/world/WorldEntitySpawner";
    private static final String HOOK = "com/midezo/backportcore/worldgen/GroundSpawnHooks";

    private static final String DESC = "(Lnet/minecraft/entity/EntityLiving$SpawnPlacementType;Lnet/minecraft/world/World;"
            + "Lnet/minecraft/util/math/BlockPos;)Z";
    private static final String VALID_DESC = "(Lnet/minecraft/block/state/IBlockState;)Z";
    private static final String HOOK_DESC = "(ZLnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);

        MethodNode method = Asm.method(cn, "canCreatureTypeSpawnBody", "canCreatureTypeSpawnBody", DESC);
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "canCreatureTypeSpawnBody not found");
            return basicClass;
        }

        List<MethodInsnNode> calls = Asm.calls(method, Opcodes.INVOKESTATIC, OWNER,
                "isValidEmptySpawnBlock", "func_185331_a", VALID_DESC);
        // Feet and head are told apart only by call order, so any count other than two leaves the
        // class unchanged.
        if (calls.size() != 2) {
            Asm.skipped(PATCH, WHAT, calls.size() + " isValidEmptySpawnBlock calls, not 2");
            return basicClass;
        }

        // The first call in instruction order is the feet check, the second the head check.
        hook(method, calls.get(0), "feet");
        hook(method, calls.get(1), "head");
        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }

    /** {@code isValidEmptySpawnBlock(state)} becomes {@code GroundSpawnHooks.<hookName>(isValidEmptySpawnBlock(state), world, pos)}. */
    private static void hook(MethodNode method, MethodInsnNode call, String hookName) {
        InsnList after = new InsnList();
        // Slots 1 and 2 assume a static method taking DESC's parameters in order: placement type,
        // world, pos.
        after.add(new VarInsnNode(Opcodes.ALOAD, 1)); // world
        after.add(new VarInsnNode(Opcodes.ALOAD, 2)); // pos
        after.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, hookName, HOOK_DESC, false));
        // Inserted right after the call, the boolean result is already on the stack; the hook
        // takes it with world and pos and leaves one boolean, so the following code sees the same
        // stack.
        method.instructions.insert(call, after);
    }
}
