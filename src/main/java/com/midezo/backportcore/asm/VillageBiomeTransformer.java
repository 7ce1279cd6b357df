/*
 * Makes MapGenVillage's village placement ask WorldgenHooks.villageBiomes whether the biomes
 * around a candidate position are acceptable. transform finds canSpawnStructureAtCoords(II)Z,
 * expects exactly one BiomeProvider.areBiomesViable call in it, and swaps that call for a static
 * hook taking the provider as an extra first argument. Any other shape is logged as skipped and
 * the class bytes are returned unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P9 - MapGenVillage's biome check in canSpawnStructureAtCoords goes through
 * WorldgenHooks.villageBiomes instead of BiomeProvider.areBiomesViable.
 */
public final class VillageBiomeTransformer implements IClassTransformer
{
    /**
     * Patch id used in this transformer's skip and applied reports.
     */
    static final String PATCH = "P9";

    private static final String WHAT = "village biome point (MapGenVillage.canSpawnStructureAtCoords)";
    private static final String TARGET = "net.minecraft.world.gen.structure.MapGenVillage";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        // Returns early for every class but MapGenVillage, and for null bytes.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        final MethodNode method = Asm.method(node, "canSpawnStructureAtCoords", "func_75047_a", "(II)Z");

        if (method == null)
        {
            Asm.skipped(PATCH, WHAT, "canSpawnStructureAtCoords(II)Z not found");
            return basicClass;
        }

        // the single biome check, matched by owner and descriptor
        final List<MethodInsnNode> calls = Asm.calls(method, Opcodes.INVOKEVIRTUAL,
                "net/minecraft/world/biome/BiomeProvider", "areBiomesViable",
                "func_76940_a", "(IIILjava/util/List;)Z");

        // Zero calls or more than one both abort, since the single call to replace would otherwise
        // be ambiguous.
        if (calls.size() != 1)
        {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + calls.size() + " areBiomesViable calls)");
            return basicClass;
        }

        // same receiver and arguments, handed to the hook
        method.instructions.set(calls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/worldgen/WorldgenHooks", "villageBiomes",
                "(Lnet/minecraft/world/biome/BiomeProvider;IIILjava/util/List;)Z", false));

        // Logged only after the replacement, just before the class is written.
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
