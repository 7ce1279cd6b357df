/*
 * Redirects the biome lookup that drives per-position color, so a hook decides which biome
 * supplies the color. The method is found by name and a descriptor prefix, one interface call is
 * replaced in place, and the outcome is reported as applied or skipped.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Replaces the first {@code IBlockAccess.getBiome} call in {@code BiomeColorHelper.getColorAtPos}
 *  with {@code UndergroundBiomes.colorBiome}, so biome colors can come from an underground biome
 *  instead of the surface one. */
public final class BiomeColorTransformer implements IClassTransformer {

    static final String PATCH = "P44";
    private static final String WHAT = "underground biome colors (BiomeColorHelper.getColorAtPos)";
    private static final String TARGET = "net.minecraft.world.biome.BiomeColorHelper";
    private static final String HOOK = "com/midezo/backportcore/worldgen/UndergroundBiomes";
    private static final String HOOK_DESC = "(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/world/biome/Biome;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode node = Asm.read(basicClass);
        MethodNode m = null;
        // The last matching overload wins.
        for (MethodNode mm : node.methods) {
            // Only the leading IBlockAccess and BlockPos parameters are compared, so any trailing
            // parameter list matches.
            if ((mm.name.equals("getColorAtPos") || mm.name.equals("func_180285_a"))
                    && mm.desc.startsWith("(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;")) {
                m = mm;
            }
        }
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }
        // Only the first getBiome call is replaced.
        int done = 0;
        // The walk starts at the first instruction and breaks on the first match, so done ends at
        // either 0 or 1.
        for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (insn.getOpcode() != Opcodes.INVOKEINTERFACE) continue;
            MethodInsnNode call = (MethodInsnNode) insn;
            if ("net/minecraft/world/IBlockAccess".equals(call.owner) && (call.name.equals("getBiome") || call.name.equals("func_180494_b"))) {
                // The static hook takes the same receiver and position the interface call already
                // had on the stack and returns a Biome, so no other instructions need changing.
                // The getBiome descriptor itself is not checked.
                m.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "colorBiome", HOOK_DESC, false));
                done++;
                break;
            }
        }
        if (done == 0) {
            Asm.skipped(PATCH, WHAT, "getBiome call not found");
            return basicClass;
        }
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
