/*
 * Patches ItemBlock as it loads so that two of its methods consult MushroomBlocks before their
 * vanilla bodies run. Both methods are looked up first, and nothing is inserted unless both exist.
 * getSubItems gets a head check that returns early when subItems is true. getTranslationKey gets a
 * head that returns the hook's key when it is not null.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * 1.13's mushroom blocks, stem, farmland and dirt path items for {@code ItemBlock} (patch P122):
 *
 * <ul>
 *   <li>{@code getSubItems} returns at once when {@code MushroomBlocks.subItems} returns true.</li>
 *   <li>{@code getTranslationKey} returns {@code MushroomBlocks.translationKey} when that is not
 *       null.</li>
 * </ul>
 *
 * Nothing is changed unless both methods are found.
 */
public final class ItemBlockTransformer implements IClassTransformer {

    static final String PATCH = "P122";
    private static final String WHAT =
            "1.13's mushroom blocks, stem, farmland and dirt path items (ItemBlock)";

    private static final String TARGET = "net.minecraft.item.ItemBlock";
    private static final String HOOKS =
            "com/midezo/backportcore/creative/MushroomBlocks";
    private static final String ITEM_BLOCK = "Lnet/minecraft/item/ItemBlock;";
    private static final String STACK = "Lnet/minecraft/item/ItemStack;";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);

        MethodNode subs = Asm.method(cn, "getSubItems", "func_150895_a",
                "(Lnet/minecraft/creativetab/CreativeTabs;Lnet/minecraft/util/NonNullList;)V");
        MethodNode key = Asm.method(cn, "getTranslationKey", "func_77667_c",
                "(" + STACK + ")Ljava/lang/String;");
        if (subs == null || key == null) {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        // The hook receives this, the creative tab and the list from slots 0 to 2, matching its
        // (ItemBlock, CreativeTabs, NonNullList)Z descriptor.
        InsnList loads = new InsnList();
        loads.add(new VarInsnNode(Opcodes.ALOAD, 0));
        loads.add(new VarInsnNode(Opcodes.ALOAD, 1));
        loads.add(new VarInsnNode(Opcodes.ALOAD, 2));
        InsnList ret = new InsnList();
        ret.add(new InsnNode(Opcodes.RETURN));
        AsmUtil.headReturnIf(subs, loads, HOOKS, "subItems",
                "(" + ITEM_BLOCK + "Lnet/minecraft/creativetab/CreativeTabs;"
                        + "Lnet/minecraft/util/NonNullList;)Z", ret);

        // Return the hook's key when it is not null; otherwise drop it and run the vanilla body.
        InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new VarInsnNode(Opcodes.ALOAD, 1));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "translationKey",
                "(" + ITEM_BLOCK + STACK + ")Ljava/lang/String;", false));
        // IFNULL consumes one copy of the key and the other stays on the stack, either to be
        // returned or to be popped.
        head.add(new org.objectweb.asm.tree.InsnNode(Opcodes.DUP));
        LabelNode go = new LabelNode();
        head.add(new org.objectweb.asm.tree.JumpInsnNode(Opcodes.IFNULL, go));
        head.add(new org.objectweb.asm.tree.InsnNode(Opcodes.ARETURN));
        head.add(go);
        // Reached only on a null key, with that null copy still on the stack, so the frame is the
        // entry frame plus one String stack item.
        head.add(new org.objectweb.asm.tree.FrameNode(org.objectweb.asm.Opcodes.F_SAME1, 0, null,
                1, new Object[] {"java/lang/String"}));
        // Drops the leftover null so the vanilla body starts with the empty stack it expects.
        head.add(new org.objectweb.asm.tree.InsnNode(Opcodes.POP));
        key.instructions.insert(head);

        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }
}
