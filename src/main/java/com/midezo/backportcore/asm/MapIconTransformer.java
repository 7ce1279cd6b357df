/*
 * Replaces the whole body of MapDecoration's render(int) with a static call that takes the
 * decoration and index and returns the result. A class with no such method is only recorded in
 * Asm.STATE, while an unexpected shape is reported as skipped. Either way the bytes are returned
 * unchanged.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Newer map decorations (MapDecoration.render): Forge's short render body is replaced
 * by a call to MapIcons.render(decoration, index).
 */
public final class MapIconTransformer implements IClassTransformer {

    static final String PATCH = "P34";
    private static final String WHAT = "newer map decorations (MapDecoration.render)";
    private static final String TARGET = "net.minecraft.world.storage.MapDecoration";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (TARGET.equals(transformedName) && basicClass != null) {
            return patch(basicClass);
        }
        return basicClass;
    }

    static byte[] patch(byte[] basicClass) {
        ClassNode node = Asm.read(basicClass);
        // This method has a single name, so the same name is passed for both lookups.
        MethodNode render = Asm.method(node, "render", "render", "(I)Z");
        if (render == null) {
            // A missing method is recorded in STATE only, with no skip reported.
            Asm.STATE.put(PATCH, "no render(I)Z (a dedicated server)");
            return basicClass;
        }
        // Static methods and bodies longer than 12 nodes, counting labels and line numbers, are
        // rejected as not the expected short body.
        if ((render.access & Opcodes.ACC_STATIC) != 0 || render.instructions.size() > 12) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (not Forge's one-line render)");
            return basicClass;
        }

        InsnList body = new InsnList();
        // Slot 0 is this and slot 1 the int index; IRETURN returns the hook's boolean.
        body.add(new VarInsnNode(Opcodes.ALOAD, 0));
        body.add(new VarInsnNode(Opcodes.ILOAD, 1));
        body.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/map/MapIcons", "render",
                "(Lnet/minecraft/world/storage/MapDecoration;I)Z", false));
        body.add(new InsnNode(Opcodes.IRETURN));
        render.instructions.clear();
        render.instructions.add(body);
        // Old try-catch ranges and local-variable entries point at labels from the cleared body,
        // so they are dropped along with it.
        render.tryCatchBlocks.clear();
        if (render.localVariables != null) {
            render.localVariables.clear();
        }

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
