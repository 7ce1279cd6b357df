/*
 * Patches MapData's decoration update in two places. A hook call is prepended that passes the
 * method's world, name and coordinate arguments, and the one MapDecoration construction has its
 * result routed through a replacement hook. If the method is missing, or the construction count is
 * not exactly one, the bytes are returned unchanged after Asm.skipped.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Off-map player facing (MapData.updateDecorations).
 *
 * MapFacing.enter receives the method's world, name and coordinate arguments on entry,
 * and the single MapDecoration the method constructs is passed through MapFacing.facing,
 * which may return a replacement.
 */
public final class MapFacingTransformer implements IClassTransformer {

    static final String PATCH = "P43";
    private static final String WHAT = "off-map player facing (MapData.updateDecorations)";
    private static final String TARGET = "net.minecraft.world.storage.MapData";
    private static final String DESC =
            "(Lnet/minecraft/world/storage/MapDecoration$Type;Lnet/minecraft/world/World;"
                    + "Ljava/lang/String;DDD)V";
    private static final String HOOK = "com/midezo/backportcore/map/MapFacing";
    private static final String DECORATION = "net/minecraft/world/storage/MapDecoration";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(node, "updateDecorations", "func_191095_a", DESC);
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        // Collects every constructor call on MapDecoration in the method, in order.
        List<MethodInsnNode> news = new ArrayList<MethodInsnNode>();
        for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
            if (insn.getOpcode() == Opcodes.INVOKESPECIAL
                    && DECORATION.equals(((MethodInsnNode) insn).owner)
                    && "<init>".equals(((MethodInsnNode) insn).name)) {
                news.add((MethodInsnNode) insn);
            }
        }
        // Zero or several constructions are both rejected. For example, two give "2 MapDecoration
        // constructions, expected 1".
        if (news.size() != 1) {
            Asm.skipped(PATCH, WHAT, news.size() + " MapDecoration constructions, expected 1");
            return basicClass;
        }

        // After the constructor returns, the duplicated new reference is on the stack. facing
        // takes that reference and returns the decoration that continues in its place.
        m.instructions.insert(news.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                "facing", "(L" + DECORATION + ";)L" + DECORATION + ";", false));

        InsnList head = new InsnList();
        // The slot numbers assume an instance method with this descriptor: 0 holds this, 1 the
        // Type, 2 the world and 3 the name. Each double then takes two slots, which gives 4, 6 and
        // 8.
        head.add(new VarInsnNode(Opcodes.ALOAD, 2));   // world
        head.add(new VarInsnNode(Opcodes.ALOAD, 3));   // decoration name
        head.add(new VarInsnNode(Opcodes.DLOAD, 4));   // x
        head.add(new VarInsnNode(Opcodes.DLOAD, 6));   // z
        head.add(new VarInsnNode(Opcodes.DLOAD, 8));   // rotation
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "enter",
                "(Lnet/minecraft/world/World;Ljava/lang/String;DDD)V", false));
        // Inserted last, at the very start of the list. This does not disturb the facing call
        // already placed after the constructor node.
        m.instructions.insert(head);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
