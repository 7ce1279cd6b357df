/*
 * Hooks the spawn-egg id lookup in ItemMonsterPlacer by placing a call to EntityAliases.eggId just
 * before each reference return of the static getNamedIdFrom. The hook receives the id about to be
 * returned, and its result is returned instead. Only this one class is rewritten, and a missing or
 * non-static method leaves the bytes unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P101.
 *
 * <p>Every id returned by the static {@code ItemMonsterPlacer.getNamedIdFrom} is passed through
 * {@code EntityAliases.eggId}, so spawn eggs follow renamed entities.
 */
public final class SpawnEggAliasTransformer implements IClassTransformer
{
    static final String PATCH = "P101";
    private static final String WHAT = "spawn eggs follow renamed entities"
            + " (ItemMonsterPlacer.getNamedIdFrom)";

    private static final String TARGET = "net.minecraft.item.ItemMonsterPlacer";
    private static final String DESC = "(Lnet/minecraft/item/ItemStack;)Lnet/minecraft/util/ResourceLocation;";
    private static final String HOOK = "com/midezo/backportcore/ownership/EntityAliases";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode method = Asm.method(node, "getNamedIdFrom", "func_190908_h", DESC);
        // A non-static method with the same name and descriptor counts as missing, because the
        // patch assumes the static form.
        if (method == null || (method.access & Opcodes.ACC_STATIC) == 0)
        {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        // The id is already the return value; one more call on top of it is all that changes.
        List<AbstractInsnNode> returns = new ArrayList<AbstractInsnNode>();
        // Returns are gathered in a first pass and patched in a second, so the instruction list is
        // not altered while it is being walked.
        for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null;
                insn = insn.getNext())
        {
            if (insn.getOpcode() == Opcodes.ARETURN)
            {
                returns.add(insn);
            }
        }

        for (AbstractInsnNode ret : returns)
        {
            // eggId takes and returns a ResourceLocation, so the stack depth at the ARETURN is
            // unchanged. A method with three returns gets three separate hook calls.
            method.instructions.insertBefore(ret, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                    "eggId",
                    "(Lnet/minecraft/util/ResourceLocation;)Lnet/minecraft/util/ResourceLocation;",
                    false));
        }

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
