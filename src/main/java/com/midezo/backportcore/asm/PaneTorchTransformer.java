/*
 * Rewrites BlockTorch.canPlaceOn as the class loads, so that BlockRules.torchOnPane decides
 * whether a torch may stand on the block below. transform reads the class through Asm, finds the
 * method under either of its names, collects every virtual call to Block.canPlaceTorchOnTop, and
 * replaces each with a static call to the hook. When the method or the call is missing, it reports
 * the patch as skipped and returns the original bytes, so the class still loads without the patch.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Torches on panes, fences and walls (patch P35).
 *
 * <p>{@code BlockTorch.canPlaceOn} asks {@code BlockRules.torchOnPane} instead of
 * {@code Block.canPlaceTorchOnTop}; the hook takes the same block, state, world and position.
 */
public final class PaneTorchTransformer implements IClassTransformer {

    static final String PATCH = "P35";
    private static final String WHAT = "torches on panes, fences and walls (BlockTorch.canPlaceOn)";

    private static final String TARGET = "net.minecraft.block.BlockTorch";
    private static final String BLOCK = "net/minecraft/block/Block";
    private static final String DESC = "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z";
    private static final String TOP_DESC = "(Lnet/minecraft/block/state/IBlockState;"
            + "Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)Z";
    private static final String HOOK = "com/midezo/backportcore/mechanics/BlockRules";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Every other class, and a null class body, passes through unchanged.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);

        MethodNode method = Asm.method(cn, "canPlaceOn", "func_176594_d", DESC);
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }
        // Forge's method has no SRG name, so both names are the same.
        List<MethodInsnNode> found = Asm.calls(method, Opcodes.INVOKEVIRTUAL, BLOCK,
                "canPlaceTorchOnTop", "canPlaceTorchOnTop", TOP_DESC);
        if (found.isEmpty()) {
            Asm.skipped(PATCH, WHAT, "canPlaceTorchOnTop call not found");
            return basicClass;
        }
        // The hook's descriptor is TOP_DESC with Block prepended, giving
        // (Lnet/minecraft/block/Block;Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)Z.
        // The operand stack is therefore consumed exactly as the virtual call consumed it, and no
        // other instruction needs to change.
        for (MethodInsnNode call : found) {
            // The block receiver stays on the stack as the hook's first argument.
            method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "torchOnPane",
                    "(L" + BLOCK + ";" + TOP_DESC.substring(1), false));
        }

        // Only this path re-serialises the class.
        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }
}
