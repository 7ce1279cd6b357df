/*
 * Applies two independent patches to BlockPistonBase. canPush gets its hasTileEntity result
 * wrapped in PistonRules.tileEntityStopsPiston, and doMove gets its block-drop call swapped for
 * PistonRules.destroyedByPiston. Each patch accepts either the Forge or the vanilla form of its
 * call and needs exactly one site in total. Either one may skip without stopping the other, and
 * the class is rewritten only when at least one applied.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P84/P85 - Piston fixes. P84: the hasTileEntity check in BlockPistonBase.canPush goes through
 * PistonRules.tileEntityStopsPiston. P85: the block drop in BlockPistonBase.doMove is replaced by
 * PistonRules.destroyedByPiston, so destroyed blocks show their breaking.
 */
public final class PistonTransformer implements IClassTransformer {

    private static final String TARGET = "net.minecraft.block.BlockPistonBase";
    private static final String HOOKS = "com/midezo/backportcore/mechanics/PistonRules";

    /**
     * This is an internal name, not a descriptor, because it serves both as the call owner and,
     * wrapped in L and ;, as a parameter type in the hook descriptors.
     */
    private static final String BLOCK = "net/minecraft/block/Block";
    private static final String STATE = "Lnet/minecraft/block/state/IBlockState;";
    private static final String WORLD = "Lnet/minecraft/world/World;";
    private static final String POS = "Lnet/minecraft/util/math/BlockPos;";
    private static final String FACING = "Lnet/minecraft/util/EnumFacing;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        // doMove is evaluated whatever canPush returned; when neither applies, the original bytes
        // are returned without a rewrite.
        boolean changed = canPush(node);
        changed |= doMove(node);
        return changed ? Asm.write(node) : basicClass;
    }

    private static boolean canPush(ClassNode node) {
        String patch = "P84";
        String what = "pistons and registered tile-entity blocks (BlockPistonBase.canPush)";

        MethodNode m = Asm.method(node, "canPush", "func_185646_a",
                "(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/World;"
                        + "Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/EnumFacing;"
                        + "ZLnet/minecraft/util/EnumFacing;)Z");
        if (m == null) {
            Asm.skipped(patch, what, "method not found");
            return false;
        }

        // Forge's hasTileEntity takes the IBlockState; the vanilla one takes no argument.
        List<MethodInsnNode> forge = Asm.calls(m, Opcodes.INVOKEVIRTUAL,
                BLOCK, "hasTileEntity", "hasTileEntity", "(" + STATE + ")Z");
        List<MethodInsnNode> vanilla = Asm.calls(m, Opcodes.INVOKEVIRTUAL,
                BLOCK, "hasTileEntity", "func_149716_u", "()Z");
        if (forge.size() + vanilla.size() != 1) {
            Asm.skipped(patch, what, "unexpected shape (" + forge.size() + " + "
                    + vanilla.size() + " hasTileEntity calls)");
            return false;
        }

        // The hook's parameters are the values the check consumes plus its boolean result: vanilla
        // gives (Block, boolean), Forge gives (Block, IBlockState, boolean).
        String desc = forge.isEmpty() ? "(L" + BLOCK + ";Z)Z" : "(L" + BLOCK + ";" + STATE + "Z)Z";
        MethodInsnNode call = forge.isEmpty() ? vanilla.get(0) : forge.get(0);
        // The stack carries [block] or [block, state]; duplicate them so the hook receives them
        // together with the call's result.
        m.instructions.insertBefore(call, new InsnNode(forge.isEmpty() ? Opcodes.DUP : Opcodes.DUP2));
        // Forge trace: DUP2 turns [block, state] into [block, state, block, state], the call
        // leaves [block, state, Z], and the hook consumes all three and pushes the final Z.
        // Vanilla trace: DUP gives [block, block], the call leaves [block, Z], and the hook
        // returns Z. DUP2 fits because each of the two values takes one slot.
        m.instructions.insert(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "tileEntityStopsPiston", desc, false));
        Asm.applied(patch, what);
        return true;
    }

    private static boolean doMove(ClassNode node) {
        String patch = "P85";
        String what = "blocks a piston destroys show their breaking (BlockPistonBase.doMove)";

        MethodNode m = Asm.method(node, "doMove", "func_176319_a",
                "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;"
                        + "Lnet/minecraft/util/EnumFacing;Z)Z");
        if (m == null) {
            Asm.skipped(patch, what, "method not found");
            return false;
        }

        // The Forge call carries a float drop chance before the fortune int.
        List<MethodInsnNode> forge = Asm.calls(m, Opcodes.INVOKEVIRTUAL,
                BLOCK, "dropBlockAsItemWithChance", "func_180653_a",
                "(" + WORLD + POS + STATE + "FI)V");
        List<MethodInsnNode> vanilla = Asm.calls(m, Opcodes.INVOKEVIRTUAL,
                BLOCK, "dropBlockAsItem", "func_176226_b", "(" + WORLD + POS + STATE + "I)V");
        // Both forms are counted together; one of each, for example, gives "1 + 1 drop calls" and
        // the method is left alone.
        if (forge.size() + vanilla.size() != 1) {
            Asm.skipped(patch, what, "unexpected shape (" + forge.size() + " + "
                    + vanilla.size() + " drop calls)");
            return false;
        }

        // The hook's descriptor is the drop call's own with the receiver type put first, so the
        // Forge form keeps the float before the fortune int and both return void.
        String desc = forge.isEmpty()
                ? "(L" + BLOCK + ";" + WORLD + POS + STATE + "I)V"
                : "(L" + BLOCK + ";" + WORLD + POS + STATE + "FI)V";
        MethodInsnNode call = forge.isEmpty() ? vanilla.get(0) : forge.get(0);
        // Replace in place: the receiver becomes the hook's first argument, the rest stay as they are.
        m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "destroyedByPiston", desc, false));
        Asm.applied(patch, what);
        return true;
    }
}
