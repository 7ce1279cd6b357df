/*
 * Wires four game event hooks into four game classes, choosing the patch by the transformed class
 * name. Three of the patches go through head, which places a fixed sequence of local loads and one
 * static call at the start of a method, and skips the method if it already calls that hook. The
 * cauldron patch instead replaces a single World.setBlockState call with a static rainFill call
 * that takes the same values. Each path returns the original bytes when its method or expected
 * call is missing, and writes the class only after a change.
 */
package com.midezo.backportcore.asm;

import static com.midezo.backportcore.asm.Asm.applied;
import static com.midezo.backportcore.asm.Asm.calls;
import static com.midezo.backportcore.asm.Asm.method;
import static com.midezo.backportcore.asm.Asm.read;
import static com.midezo.backportcore.asm.Asm.skipped;
import static com.midezo.backportcore.asm.Asm.write;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ILOAD;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.INVOKEVIRTUAL;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <p><b>Four game event sources</b> (patches P80-P83), all reported to {@code GameEventHooks}.
 *
 * <ul>
 *     <li><b>Entities landing</b> (P80): {@code landed} prepended to
 *     {@code Entity.updateFallState}</li>
 *     <li><b>Blocks destroyed</b> (P82): {@code blockDestroyed} prepended to
 *     {@code World.destroyBlock}</li>
 *     <li><b>Cauldrons filling with rain</b> (P81): the {@code setBlockState} call in
 *     {@code BlockCauldron.fillWithRain} is swapped for the static hook {@code rainFill}</li>
 *     <li><b>Items stopping mid-use</b> (P83): {@code stoppedUsing} prepended to
 *     {@code EntityLivingBase.resetActiveHand}</li>
 * </ul>
 */
public final class GameEventSourcesTransformer implements IClassTransformer {

    /**
     * Owner of every hook call; head also checks against it, so changing it changes what counts as
     * already patched.
     */
    static final String HOOKS = "com/midezo/backportcore/gameevent/GameEventHooks";

    /**
     * Descriptor fragments used to build the fillWithRain, setBlockState and rainFill descriptors.
     */
    private static final String STATE = "Lnet/minecraft/block/state/IBlockState;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    private static final String WORLD = "Lnet/minecraft/world/World;";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        // Null input returns before any name test; classes other than these four fall through
        // unchanged at the end.
        if (basicClass == null) return basicClass;

        // Slot trace for the (DZ IBlockState BlockPos) descriptor: this is slot 0, the double
        // takes slots 1-2, the boolean is at 3 and the state at 4, which matches landed(Entity, Z,
        // IBlockState).
        if ("net.minecraft.entity.Entity".equals(transformedName)) return head(basicClass,
                "P80", "non-living entities landing (Entity.updateFallState)",
                "updateFallState", "func_184231_a", "(DZLnet/minecraft/block/state/IBlockState;Lnet/minecraft/util/math/BlockPos;)V",
                "landed", "(Lnet/minecraft/entity/Entity;ZLnet/minecraft/block/state/IBlockState;)V",
                ALOAD, 0, ILOAD, 3, ALOAD, 4);
        // Passes this and slot 1 (the BlockPos); the boolean parameter at slot 2 is not forwarded.
        if ("net.minecraft.world.World".equals(transformedName)) return head(basicClass,
                "P82", "blocks destroyed (World.destroyBlock)",
                "destroyBlock", "func_175655_b", "(Lnet/minecraft/util/math/BlockPos;Z)Z",
                "blockDestroyed", "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)V",
                ALOAD, 0, ALOAD, 1);
        if ("net.minecraft.entity.EntityLivingBase".equals(transformedName)) return head(basicClass,
                "P83", "stopping an item's use (EntityLivingBase.resetActiveHand)",
                "resetActiveHand", "func_184602_cy", "()V",
                "stoppedUsing", "(Lnet/minecraft/entity/EntityLivingBase;)V",
                ALOAD, 0);
        // Handled separately because it replaces a call rather than prepending one.
        if ("net.minecraft.block.BlockCauldron".equals(transformedName)) return rainFill(basicClass);
        return basicClass;
    }

    /** prepend {@code hook(loads...)} to the method, unless it already calls the hook; loads are opcode/slot pairs. */
    private static byte[] head(final byte[] bytes, final String patch, final String what,
                               final String mcp, final String srg, final String desc,
                               final String hook, final String hookDesc, final int... loads) {
        final ClassNode node = read(bytes);
        final MethodNode m = method(node, mcp, srg, desc);
        if (m == null) {
            skipped(patch, what, "method not found");
            return bytes;
        }

        // Both name arguments are the hook name; a match means the call is already there, so a
        // second call is not added.
        if (!calls(m, INVOKESTATIC, HOOKS, hook, hook, hookDesc).isEmpty()) {
            skipped(patch, what, "hook already present");
            return bytes;
        }

        final InsnList head = new InsnList();
        // loads is read as opcode/slot pairs: (ALOAD, 0, ALOAD, 1) gives two loads, while an odd
        // length would throw at loads[i + 1].
        for (int i = 0; i < loads.length; i += 2) head.add(new VarInsnNode(loads[i], loads[i + 1]));
        head.add(new MethodInsnNode(INVOKESTATIC, HOOKS, hook, hookDesc, false));
        // The prefix goes ahead of the original first instruction; each hook descriptor returns
        // void, so the stack is empty again before the body runs.
        m.instructions.insert(head);

        applied(patch, what);
        return write(node);
    }

    /**
     * swap the single {@code setBlockState} call in {@code fillWithRain} for the static hook
     * {@code GameEventHooks.rainFill}, which takes the world as its first argument.
     */
    private static byte[] rainFill(final byte[] bytes) {
        final String patch = "P81";
        final String what = "cauldrons filling with rain (BlockCauldron.fillWithRain)";
        final ClassNode node = read(bytes);
        final MethodNode m = method(node, "fillWithRain", "func_176224_k", "(" + WORLD + POS + ")V");
        if (m == null) {
            skipped(patch, what, "method not found");
            return bytes;
        }

        // Matches only calls whose owner is World, with either name and the (BlockPos,
        // IBlockState, int)Z descriptor.
        final List<MethodInsnNode> sets = calls(m, INVOKEVIRTUAL, "net/minecraft/world/World",
                "setBlockState", "func_180501_a", "(" + POS + STATE + "I)Z");
        // Zero matches or several would make the replacement ambiguous, so the class is left as
        // read.
        if (sets.size() != 1) {
            skipped(patch, what, "unexpected shape (" + sets.size() + " setBlockState calls)");
            return bytes;
        }

        // No extra instructions are needed: the stack already holds the World receiver and then
        // pos, state and flags, which are exactly rainFill's parameters in order. Both calls
        // return Z, so the code that follows sees the same boolean.
        m.instructions.set(sets.get(0), new MethodInsnNode(INVOKESTATIC, HOOKS, "rainFill",
                "(" + WORLD + POS + STATE + "I)Z", false));

        applied(patch, what);
        return write(node);
    }

}
