/*
 * Turns one biome-provider method into a thin forwarder to a static hook, discarding all of its
 * original logic. The method is located by either name with a fixed descriptor. Its code,
 * exception table and debug locals are wiped and replaced with loads of every argument, a static
 * call and a return.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Replaces the whole body of {@code BiomeProvider.findBiomePosition} with a call to
 *  {@code WorldgenHooks.findBiomePosition}, passing the provider and all arguments through. */
public final class BiomeSearchTransformer implements IClassTransformer {

    static final String PATCH = "P8";
    private static final String WHAT = "biome search (BiomeProvider.findBiomePosition)";
    private static final String TARGET = "net.minecraft.world.biome.BiomeProvider";
    private static final String DESC = "(IIILjava/util/List;Ljava/util/Random;)Lnet/minecraft/util/math/BlockPos;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "findBiomePosition", "func_180630_a", DESC);
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "findBiomePosition not found");
            return basicClass;
        }

        // Try-catch entries and local-variable ranges point at labels in the old code, so they are
        // cleared with it; kept, they would reference instructions no longer in the list.
        method.instructions.clear();
        method.tryCatchBlocks.clear();
        if (method.localVariables != null) method.localVariables.clear();

        // Slot 0 is the provider itself. Each int takes one slot, so the three ints sit in slots 1
        // to 3 and the List and Random in slots 4 and 5, matching the hook's descriptor with the
        // provider prepended.
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        method.instructions.add(new VarInsnNode(Opcodes.ILOAD, 1));
        method.instructions.add(new VarInsnNode(Opcodes.ILOAD, 2));
        method.instructions.add(new VarInsnNode(Opcodes.ILOAD, 3));
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 4));
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 5));
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/worldgen/WorldgenHooks",
                "findBiomePosition",
                "(Lnet/minecraft/world/biome/BiomeProvider;IIILjava/util/List;Ljava/util/Random;)Lnet/minecraft/util/math/BlockPos;",
                false));
        method.instructions.add(new InsnNode(Opcodes.ARETURN));

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
