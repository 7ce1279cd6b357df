/*
 * Replaces the whole body of one (II)Z method in each of two biome layer classes with a call to a
 * WorldgenHooks method of the same descriptor. transform picks the class and the hook name. patch
 * then checks that the method's static flag matches what the caller expects, clears the body and
 * rebuilds it as load, load, call, return.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Two biome layer rules (patches P10 and P11).
 *
 * <ul>
 *   <li><b>P10</b> ({@code GenLayer.biomesEqualOrMesaPlateau}, static) -- the body becomes
 *       {@code WorldgenHooks.similarBiomes}.</li>
 *   <li><b>P11</b> ({@code GenLayerBiomeEdge.canBiomesBeNeighbors}, instance) -- the body becomes
 *       {@code WorldgenHooks.canBeNeighbors}.</li>
 * </ul>
 *
 * Both bodies are replaced wholesale.
 */
public final class LayerRulesTransformer implements IClassTransformer {

    static final String SIMILAR = "P10";
    static final String NEIGHBORS = "P11";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return basicClass;
        if ("net.minecraft.world.gen.layer.GenLayer".equals(transformedName))
            return patch(basicClass, SIMILAR, "similar biomes (GenLayer.biomesEqualOrMesaPlateau)",
                    "biomesEqualOrMesaPlateau", "func_151616_a", true, "similarBiomes");
        if ("net.minecraft.world.gen.layer.GenLayerBiomeEdge".equals(transformedName))
            return patch(basicClass, NEIGHBORS, "mountain edges (GenLayerBiomeEdge.canBiomesBeNeighbors)",
                    "canBiomesBeNeighbors", "func_151634_b", false, "canBeNeighbors");
        return basicClass;
    }

    private static byte[] patch(byte[] bytes, String patch, String what, String mcp, String srg,
            boolean isStatic, String hook) {
        ClassNode cn = Asm.read(bytes);
        MethodNode m = Asm.method(cn, mcp, srg, "(II)Z");
        // A method with the right name but the other static flag is treated as not found, since
        // its argument slots would differ.
        if (m == null || ((m.access & Opcodes.ACC_STATIC) != 0) != isStatic) {
            Asm.skipped(patch, what, mcp + "(II)Z not found");
            return bytes;
        }
        // The two ints start at slot 0 in a static method and at slot 1, after this, in an
        // instance method, so canBiomesBeNeighbors loads slots 1 and 2.
        int first = isStatic ? 0 : 1;
        // The whole body is replaced: drop the old instructions, handlers and local variable entries.
        m.instructions.clear();
        // Handlers and local variable entries point at labels in the list just cleared, so they
        // are removed as well.
        m.tryCatchBlocks.clear();
        if (m.localVariables != null) m.localVariables.clear();
        m.instructions.add(new org.objectweb.asm.tree.VarInsnNode(Opcodes.ILOAD, first));
        m.instructions.add(new org.objectweb.asm.tree.VarInsnNode(Opcodes.ILOAD, first + 1));
        m.instructions.add(new org.objectweb.asm.tree.MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/worldgen/WorldgenHooks", hook, "(II)Z", false));
        m.instructions.add(new org.objectweb.asm.tree.InsnNode(Opcodes.IRETURN));
        Asm.applied(patch, what);
        return Asm.write(cn);
    }
}
