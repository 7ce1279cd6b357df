/*
 * Applies three bytecode edits to classes of the Item My Hold - Reforged mod, choosing the edit by
 * the name of the class being loaded. For PoseFix, state inserts a head check into the static
 * heldState method, which then returns ItemMyHoldHooks.heldState when heldStateWrong is true. For
 * HandModelCache and HeldItemRenderer, fish turns a single iconst_2 into iconst_3, either in the
 * static initializer or in isPufferfishItem. When the expected shape is absent, each path logs
 * through Asm.skipped and returns the original bytes; otherwise it logs Asm.applied and returns
 * the rewritten class.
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
 * Three corrections for Item My Hold - Reforged:
 *
 * <ul>
 *   <li><b>P105</b> ({@code PoseFix.heldState}): when {@code ItemMyHoldHooks.heldStateWrong}
 *       says so, the held state comes from {@code ItemMyHoldHooks.heldState} instead.</li>
 *   <li><b>P103</b> ({@code HandModelCache}) and <b>P104</b>
 *       ({@code HeldItemRenderer.isPufferfishItem}): the pufferfish uses fish metadata 3, not
 *       the tropical fish's 2.</li>
 * </ul>
 *
 * All three are warned no-ops on shape mismatch.
 */
public final class ItemMyHoldTransformer implements IClassTransformer {

    static final String P_STATE = "P105";
    static final String P_FISH_MODEL = "P103";
    static final String P_FISH_SWAY = "P104";

    private static final String WHAT_FISH =
            "Item My Hold - Reforged's pufferfish hand model is the pufferfish's, not the tropical fish's"
                    + " (fish metadata 3, not 2)";
    private static final String WHAT_STATE =
            "Item My Hold - Reforged holds the state its item places, not the block's state of the item's damage"
                    + " (PoseFix.heldState)";

    private static final String POSE = "de.bene2212.holdmyitems.client.PoseFix";
    private static final String CACHE = "de.bene2212.holdmyitems.client.HandModelCache";
    private static final String RENDERER = "de.bene2212.holdmyitems.client.HeldItemRenderer";

    static final String HOOKS = "com/midezo/backportcore/compat/client/ItemMyHoldHooks";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return basicClass;
        if (POSE.equals(transformedName)) return state(basicClass);
        // In the static initializer a 2 counts only right after the "pufferfish_hand" constant;
        // isPufferfishItem is searched for a lone iconst_2 anywhere.
        if (CACHE.equals(transformedName))
            return fish(basicClass, P_FISH_MODEL, "<clinit>", "()V", true);
        if (RENDERER.equals(transformedName))
            return fish(basicClass, P_FISH_SWAY, "isPufferfishItem",
                    "(Lnet/minecraft/item/ItemStack;)Z", false);
        return basicClass;
    }

    static byte[] state(byte[] basicClass) {
        ClassNode cn = Asm.read(basicClass);
        String d = "(Lnet/minecraft/item/ItemBlock;Lnet/minecraft/item/ItemStack;)"
                + "Lnet/minecraft/block/state/IBlockState;";
        MethodNode mn = Asm.method(cn, "heldState", "heldState", d);
        // The method must be static because the inserted code reads the ItemBlock and ItemStack
        // from slots 0 and 1, which in an instance method would hold this and the ItemBlock.
        if (mn == null || (mn.access & Opcodes.ACC_STATIC) == 0) {
            Asm.skipped(P_STATE, WHAT_STATE, "static heldState(ItemBlock, ItemStack) not found");
            return basicClass;
        }
        InsnList test = new InsnList();
        test.add(new VarInsnNode(Opcodes.ALOAD, 0));
        test.add(new VarInsnNode(Opcodes.ALOAD, 1));
        test.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "heldStateWrong",
                "(Lnet/minecraft/item/ItemBlock;Lnet/minecraft/item/ItemStack;)Z", false));
        InsnList body = new InsnList();
        body.add(new VarInsnNode(Opcodes.ALOAD, 0));
        body.add(new VarInsnNode(Opcodes.ALOAD, 1));
        body.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "heldState", d, false));
        body.add(new InsnNode(Opcodes.ARETURN));
        // When AsmUtil.ifAtHead returns false, which the message ties to heldState starting on a
        // frame, the tree is dropped and the class stays unchanged.
        if (!AsmUtil.ifAtHead(cn, mn, test, body)) {
            Asm.skipped(P_STATE, WHAT_STATE, "heldState starts on a frame");
            return basicClass;
        }
        Asm.applied(P_STATE, WHAT_STATE);
        return Asm.write(cn);
    }

    /**
     * Replaces the one {@code iconst_2} fish metadata with {@code iconst_3}: when
     * {@code afterName} is set, the one right after the {@code "pufferfish_hand"} constant,
     * otherwise the only one in the method.
     */
    static byte[] fish(byte[] basicClass, String p, String method, String desc, boolean afterName) {
        ClassNode cn = Asm.read(basicClass);
        MethodNode mn = null;
        // Matches on name and descriptor only, with no SRG alternative; if several methods
        // matched, the last one would be kept.
        for (MethodNode m : cn.methods) {
            if (method.equals(m.name) && desc.equals(m.desc)) mn = m;
        }
        if (mn == null) {
            Asm.skipped(p, WHAT_FISH, method + desc + " not found in " + cn.name);
            return basicClass;
        }
        org.objectweb.asm.tree.AbstractInsnNode two = null;
        int found = 0;
        for (org.objectweb.asm.tree.AbstractInsnNode i = mn.instructions.getFirst(); i != null;
                i = i.getNext()) {
            if (afterName) {
                if (i instanceof org.objectweb.asm.tree.LdcInsnNode
                        && "pufferfish_hand".equals(((org.objectweb.asm.tree.LdcInsnNode) i).cst)) {
                    // Only an iconst_2 that AsmUtil.next yields right after the name constant
                    // counts, so other 2s in the initializer are left alone.
                    org.objectweb.asm.tree.AbstractInsnNode n = AsmUtil.next(i);
                    if (n != null && n.getOpcode() == Opcodes.ICONST_2) {
                        two = n;
                        found++;
                    }
                }
            } else if (i.getOpcode() == Opcodes.ICONST_2) {
                two = i;
                found++;
            }
        }
        // Exactly one match is required: with none, or with two, such as two iconst_2 in
        // isPufferfishItem, the method is left as it was.
        if (found != 1) {
            Asm.skipped(p, WHAT_FISH, "expected one metadata 2 in " + cn.name + "." + method
                    + ", found " + found);
            return basicClass;
        }
        // set swaps the node in place; both constants push one int, so the stack shape around it
        // does not change.
        mn.instructions.set(two, new InsnNode(Opcodes.ICONST_3));
        Asm.applied(p, WHAT_FISH);
        return Asm.write(cn);
    }
}
