/*
 * Injects a static call to PresentationHooks.modListHeader, with no arguments, as the first
 * instruction of Forge's GuiModList$Info.drawHeader. Other classes pass through unchanged; when
 * the method is missing, the skip is logged and the bytes are returned as read.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P45 - Mod list logo color. Calls PresentationHooks.modListHeader at the start of
 * GuiModList.Info.drawHeader.
 */
public final class ModListLogoTransformer implements IClassTransformer {

    static final String PATCH = "P45";
    private static final String WHAT = "mod list logo color (GuiModList.Info.drawHeader)";
    private static final String TARGET = "net.minecraftforge.fml.client.GuiModList$Info";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) {
            return basicClass;
        }
        ClassNode node = Asm.read(basicClass);
        // The same string serves as both lookup names, and the descriptor must match exactly: two
        // ints and a Tessellator, returning void. The hook takes and leaves nothing on the stack.
        MethodNode m = Asm.method(node, "drawHeader", "drawHeader", "(IILnet/minecraft/client/renderer/Tessellator;)V");
        if (m == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }
        // The hook runs first, before anything drawHeader draws.
        m.instructions.insert(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "modListHeader", "()V", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
