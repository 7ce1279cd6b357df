/*
 * Rewrites one client method's bytecode so its neighbour-averaged color samples a configurable
 * square instead of a fixed 3x3 one. transform passes other classes through untouched. It returns
 * the method unchanged if the legacy patch class is on the classpath, if the method is missing, if
 * the method already calls the legacy hooks, or if its instruction shape does not match exactly.
 * One read-only pass collects candidate nodes into three lists. Only after every count checks out
 * are those nodes swapped for static hook calls, so the method is either fully rewritten or left
 * alone.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Widens the 3x3 biome-color average in {@code BiomeColorHelper.getColorAtPos}: the -1/+1 corner
 * offsets of the two {@code BlockPos.add} calls become calls to {@code BiomeBlend.low()} and
 * {@code BiomeBlend.high()}, and the three {@code / 9} divisors become {@code BiomeBlend.count()}.
 * Skips when an older Update Aquatic Backport jar is present or has already patched the method.
 */
public final class BiomeBlendTransformer implements IClassTransformer {

    /**
     * Tag passed with each skipped or applied report for this patch.
     */
    static final String PATCH = "P68";
    private static final String WHAT = "Biome Blend (BiomeColorHelper.getColorAtPos)";
    private static final String TARGET = "net.minecraft.world.biome.BiomeColorHelper";
    private static final String HOOKS = "com/midezo/backportcore/presentation/versions/BiomeBlend";
    // The older Update Aquatic Backport jar patches this same method itself.
    static final String LEGACY_PATCH = "com/midezo/updateaquaticbackport/asm/BiomeBlendPatch.class";
    private static final String LEGACY_HOOKS = "com/midezo/updateaquaticbackport/water/BiomeBlend";
    private static final String BLOCK_POS = "net/minecraft/util/math/BlockPos";
    private static final String ADD_DESC = "(III)Lnet/minecraft/util/math/BlockPos;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] bytes) {
        if (bytes == null || !TARGET.equals(transformedName)) {
            return bytes;
        }
        ClassLoader loader = BiomeBlendTransformer.class.getClassLoader();
        // Looking up the legacy class file as a resource detects the other jar without loading any
        // of its classes; a null loader skips this check entirely.
        if (loader != null && loader.getResource(LEGACY_PATCH) != null) {
            Asm.skipped(PATCH, WHAT, "an older Update Aquatic Backport jar patches it itself");
            return bytes;
        }

        ClassNode node = Asm.read(bytes);
        MethodNode method = Asm.method(node, "getColorAtPos", "func_180285_a",
                "(Lnet/minecraft/world/IBlockAccess;Lnet/minecraft/util/math/BlockPos;"
                        + "Lnet/minecraft/world/biome/BiomeColorHelper$ColorResolver;)I");
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return bytes;
        }

        // 1.12.2 builds the corners as pos.add(-1, 0, -1) and pos.add(1, 0, 1); the x and z
        // constants before each add call are collected, along with every "bipush 9; idiv".
        int adds = 0;
        List<AbstractInsnNode> lows = new ArrayList<>();
        List<AbstractInsnNode> highs = new ArrayList<>();
        List<AbstractInsnNode> nines = new ArrayList<>();
        for (AbstractInsnNode insn : method.instructions.toArray()) {
            // Any static call into the legacy hook class means the method was already rewritten,
            // so it is returned unchanged rather than patched twice.
            if (insn.getOpcode() == Opcodes.INVOKESTATIC
                    && ((MethodInsnNode) insn).owner.equals(LEGACY_HOOKS)) {
                Asm.skipped(PATCH, WHAT, "already patched by an older Update Aquatic Backport jar");
                return bytes;
            }
            if (insn.getOpcode() == Opcodes.INVOKEVIRTUAL) {
                MethodInsnNode m = (MethodInsnNode) insn;
                if (m.owner.equals(BLOCK_POS)
                        && Asm.named(m.name, "add", "func_177982_a")
                        && m.desc.equals(ADD_DESC)) {
                    adds++;
                    // Walks back three instructions from the call. For pos.add(-1, 0, -1) these
                    // are iconst_m1, iconst_0 and iconst_m1, so both iconst_m1 nodes land in lows;
                    // add(1, 0, 1) puts its two iconst_1 nodes in highs. Calls with other
                    // arguments still count toward adds but add nothing to either list.
                    AbstractInsnNode yOperand = m.getPrevious();
                    AbstractInsnNode yLoad = yOperand == null ? null : yOperand.getPrevious();
                    AbstractInsnNode yPrev = yLoad == null ? null : yLoad.getPrevious();
                    // Checking yPrev for null is enough, because it can only be non-null when both
                    // later nodes are too.
                    if (yPrev != null
                            && yLoad.getOpcode() == Opcodes.ICONST_0
                            && yPrev.getOpcode() == yOperand.getOpcode()) {
                        if (yPrev.getOpcode() == Opcodes.ICONST_M1) {
                            lows.add(yPrev);
                            lows.add(yOperand);
                        } else if (yPrev.getOpcode() == Opcodes.ICONST_1) {
                            highs.add(yPrev);
                            highs.add(yOperand);
                        }
                    }
                }
            } else if (insn.getOpcode() == Opcodes.BIPUSH
                    && ((IntInsnNode) insn).operand == 9
                    && insn.getNext() != null
                    && insn.getNext().getOpcode() == Opcodes.IDIV) {
                nines.add(insn);
            }
        }
        // Expected shape is two add calls, two nodes each in lows and highs, and three divisors; a
        // method with a fourth / 9 would report divisors 4 and be skipped.
        if (adds != 2 || lows.size() != 2 || highs.size() != 2 || nines.size() != 3) {
            Asm.skipped(PATCH, WHAT, "not 1.12.2's 3x3 average (adds " + adds
                    + ", corners " + lows.size() + "/" + highs.size()
                    + ", divisors " + nines.size() + ")");
            return bytes;
        }

        // Each hook call pushes one int just as the constant it replaces did, so the operand stack
        // and the surrounding add and idiv instructions stay valid.
        for (AbstractInsnNode run : lows) {
            method.instructions.set(run, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "low", "()I", false));
        }
        for (AbstractInsnNode run : highs) {
            method.instructions.set(run, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "high", "()I", false));
        }
        for (AbstractInsnNode n : nines) {
            method.instructions.set(n, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "count", "()I", false));
        }
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
