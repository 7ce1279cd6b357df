/*
 * Hooks World and WorldServer as each loads, so that entity updates, block entity ticking,
 * scheduled block ticks, random-tick chunk selection and lightning consult SimulationDistance. The
 * two classes are transformed in separate calls, so static flags record each side's success along
 * with the latest failure reason. P46 is reported as applied only once both sides have succeeded
 * and no failure is stored. Inside the WorldServer pass, heldTicks adds P91 on top only when no
 * failure was recorded before it runs, and every failure returns that class's original bytes.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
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
 * P46: simulation distance. Hooks the entity, block entity, scheduled tick and
 * random tick checks of World and WorldServer. P91 keeps waiting ticks by chunk
 * once P46 went in.
 */
public final class SimulationTransformer implements IClassTransformer {

    static final String PATCH = "P46";
    private static final String WHAT = "simulation distance (World and WorldServer ticking)";

    private static final String WORLD = "net.minecraft.world.World";
    private static final String WORLD_SERVER = "net.minecraft.world.WorldServer";
    private static final String HOOKS = "com/midezo/backportcore/simulation/SimulationDistance";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    // Set once the lightning check in updateBlocks is hooked
    private static final String LIGHTNING_HOOKED = "backportcore.p46.lightning";

    /**
     * Set by world and worldServer on success; both must be true before done reports P46.
     */
    private static boolean worldDone, worldServerDone;
    /**
     * Reason from the most recent fail call; any non-null value stops P46 from being reported as
     * applied and blocks P91 in a later WorldServer pass.
     */
    private static String failure;

