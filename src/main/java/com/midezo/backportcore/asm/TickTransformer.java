/*
 * Rewrites the bytecode of seven game classes as they load, dispatching on the transformed class
 * name to one patcher per class. The server loop gets its tick length, tick calls and function
 * updates routed to static hooks; the world classes get early-return guards and a wrapped block
 * entity update; the client classes get time setters, particle calls and render partial ticks
 * routed to client hooks. Each patcher checks the expected instruction shape first and, on any
 * mismatch, logs a skip and returns the bytes unchanged. Patches spanning several classes record
 * each finished class in a shared concurrent set and are logged as applied only after the last of
 * their classes is done, in whatever order those classes load.
 */
package com.midezo.backportcore.asm;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Applies {@code P38}, {@code P39} and {@code P40}.
 *
 * <p>{@code P38} routes the server loop's tick length and ticks through {@link TickHooks}.
 * {@code P39} lets a frozen game skip world ticks, entity updates and block entity updates on the
 * server. {@code P40} does the same on the client through {@code ClientTicks}, including the
 * partial ticks used to render entities and block entities.
 */
public final class TickTransformer implements IClassTransformer {
    /** The server tick rate patch. */
    static final String LOOP = "P38";
    /** The frozen game on the server. */
    static final String FREEZE = "P39";
    /** The frozen game on the client. */
    static final String CLIENT = "P40";

    private static final String HOOKS = "com/midezo/backportcore/command/tick/TickHooks";
    private static final String CLIENT_HOOKS = "com/midezo/backportcore/command/tick/client/ClientTicks";
    /**
     * Target class names are in dotted form because they are compared with transformedName, while
     * hook owners and call owners use the slash-separated internal form that bytecode instructions
     * need.
     */
    private static final String SERVER = "net.minecraft.server.MinecraftServer";
    private static final String WORLD = "net.minecraft.world.World";
    private static final String WORLD_SERVER = "net.minecraft.world.WorldServer";
    private static final String WORLD_CLIENT = "net.minecraft.client.multiplayer.WorldClient";
    private static final String MINECRAFT = "net.minecraft.client.Minecraft";
    private static final String RENDER_MANAGER = "net.minecraft.client.renderer.entity.RenderManager";
    private static final String TILE_DISPATCHER = "net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher";

    /** Classes a multi-class patch has been applied to, so the patch is logged once all are done. */
    private static final Set<String> DONE = ConcurrentHashMap.newKeySet();

