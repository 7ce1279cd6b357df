package com.midezo.backportcore.asm;

import java.util.List;
import java.util.function.Function;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** P77: routes door break, wither, chorus fruit, pickup and totem sounds through the silent sound hooks. */
public final class SilentSoundsTransformer implements IClassTransformer {

    /**
     * Patch id under which every outcome of this transformer is reported.
     */
    static final String PATCH = "P77";

    private static final String HOOKS = "com/midezo/backportcore/mechanics/SilentSounds";
    private static final String CLIENT_HOOKS = "com/midezo/backportcore/mechanics/client/SilentSoundsClient";
    private static final String ENTITY = "Lnet/minecraft/entity/Entity;";
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String PLAYER = "Lnet/minecraft/entity/player/EntityPlayer;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    private static final String SOUND = "Lnet/minecraft/util/SoundEvent;Lnet/minecraft/util/SoundCategory;";
    private static final String EVENT = "(ILnet/minecraft/util/math/BlockPos;I)V";
    private static final String PLAYER_EVENT = "(Lnet/minecraft/entity/player/EntityPlayer;ILnet/minecraft/util/math/BlockPos;I)V";
    private static final String PLAYER_SOUND = "(Lnet/minecraft/entity/player/EntityPlayer;DDDLnet/minecraft/util/SoundEvent;Lnet/minecraft/util/SoundCategory;FF)V";
    private static final String LOCAL_SOUND = "(DDDLnet/minecraft/util/SoundEvent;Lnet/minecraft/util/SoundCategory;FFZ)V";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (basicClass == null) {
            return null;
        }
        switch (transformedName) {
            case "net.minecraft.entity.ai.EntityAIBreakDoor":
                // Three playEvent calls are expected in updateTask; doorHead takes the breaking
                // mob from the task's EntityLiving field so that the door hook receives the acting
                // entity.
                return patch(basicClass, "door break (EntityAIBreakDoor.updateTask)", "updateTask", "func_75246_d",
                        "()V", doorHead(), 0, "playEvent", "func_175718_b", EVENT,
                        HOOKS, "doorEvent", "(Lnet/minecraft/world/World;ILnet/minecraft/util/math/BlockPos;I)V", 3);
            case "net.minecraft.entity.boss.EntityWither":
                // The head passes local 0, the wither itself, to the wither hook, and exactly one
                // playEvent call that carries a player argument must be present.
                return patch(basicClass, "wither block breaking (EntityWither.updateAITasks)", "updateAITasks",
                        "func_70619_bc", "()V", fixed(head(0, HOOKS, "wither", "(Lnet/minecraft/entity/Entity;)V")),
                        0, "playEvent", "func_180498_a", PLAYER_EVENT,
                        HOOKS, "witherEvent", "(Lnet/minecraft/world/World;Lnet/minecraft/entity/player/EntityPlayer;ILnet/minecraft/util/math/BlockPos;I)V", 1);
            case "net.minecraft.item.ItemChorusFruit":
                // When the other mod's hook is already in the class, the class is left as it is
                // and P77 is still reported as applied, so the chorus sound is not hooked twice.
                if (chorusTakenByTrailsAndTales(basicClass)) {
                    Asm.applied(PATCH, "chorus fruit teleport (ItemChorusFruit.onItemUseFinish): covered by Trails & Tales Backport's P24");
                    return basicClass;
                }
                // Local 3 is the third parameter, the EntityLivingBase eating the fruit (0 is
                // this, 1 the stack, 2 the world), and it is handed to the chorus hook before the
                // body runs.
                return patch(basicClass, "chorus fruit teleport (ItemChorusFruit.onItemUseFinish)", "onItemUseFinish",
                        "func_77654_b", "(Lnet/minecraft/item/ItemStack;Lnet/minecraft/world/World;Lnet/minecraft/entity/EntityLivingBase;)Lnet/minecraft/item/ItemStack;",
                        fixed(head(3, HOOKS, "chorus", "(Lnet/minecraft/entity/Entity;)V")),
                        0, "playSound", "func_184148_a", PLAYER_SOUND,
                        HOOKS, "chorusSound", "(Lnet/minecraft/world/World;Lnet/minecraft/entity/player/EntityPlayer;DDDLnet/minecraft/util/SoundEvent;Lnet/minecraft/util/SoundCategory;FF)V", 1);
            case "net.minecraft.client.network.NetHandlerPlayClient":
                return client(basicClass);
            default:
                return basicClass;
        }
    }

    /**
     * Trails & Tales Backport's P24 already hooks the chorus fruit teleport;
     * when its hook is present in the class, this patch steps aside.
     */
    private static boolean chorusTakenByTrailsAndTales(final byte[] bytes) {
        // Reads its own tree only to look: it scans every instruction of every method for a call
        // to BugFixes.chorusStart with any opcode or descriptor, and it changes and writes
        // nothing.
        final ClassNode node = Asm.read(bytes);

        for (final MethodNode m : node.methods)
            for (final AbstractInsnNode n : m.instructions.toArray())
                if (n instanceof MethodInsnNode
                        && "com/midezo/trailsandtalesbackport/mechanics/BugFixes".equals(((MethodInsnNode) n).owner)
                        && "chorusStart".equals(((MethodInsnNode) n).name))
                    return true;

        return false;
    }

    /**
     * Builds a two-instruction prologue that loads reference slot local and passes it to a static
     * void hook; the hook's descriptor must take exactly one reference argument, or the stack will
     * not balance.
     */
    private static InsnList head(final int local, final String owner, final String hook, final String desc) {
        final InsnList l = new InsnList();
        l.add(new VarInsnNode(Opcodes.ALOAD, local));
        l.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, hook, desc, false));
        return l;
    }

    /**
     * Finds the mob from the method itself: the first GETFIELD of type EntityLiving supplies the
     * owner and name, and the head reloads that field from this and passes it to the door hook.
     * Returns null when there is no such field read, which patch reports as a skip.
     */
    private static Function<MethodNode, InsnList> doorHead() {
        return m -> {
            for (final AbstractInsnNode n : m.instructions.toArray())
                if (n.getOpcode() == Opcodes.GETFIELD && "Lnet/minecraft/entity/EntityLiving;".equals(((FieldInsnNode) n).desc)) {
                    final FieldInsnNode f = (FieldInsnNode) n;
                    final InsnList l = new InsnList();
                    l.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    l.add(new FieldInsnNode(Opcodes.GETFIELD, f.owner, f.name, f.desc));
                    l.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "door", "(Lnet/minecraft/entity/Entity;)V", false));
                    return l;
                }

            return null;
        };
    }

    /**
     * Wraps a prebuilt head so that every target fits the one headOf shape; the same InsnList
     * instance comes back on each apply.
     */
    private static Function<MethodNode, InsnList> fixed(final InsnList head) {
        return m -> head;
    }

    /**
     * All checks run before any change, so a skip returns the original bytes and drops the parsed
     * tree. The expected count guards against hooking a body other than the one the hooks were
     * written for.
     */
    private static byte[] patch(final byte[] bytes, final String what, final String mcp, final String srg, final String desc,
            final Function<MethodNode, InsnList> headOf, final int unused,
            final String callMcp, final String callSrg, final String callDesc,
            final String hookOwner, final String hook, final String hookDesc, final int expected) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode m = Asm.method(node, mcp, srg, desc);

        if (m == null) {
            Asm.skipped(PATCH, what, "method not found");
            return bytes;
        }

        // Collects the matching INVOKEVIRTUAL calls; for the door, the EVENT descriptor (int,
        // BlockPos, int) must match exactly three times.
        final List<MethodInsnNode> calls = Asm.calls(m, Opcodes.INVOKEVIRTUAL, null, callMcp, callSrg, callDesc);

        if (calls.size() != expected) {
            Asm.skipped(PATCH, what, calls.size() + " sound calls, expected " + expected);
            return bytes;
        }

        // The head is built only after the count check, and doorHead reads the method's
        // instructions while they are still unchanged.
        final InsnList head = headOf.apply(m);

        if (head == null) {
            Asm.skipped(PATCH, what, "mob field not found");
            return bytes;
        }

        for (final MethodInsnNode call : calls) {
            // Same stack as the original call: its receiver becomes the hook's first argument
            m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, hookOwner, hook, hookDesc, false));
        }

        // Inserted last, at the very start of the method, so the head hook runs before any
        // replaced sound call of the same invocation.
        m.instructions.insert(head);
        Asm.applied(PATCH, what);
        return Asm.write(node);
    }

    /**
     * Hooks both packet handlers together: if either method or its sound-call count is off,
     * neither one is changed.
     */
    private static byte[] client(final byte[] bytes) {
        final String what = "silent pickup and totem sounds (NetHandlerPlayClient)";
        final ClassNode node = Asm.read(bytes);
        final MethodNode collect = Asm.method(node, "handleCollectItem", "func_147246_a", "(Lnet/minecraft/network/play/server/SPacketCollectItem;)V");
        final MethodNode status = Asm.method(node, "handleEntityStatus", "func_147236_a", "(Lnet/minecraft/network/play/server/SPacketEntityStatus;)V");

        if (collect == null || status == null) {
            Asm.skipped(PATCH, what, "method not found");
            return bytes;
        }

        // Same descriptor as LOCAL_SOUND: x, y, z, sound, category, two floats and a boolean.
        final String local = "(DDDLnet/minecraft/util/SoundEvent;Lnet/minecraft/util/SoundCategory;FFZ)V";
        final List<MethodInsnNode> collectCalls = Asm.calls(collect, Opcodes.INVOKEVIRTUAL, null, "playSound", "func_184134_a", local);
        final List<MethodInsnNode> statusCalls = Asm.calls(status, Opcodes.INVOKEVIRTUAL, null, "playSound", "func_184134_a", local);

        // Item pickup must hold exactly two local playSound calls, while the status handler needs
        // at least one, and every call found there is hooked.
        if (collectCalls.size() != 2 || statusCalls.isEmpty()) {
            Asm.skipped(PATCH, what, collectCalls.size() + " pickup and " + statusCalls.size() + " status sound calls");
            return bytes;
        }

        // The World receiver of each replaced instance call becomes the first argument, ahead of
        // the original arguments in their original order.
        final String hookDesc = "(Lnet/minecraft/world/World;DDDLnet/minecraft/util/SoundEvent;Lnet/minecraft/util/SoundCategory;FFZ)V";

        for (final MethodInsnNode call : collectCalls)
            collect.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, CLIENT_HOOKS, "collectSound", hookDesc, false));

        for (final MethodInsnNode call : statusCalls)
            status.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, CLIENT_HOOKS, "statusSound", hookDesc, false));

        // Local 1 is the incoming packet, and each handler passes it to its client hook before any
        // of its sound calls run.
        collect.instructions.insert(head(1, CLIENT_HOOKS, "collect", "(Lnet/minecraft/network/play/server/SPacketCollectItem;)V"));
        status.instructions.insert(head(1, CLIENT_HOOKS, "status", "(Lnet/minecraft/network/play/server/SPacketEntityStatus;)V"));
        Asm.applied(PATCH, what);
        return Asm.write(node);
    }

}