    /**
     * Separate patch id for the waiting-ticks part that is built on top of P46.
     */
    static final String HELD = "P91";
    private static final String HELD_WHAT = "waiting ticks kept by chunk (WorldServer.tickUpdates, getPendingBlockUpdates)";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (basicClass == null)
            return null;
        if (WORLD.equals(transformedName))
            return world(basicClass);
        if (WORLD_SERVER.equals(transformedName))
            return worldServer(basicClass);
        return basicClass;
    }

    private static byte[] world(final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode update = Asm.method(node, "updateEntityWithOptionalForce", "func_72866_a", "(Lnet/minecraft/entity/Entity;Z)V");
        final MethodNode entities = Asm.method(node, "updateEntities", "func_72939_s", "()V");

        if (update == null || entities == null)
            return fail("updateEntityWithOptionalForce or updateEntities not found", bytes);

        // Looks up the isAreaLoaded overload with six ints and a boolean through privateCalls;
        // exactly one such call, and exactly one isBlockLoaded call in updateEntities, must exist.
        final List<MethodInsnNode> area = Asm.privateCalls(update, null, "isAreaLoaded", "func_175663_a", "(IIIIIIZ)Z");
        final List<MethodInsnNode> loaded = Asm.calls(entities, Opcodes.INVOKEVIRTUAL, null, "isBlockLoaded", "func_175668_a", "(" + POS + "Z)Z");

        if (area.size() != 1 || loaded.size() != 1)
            return fail("unexpected shape (" + area.size() + " area checks, " + loaded.size() + " block entity load checks)", bytes);

        // The area check's result goes through the hook, together with the world and the entity
        final InsnList after = new InsnList();
        after.add(new VarInsnNode(Opcodes.ALOAD, 0));
        after.add(new VarInsnNode(Opcodes.ALOAD, 1));
        after.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "entityArea",
                "(ZLnet/minecraft/world/World;Lnet/minecraft/entity/Entity;)Z", false));
        // Right after the call, the stack holds the area result; the world (local 0) and the
        // entity (local 1) are pushed, and entityArea(Z, World, Entity) leaves a single boolean
        // where the original one was, so the branch that follows is unchanged.
        update.instructions.insert(area.get(0), after);

        // The World receiver and the BlockPos and boolean arguments stay on the stack as
        // tileLoaded's three arguments.
        entities.instructions.set(loaded.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "tileLoaded", "(Lnet/minecraft/world/World;" + POS + "Z)Z", false));

        // Flag, then done: if WorldServer finished earlier, this call is the one that reports P46.
        worldDone = true;
        done();
        return Asm.write(node);
    }

    private static byte[] worldServer(final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode ticks = Asm.method(node, "tickUpdates", "func_72955_a", "(Z)Z");
        final MethodNode blocks = Asm.method(node, "updateBlocks", "func_147456_g", "()V");

        if (ticks == null || blocks == null)
            return fail("tickUpdates or updateBlocks not found", bytes);

        final List<MethodInsnNode> area = Asm.calls(ticks, Opcodes.INVOKEVIRTUAL, null, "isAreaLoaded", "func_175707_a", "(" + POS + POS + ")Z");
        // The same name is given for both lookups of getPersistentChunkIterable, and likewise for
        // canDoLightning.
        final List<MethodInsnNode> persistent = Asm.calls(blocks, Opcodes.INVOKEVIRTUAL, null, "getPersistentChunkIterable", "getPersistentChunkIterable", "(Ljava/util/Iterator;)Ljava/util/Iterator;");

        if (area.size() != 1 || persistent.size() != 1)
            return fail("unexpected shape (" + area.size() + " block tick area checks, " + persistent.size() + " chunk iterables)", bytes);

        // Both swaps keep the stack as it was: the receiver of each instance call becomes the
        // hook's World argument.
        ticks.instructions.set(area.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "scheduledTickLoaded", "(Lnet/minecraft/world/World;" + POS + POS + ")Z", false));
        blocks.instructions.set(persistent.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "randomTickChunks", "(Lnet/minecraft/world/World;Ljava/util/Iterator;)Ljava/util/Iterator;", false));

        // The lightning check is hooked on its own; without it the rest still applies
        final List<MethodInsnNode> lightning = Asm.calls(blocks, Opcodes.INVOKEVIRTUAL, null, "canDoLightning", "canDoLightning", "(Lnet/minecraft/world/chunk/Chunk;)Z");

        // The receiver of canDoLightning becomes the hook's WorldProvider argument, and the system
        // property records JVM-wide that the hook went in, so it can be checked outside this
        // transformer.
        if (lightning.size() == 1) {
            blocks.instructions.set(lightning.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "lightning", "(Lnet/minecraft/world/WorldProvider;Lnet/minecraft/world/chunk/Chunk;)Z", false));
            System.setProperty(LIGHTNING_HOOKED, "true");
        } else {
            // Reported under its own suffixed id; worldServerDone is still set, so P46 can still
            // be reported as applied.
            Asm.skipped(PATCH + "-lightning", "random ticks past 128 blocks of a player (WorldServer.updateBlocks lightning)",
                    lightning.size() + " lightning checks in updateBlocks");
        }

        // Waiting ticks are kept by chunk only while nothing of P46 failed
        if (failure == null)
            heldTicks(node, ticks);

        worldServerDone = true;
        done();
        return Asm.write(node);
    }

    /**
     * P91: the put-back in {@code tickUpdates} goes through {@code HeldTicks},
     * and every result of {@code getPendingBlockUpdates} passes through
     * {@code HeldTicks.withHeld} before it is returned.
     */
    private static void heldTicks(final ClassNode node, final MethodNode ticks) {
        final String box = "Lnet/minecraft/world/gen/structure/StructureBoundingBox;";
        final MethodNode pending = Asm.method(node, "getPendingBlockUpdates", "func_175712_a", "(" + box + "Z)Ljava/util/List;");
        // The single scheduleUpdate call in tickUpdates is the put-back; more or fewer calls mean
        // the body is not the expected one.
        final List<MethodInsnNode> requeue = Asm.calls(ticks, Opcodes.INVOKEVIRTUAL, null, "scheduleUpdate", "func_175684_a", "(" + POS + "Lnet/minecraft/block/Block;I)V");

        // Both checks come before any change, so a skip leaves tickUpdates with only its P46
        // edits.
        if (pending == null || requeue.size() != 1) {
            Asm.skipped(HELD, HELD_WHAT,
                    requeue.size() + " put-backs in tickUpdates, getPendingBlockUpdates " + (pending == null ? "not found" : "found"));
            return;
        }

        final List<AbstractInsnNode> returns = new ArrayList<>();

        // Every ARETURN in getPendingBlockUpdates is collected, so each exit path gets wrapped.
        for (final AbstractInsnNode insn : pending.instructions.toArray())
            if (insn.getOpcode() == Opcodes.ARETURN)
                returns.add(insn);

        if (returns.isEmpty()) {
            Asm.skipped(HELD, HELD_WHAT, "no return in getPendingBlockUpdates");
            return;
        }

        final String held = "com/midezo/backportcore/simulation/HeldTicks";
        // The WorldServer receiver becomes the hook's first argument
        ticks.instructions.set(requeue.get(0),
                new MethodInsnNode(Opcodes.INVOKESTATIC, held, "requeue", "(Lnet/minecraft/world/WorldServer;" + POS + "Lnet/minecraft/block/Block;I)V", false));

        for (final AbstractInsnNode ret : returns) {
            // At each return the list is on the stack; pushing this, the bounding box (local 1)
            // and the boolean (local 2) gives withHeld(List, WorldServer, box, Z) its four
            // arguments, and its list is returned instead. This relies on slots 1 and 2 still
            // holding the parameters at every return.
            final InsnList wrap = new InsnList();
            wrap.add(new VarInsnNode(Opcodes.ALOAD, 0));
            wrap.add(new VarInsnNode(Opcodes.ALOAD, 1));
            wrap.add(new VarInsnNode(Opcodes.ILOAD, 2));
            wrap.add(new MethodInsnNode(Opcodes.INVOKESTATIC, held, "withHeld", "(Ljava/util/List;Lnet/minecraft/world/WorldServer;" + box + "Z)Ljava/util/List;", false));
            pending.instructions.insertBefore(ret, wrap);
        }

        Asm.applied(HELD, HELD_WHAT);
    }

    /**
     * Reports P46 only from whichever of the two passes finishes last, and only when no failure is
     * stored; a failure means P46 is never reported as applied.
     */
    private static void done() {
        if (failure == null && worldDone && worldServerDone)
            Asm.applied(PATCH, WHAT);
    }

    /**
     * Records the reason that done and heldTicks check, reports the skip, and hands back the class
     * unchanged.
     */
    private static byte[] fail(final String why, final byte[] bytes) {
        failure = why;
        Asm.skipped(PATCH, WHAT, why);
        return bytes;
    }

}