    /**
     * FREEZE_WHAT and CLIENT_WHAT are shared by every patcher of their patch, so skips and the
     * final applied message all carry the same description.
     */
    private static final String FREEZE_WHAT =
            "frozen game (WorldServer.tick, World.updateEntityWithOptionalForce, World.updateEntities)";
    private static final String CLIENT_WHAT =
            "frozen game on the client (WorldClient.tick, Minecraft.runTick, entity and block entity partial ticks)";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        // Absent class bytes pass through as null; none of the per-class patchers is written to
        // handle null input.
        if (bytes == null) {
            return null;
        }
        // Classes not named in a case are returned untouched, so this transformer only ever edits
        // these seven targets.
        switch (transformedName) {
            case SERVER -> {
                return server(bytes);
            }
            case WORLD -> {
                return world(bytes);
            }
            case WORLD_SERVER -> {
                return worldServer(bytes);
            }
            case WORLD_CLIENT -> {
                return worldClient(bytes);
            }
            case MINECRAFT -> {
                return minecraft(bytes);
            }
            case RENDER_MANAGER -> {
                return renderManager(bytes);
            }
            case TILE_DISPATCHER -> {
                return tileDispatcher(bytes);
            }
            default -> {
                return bytes;
            }
        }
    }

    /**
     * Records {@code cls} as patched and logs the patch as applied once every class in {@code all}
     * has been.
     */
    private static void done(String patch, String what, String cls, String... all) {
        // The calling class is added before the check so it counts itself. For example, if World
        // loads first the set holds only World and the loop returns at WorldServer; when
        // WorldServer is later patched both are present and the patch is logged once. A class that
        // was skipped never reaches this call, so its patch is never logged as applied.
        DONE.add(cls);
        for (String c : all) {
            if (!DONE.contains(c)) {
                return;
            }
        }
        Asm.applied(patch, what);
    }

    private static byte[] server(byte[] bytes) {
        String what = "tick rate (MinecraftServer.run)";
        ClassNode node = Asm.read(bytes);
        MethodNode run = Asm.method(node, "run", "run", "()V");
        MethodNode update = Asm.method(node, "updateTimeLightAndEntities",
                "func_71190_q", "()V");
        if (run == null || update == null) {
            Asm.skipped(LOOP, what, "run or updateTimeLightAndEntities not found");
            return bytes;
        }

        // 50L four times and tick twice in run, the function manager once in
        // updateTimeLightAndEntities. Any other shape is skipped rather than edited blind.
        List<LdcInsnNode> fifties = Asm.constants(run, 50L);
        List<MethodInsnNode> ticks = Asm.calls(run, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/server/MinecraftServer", "tick", "func_71217_p", "()V");
        List<MethodInsnNode> functions = Asm.calls(update, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/advancements/FunctionManager", "update", "func_73660_a", "()V");
        // The counts must match exactly, so any change to the loop that adds or removes a 50L
        // constant or a tick call leaves the whole class unpatched rather than half patched.
        if (fifties.size() != 4 || ticks.size() != 2 || functions.size() != 1) {
            Asm.skipped(LOOP, what, "unexpected shape (" + fifties.size() + " x 50L, "
                    + ticks.size() + " ticks, " + functions.size() + " function updates)");
            return bytes;
        }

        // Each LDC of 50L becomes a static call with descriptor ()J, which pushes a long just as
        // the constant did, so the surrounding arithmetic and comparisons are untouched.
        for (LdcInsnNode ldc : fifties) {
            run.instructions.set(ldc, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    HOOKS, "msPerTick", "()J", false));
        }
        // The virtual tick call already has the server on the stack as its receiver; the static
        // runTick takes that receiver as its single argument, so no extra loads are needed. The
        // function manager swap below relies on the same trick.
        for (MethodInsnNode call : ticks) {
            run.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    HOOKS, "runTick", "(Lnet/minecraft/server/MinecraftServer;)V", false));
        }
        update.instructions.set(functions.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "functions", "(Lnet/minecraft/advancements/FunctionManager;)V", false));

        // This patch touches a single class, so it is logged as applied directly instead of going
        // through done.
        Asm.applied(LOOP, what);
        return Asm.write(node);
    }

    /**
     * Inserts a call to the hook at the head of the method, returning from the method when the hook
     * yields true.
     */
    private static void returnIfAtHead(MethodNode method, InsnList loadArgs,
            String owner, String hook, String desc) {
        InsnList head = new InsnList();
        LabelNode go = new LabelNode();

        // The arguments are pushed, the hook leaves an int boolean, and IFEQ jumps to the original
        // code when it is zero; a nonzero result falls through to a plain RETURN, which is only
        // valid because every method this guard is put into returns void.
        head.add(loadArgs);
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, hook, desc, false));
        head.add(new JumpInsnNode(Opcodes.IFEQ, go));
        head.add(new InsnNode(Opcodes.RETURN));
        head.add(go);
        // The jump target needs a stack map frame; at the method head the stack is empty and the
        // locals are just the arguments, which is the same as the implicit first frame, so F_SAME
        // fits.
        head.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));

        AbstractInsnNode first = method.instructions.getFirst();
        // insertBefore needs an existing node, so a method with no instructions gets the guard
        // appended instead.
        if (first == null) {
            method.instructions.add(head);
        } else {
            method.instructions.insertBefore(first, head);
        }
    }

    private static byte[] world(byte[] bytes) {
        ClassNode node = Asm.read(bytes);
        MethodNode update = Asm.method(node, "updateEntityWithOptionalForce",
                "func_72866_a", "(Lnet/minecraft/entity/Entity;Z)V");
        MethodNode entities = Asm.method(node, "updateEntities", "func_72939_s", "()V");
        if (update == null || entities == null) {
            Asm.skipped(FREEZE, FREEZE_WHAT, "updateEntityWithOptionalForce or updateEntities not found");
            return bytes;
        }

        // The single block entity update call in updateEntities goes through the hook.
        List<MethodInsnNode> calls = Asm.calls(entities, Opcodes.INVOKEINTERFACE,
                "net/minecraft/util/ITickable", "update", "func_73660_a", "()V");
        if (calls.size() != 1) {
            Asm.skipped(FREEZE, FREEZE_WHAT, "unexpected shape (" + calls.size() + " ITickable.update calls)");
            return bytes;
        }
        // The interface call's receiver stays on the stack and becomes the ITickable argument of
        // updateTile, keeping the stack balanced.
        entities.instructions.set(calls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "updateTile", "(Lnet/minecraft/util/ITickable;)V", false));

        InsnList args = new InsnList();
        // Slot 0 is the World itself and slot 1 the Entity argument of this instance method; the
        // boolean in slot 2 is not passed to skipEntity.
        args.add(new VarInsnNode(Opcodes.ALOAD, 0));
        args.add(new VarInsnNode(Opcodes.ALOAD, 1));
        returnIfAtHead(update, args, HOOKS,
                "skipEntity", "(Lnet/minecraft/world/World;Lnet/minecraft/entity/Entity;)Z");

        // World and WorldServer must both be patched before the server freeze is logged as
        // applied.
        done(FREEZE, FREEZE_WHAT, WORLD, WORLD, WORLD_SERVER);
        return Asm.write(node);
    }

    private static byte[] worldServer(byte[] bytes) {
        ClassNode node = Asm.read(bytes);
        MethodNode tick = Asm.method(node, "tick", "func_72835_b", "()V");
        if (tick == null) {
            Asm.skipped(FREEZE, FREEZE_WHAT, "WorldServer.tick not found");
            return bytes;
        }

        // WorldServer.tick returns at once while the hook reports the world frozen.
        InsnList args = new InsnList();
        args.add(new VarInsnNode(Opcodes.ALOAD, 0));
        // Slot 0 is the WorldServer whose tick is being guarded.
        returnIfAtHead(tick, args, HOOKS, "frozenWorldTick", "(Lnet/minecraft/world/WorldServer;)Z");

        done(FREEZE, FREEZE_WHAT, WORLD_SERVER, WORLD, WORLD_SERVER);
        return Asm.write(node);
    }

    /**
     * All four client classes must be patched before the client freeze patch is logged as applied.
     */
    private static final String[] CLIENT_CLASSES = {
            WORLD_CLIENT, MINECRAFT, RENDER_MANAGER, TILE_DISPATCHER,
    };

    private static byte[] worldClient(byte[] bytes) {
        ClassNode node = Asm.read(bytes);
        MethodNode tick = Asm.method(node, "tick", "func_72835_b", "()V");
        if (tick == null) {
            Asm.skipped(CLIENT, CLIENT_WHAT, "WorldClient.tick not found");
            return bytes;
        }

        // One total time setter and one day time setter are expected; any other shape is skipped
        // rather than edited blind.
        List<MethodInsnNode> total = Asm.calls(tick, Opcodes.INVOKEVIRTUAL,
                null, "setTotalWorldTime", "func_82738_a", "(J)V");
        List<MethodInsnNode> day = Asm.calls(tick, Opcodes.INVOKEVIRTUAL,
                null, "setWorldTime", "func_72877_b", "(J)V");
        if (total.size() != 1 || day.size() != 1) {
            Asm.skipped(CLIENT, CLIENT_WHAT, "unexpected shape (" + total.size() + "/" + day.size()
                    + " time setters in WorldClient.tick)");
            return bytes;
        }

        // The original setter call leaves the world receiver and the long time on the stack; the
        // static hooks take exactly those two values as (World, long), so the replacement needs no
        // extra loads.
        tick.instructions.set(total.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                CLIENT_HOOKS, "setTotalWorldTime", "(Lnet/minecraft/world/World;J)V", false));
        tick.instructions.set(day.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                CLIENT_HOOKS, "setWorldTime", "(Lnet/minecraft/world/World;J)V", false));

        done(CLIENT, CLIENT_WHAT, WORLD_CLIENT, CLIENT_CLASSES);
        return Asm.write(node);
    }

    private static byte[] minecraft(byte[] bytes) {
        ClassNode node = Asm.read(bytes);
        MethodNode runTick = Asm.method(node, "runTick", "func_71407_l", "()V");
        if (runTick == null) {
            Asm.skipped(CLIENT, CLIENT_WHAT, "Minecraft.runTick not found");
            return bytes;
        }

        // The particle update and the ambient particle call in runTick go through hooks; any other
        // shape is skipped rather than edited blind.
        List<MethodInsnNode> particles = Asm.calls(runTick, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/client/particle/ParticleManager", "updateEffects", "func_78868_a", "()V");
        List<MethodInsnNode> ambient = Asm.calls(runTick, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/client/multiplayer/WorldClient", "doVoidFogParticles", "func_73029_E", "(III)V");
        if (particles.size() != 1 || ambient.size() != 1) {
            Asm.skipped(CLIENT, CLIENT_WHAT, "unexpected shape (" + particles.size() + "/"
                    + ambient.size() + " particle ticks in runTick)");
            return bytes;
        }

        runTick.instructions.set(particles.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                CLIENT_HOOKS, "updateParticles",
                "(Lnet/minecraft/client/particle/ParticleManager;)V", false));
        // doVoidFogParticles consumes a WorldClient receiver and three ints, which become the four
        // arguments of animateTick in the same order.
        runTick.instructions.set(ambient.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                CLIENT_HOOKS, "animateTick", "(Lnet/minecraft/client/multiplayer/WorldClient;III)V", false));

        done(CLIENT, CLIENT_WHAT, MINECRAFT, CLIENT_CLASSES);
        return Asm.write(node);
    }

    /** Replaces the partial tick in slot 2 with the hook's value for the object in slot 1. */
    private static void partialAtHead(MethodNode method, String hook, String desc) {
        InsnList head = new InsnList();
        // Both target methods are instance methods whose descriptors put the entity or tile entity
        // in slot 1 and the float partial tick in slot 2 (slot 0 is this).
        head.add(new VarInsnNode(Opcodes.ALOAD, 1));
        head.add(new VarInsnNode(Opcodes.FLOAD, 2));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, CLIENT_HOOKS, hook, desc, false));
        // Storing the hook's result back into slot 2 means every later read of the partial tick in
        // the method sees the adjusted value.
        head.add(new VarInsnNode(Opcodes.FSTORE, 2));
        // insertBefore needs an existing first instruction, which is why both callers skip methods
        // whose instruction list is empty.
        method.instructions.insertBefore(method.instructions.getFirst(), head);
    }

    private static byte[] renderManager(byte[] bytes) {
        ClassNode node = Asm.read(bytes);
        MethodNode render = Asm.method(node, "renderEntityStatic", "func_188388_a",
                "(Lnet/minecraft/entity/Entity;FZ)V");
        // The empty-list check guards partialAtHead, which inserts before the first instruction
        // and has no fallback for an empty method.
        if (render == null || render.instructions.getFirst() == null) {
            Asm.skipped(CLIENT, CLIENT_WHAT, "RenderManager.renderEntityStatic not found");
            return bytes;
        }

        partialAtHead(render, "entityPartialTicks", "(Lnet/minecraft/entity/Entity;F)F");
        done(CLIENT, CLIENT_WHAT, RENDER_MANAGER, CLIENT_CLASSES);
        return Asm.write(node);
    }

    private static byte[] tileDispatcher(byte[] bytes) {
        ClassNode node = Asm.read(bytes);
        MethodNode render = Asm.method(node, "render", "func_180546_a",
                "(Lnet/minecraft/tileentity/TileEntity;FI)V");
        if (render == null || render.instructions.getFirst() == null) {
            Asm.skipped(CLIENT, CLIENT_WHAT, "TileEntityRendererDispatcher.render not found");
            return bytes;
        }

        // Same head rewrite as for entities: the tile entity in slot 1 and the partial tick in
        // slot 2 go to tilePartialTicks, and its result replaces slot 2.
        partialAtHead(render, "tilePartialTicks", "(Lnet/minecraft/tileentity/TileEntity;F)F");
        done(CLIENT, CLIENT_WHAT, TILE_DISPATCHER, CLIENT_CLASSES);
        return Asm.write(node);
    }
}
