/*
 * Brackets TemplateManager.writeTemplate with two ModernExport hooks. A call at the very start
 * receives the manager, the server and the template id, and a call before each int return receives
 * a copy of the boolean result. Returns are located before anything is inserted, and if there are
 * none, or the method is missing, the class bytes are returned unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P98.
 *
 * <p>{@code TemplateManager.writeTemplate} calls {@code ModernExport.beforeWriteTemplate} with the
 * manager, the server and the template id when it starts, and {@code
 * ModernExport.afterWriteTemplate} with its result before each return.
 */
public final class StructureSaveTransformer implements IClassTransformer
{
    static final String PATCH = "P98";
    private static final String WHAT = "today's copy of a saved structure"
            + " (TemplateManager.writeTemplate)";

    private static final String TARGET = "net.minecraft.world.gen.structure.template.TemplateManager";
    private static final String DESC = "(Lnet/minecraft/server/MinecraftServer;"
            + "Lnet/minecraft/util/ResourceLocation;)Z";
    private static final String HOOK = "com/midezo/backportcore/structure/ModernExport";
    private static final String BEFORE_DESC = "(Lnet/minecraft/world/gen/structure/template/"
            + "TemplateManager;Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/util/ResourceLocation;)V";

    // The result is duplicated before each return; the hook consumes the copy.
    private static final String AFTER_DESC = "(Z)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "writeTemplate", "func_186238_c", DESC);
        if (method == null)
        {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        // The boolean result is returned with IRETURN, so only those exits are collected.
        List<AbstractInsnNode> returns = new ArrayList<AbstractInsnNode>();
        for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null;
                insn = insn.getNext())
        {
            if (insn.getOpcode() == Opcodes.IRETURN)
            {
                returns.add(insn);
            }
        }

        if (returns.isEmpty())
        {
            Asm.skipped(PATCH, WHAT, "no return found");
            return basicClass;
        }

        InsnList head = new InsnList();
        // Slot 0 is taken as this, and slots 1 and 2 as the server and the id from DESC, matching
        // BEFORE_DESC. Inserting with no anchor puts these four nodes ahead of every existing
        // instruction.
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new VarInsnNode(Opcodes.ALOAD, 1));
        head.add(new VarInsnNode(Opcodes.ALOAD, 2));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "beforeWriteTemplate",
                BEFORE_DESC, false));
        method.instructions.insert(head);

        for (AbstractInsnNode ret : returns)
        {
            // A new list is needed for each return, because inserting a list moves its nodes into
            // the method and leaves the list empty. DUP leaves two copies of the boolean: the void
            // hook pops one and IRETURN returns the other. A method returning true on one path and
            // false on another therefore reports each value.
            InsnList call = new InsnList();
            call.add(new InsnNode(Opcodes.DUP));
            call.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK, "afterWriteTemplate",
                    AFTER_DESC, false));
            method.instructions.insertBefore(ret, call);
        }

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
