/*
 * Feeds Quark's TileMatrixEnchanter state to QuarkCandles.influence each time getEnchantPowerAt
 * runs, by prepending a static call that receives the tile's influences map, the world and the
 * position. transform only filters by class name and defers to patch. patch can also be called
 * directly with class bytes and checks that the method and a Map-typed influences field both exist
 * before changing anything.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P21 - Dyed candles influence Quark's matrix enchanting. At the start of
 * TileMatrixEnchanter.getEnchantPowerAt, the tile's influences map, the world and the position are
 * handed to QuarkCandles.influence.
 */
public final class QuarkCandlesTransformer implements IClassTransformer {

    static final String PATCH = "P21";
    private static final String WHAT = "dyed candles influence Quark's matrix enchanting"
            + " (TileMatrixEnchanter.getEnchantPowerAt)";
    private static final String TARGET = "vazkii.quark.oddities.tile.TileMatrixEnchanter";
    /**
     * Names the same class as TARGET, in the slash-separated internal form that the GETFIELD
     * instruction needs.
     */
    private static final String OWNER = "vazkii/quark/oddities/tile/TileMatrixEnchanter";
    private static final String DESC = "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)F";
    static final String HOOK = "com/midezo/backportcore/compat/QuarkCandles";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        return patch(basicClass);
    }

    /**
     * Inserts the QuarkCandles.influence call at the start of getEnchantPowerAt; returns the input
     * unchanged when the method or the influences field is missing.
     */
    public static byte[] patch(byte[] basicClass) {
        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "getEnchantPowerAt", "getEnchantPowerAt", DESC);
        if (method == null) {
            Asm.skipped(PATCH, WHAT, "getEnchantPowerAt(World, BlockPos) not found");
            return basicClass;
        }
        // The loop checks every field and needs a match on both name and descriptor, so an
        // influences field of another type counts as missing. Checking first keeps the injected
        // GETFIELD from naming a field the class lacks.
        boolean hasField = false;
        for (FieldNode f : node.fields) {
            if ("influences".equals(f.name) && "Ljava/util/Map;".equals(f.desc)) hasField = true;
        }
        if (!hasField) {
            Asm.skipped(PATCH, WHAT, "field influences not found");
            return basicClass;
        }

        // Slots follow the (World, BlockPos) descriptor of an instance method: 0 is the tile, 1
        // the world, 2 the position. The call consumes the map and both arguments and returns
        // void.
        InsnList call = new InsnList();
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        call.add(new FieldInsnNode(Opcodes.GETFIELD, OWNER, "influences",
                "Ljava/util/Map;"));
        call.add(new VarInsnNode(Opcodes.ALOAD, 1));
        call.add(new VarInsnNode(Opcodes.ALOAD, 2));
        call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "influence",
                "(Ljava/util/Map;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)V", false));
        method.instructions.insert(call);
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
