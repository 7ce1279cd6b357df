/*
 * Rewrites GuiContainerCreative so that tab counting, tab loading, page slicing, page numbers and
 * the tooltip's tab lookup go through static CreativeScreenHooks methods. Three tab methods also
 * become one-call delegations to those hooks. transform only filters by class name and passes the
 * bytes to patch. patch finds all seven methods and counts every site it will touch. It returns
 * the input unchanged unless each count is exactly one, and only then edits. Each swap keeps the
 * operand stack shape: an instance call or array opcode becomes a static call that takes the same
 * values and leaves the same type.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P47 — 1.19.3's creative tabs.
 *
 * <p>In {@code GuiContainerCreative}, the tab count and tab load in
 * {@code initGui}, the page copies in {@code drawScreen} and the background, the
 * selected tab's page and the tooltip's tab lookup are routed through
 * {@code CreativeScreenHooks}.</p>
 *
 * <p>{@code isMouseOverTab}, {@code renderCreativeInventoryHoveringText} and
 * {@code drawTab} are replaced rather than wrapped: their bodies become a single
 * call to the matching hook.</p>
 */
public final class CreativeTabsTransformer implements IClassTransformer {

    static final String PATCH = "P47";
    private static final String WHAT = "1.19.3's creative tabs (GuiContainerCreative)";
    private static final String TARGET = "net.minecraft.client.gui.inventory.GuiContainerCreative";
    static final String HOOKS = "com/midezo/backportcore/creative/client/CreativeScreenHooks";

    private static final String GUI = "net/minecraft/client/gui/inventory/GuiContainerCreative";
    private static final String TABS = "net/minecraft/creativetab/CreativeTabs";
    private static final String ITEM = "net/minecraft/item/Item";
    /**
     * Descriptor form of TABS, used to build hook signatures such as
     * ([Lnet/minecraft/creativetab/CreativeTabs;)I.
     */
    private static final String TAB_DESC = "Lnet/minecraft/creativetab/CreativeTabs;";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        return patch(basicClass);
    }

    /**
     * Skips the class-name check, so the caller must pass GuiContainerCreative's bytes. Every
     * failed check returns the same array untouched.
     */
    static byte[] patch(final byte[] basicClass) {
        final ClassNode node = Asm.read(basicClass);

        final MethodNode initGui = Asm.method(node, "initGui", "func_73866_w_", "()V");
        final MethodNode drawScreen = Asm.method(node, "drawScreen", "func_73863_a",
                "(IIF)V");
        final MethodNode drawBg = Asm.method(node, "drawGuiContainerBackgroundLayer",
                "func_146976_a", "(FII)V");
        final MethodNode tooltip = Asm.method(node, "renderToolTip",
                "func_146285_a", "(Lnet/minecraft/item/ItemStack;II)V");
        final MethodNode isMouseOverTab = Asm.method(node, "isMouseOverTab",
                "func_147049_a", "(Lnet/minecraft/creativetab/CreativeTabs;II)Z");
        final MethodNode renderHover = Asm.method(node, "renderCreativeInventoryHoveringText",
                "func_147052_b", "(Lnet/minecraft/creativetab/CreativeTabs;II)Z");
        final MethodNode drawTab = Asm.method(node, "drawTab",
                "func_147051_a", "(Lnet/minecraft/creativetab/CreativeTabs;)V");

        // All seven methods are required. Since nothing has been edited yet, returning here leaves
        // the class as loaded.
        if (initGui == null || drawScreen == null || drawBg == null || tooltip == null
                || isMouseOverTab == null || renderHover == null || drawTab == null) {
            Asm.skipped(PATCH, WHAT, "a method is missing");
            return basicClass;
        }

        // Shape checks — count before touching anything.
        final List<AbstractInsnNode> initArrays = afterArray(initGui, -1);
        // With mode -1, afterArray finds the ARRAYLENGTH that gives the tab count. With -2, or any
        // other value, it finds the AALOAD of an indexed tab read.
        final List<AbstractInsnNode> initLoads = afterArray(initGui, -2);
        final int drawn = Asm.calls(drawScreen, Opcodes.INVOKESTATIC, "java/util/Arrays",
                "copyOfRange", "copyOfRange", "([Ljava/lang/Object;II)[Ljava/lang/Object;").size();
        final int bg = Asm.calls(drawBg, Opcodes.INVOKESTATIC, "java/util/Arrays",
                "copyOfRange", "copyOfRange", "([Ljava/lang/Object;II)[Ljava/lang/Object;").size();
        final int pages = Asm.calls(drawBg, Opcodes.INVOKEVIRTUAL, TABS,
                "getTabPage", "getTabPage", "()I").size();
        final int items = Asm.calls(tooltip, Opcodes.INVOKEVIRTUAL, ITEM,
                "getCreativeTab", "func_77640_w", "()Lnet/minecraft/creativetab/CreativeTabs;").size();

        // Zero or several matches of any kind mean the body differs from what the one-for-one
        // swaps below assume, so nothing is written.
        if (initArrays.size() != 1 || initLoads.size() != 1 || drawn != 1 || bg != 1
                || pages != 1 || items != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape ("
                    + initArrays.size() + " tab counts, " + initLoads.size() + " tab loads, "
                    + drawn + "+" + bg + " page copies, " + items + " tooltip tab calls, "
                    + pages + " selected-tab pages)");
            return basicClass;
        }

        // ARRAYLENGTH pops the array and pushes an int. tabCount takes that same array and returns
        // an int, so the code around it sees an identical stack.
        initGui.instructions.set(initArrays.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "tabCount", "([" + TAB_DESC + ")I", false));
        // AALOAD pops the array and an index and pushes one element. openTab consumes the same two
        // values and returns a CreativeTabs.
        initGui.instructions.set(initLoads.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, "openTab", "([" + TAB_DESC + "I)" + TAB_DESC, false));
        for (final MethodNode method : new MethodNode[]{drawScreen, drawBg}) {
            for (final MethodInsnNode call : Asm.calls(method, Opcodes.INVOKESTATIC,
                    "java/util/Arrays", "copyOfRange", "copyOfRange",
                    "([Ljava/lang/Object;II)[Ljava/lang/Object;")) {
                // tabsOnPage has the same descriptor as Arrays.copyOfRange, so arguments and
                // result line up exactly as before.
                method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                        HOOKS, "tabsOnPage", "([Ljava/lang/Object;II)[Ljava/lang/Object;", false));
            }
        }
        // The counting pass kept only sizes, so the sites are looked up again. The copyOfRange
        // swap above does not touch any getTabPage call.
        for (final MethodInsnNode call : Asm.calls(drawBg, Opcodes.INVOKEVIRTUAL,
                TABS, "getTabPage", "getTabPage", "()I")) {
            // The virtual call's CreativeTabs receiver, already on the stack, becomes pageOf's
            // only argument.
            drawBg.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    HOOKS, "pageOf", "(" + TAB_DESC + ")I", false));
        }
        for (final MethodInsnNode call : Asm.calls(tooltip, Opcodes.INVOKEVIRTUAL,
                ITEM, "getCreativeTab", "func_77640_w", "()" + TAB_DESC)) {
            // Likewise, the Item receiver becomes searchTooltipTab's argument, and the returned
            // tab fills the same slot.
            tooltip.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    HOOKS, "searchTooltipTab", "(L" + ITEM + ";)" + TAB_DESC, false));
        }

        // Tab hit-testing, hover text and tab drawing are handed to the hooks whole.
        replaceBody(isMouseOverTab, "isMouseOverTab",
                "(L" + GUI + ";" + TAB_DESC + "II)Z", true, Opcodes.IRETURN);
        // Each hook descriptor is the replaced method's own signature with GuiContainerCreative
        // prepended, because replaceBody passes this first. For example, the hook for
        // isMouseOverTab(CreativeTabs,int,int)Z is called with the gui, the tab and both ints.
        replaceBody(renderHover, "renderCreativeInventoryHoveringText",
                "(L" + GUI + ";" + TAB_DESC + "II)Z", true, Opcodes.IRETURN);
        // drawTab takes no int arguments, so withMouse is false and the void RETURN ends the new
        // body.
        replaceBody(drawTab, "drawTab",
                "(L" + GUI + ";" + TAB_DESC + ")V", false, Opcodes.RETURN);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }

    /**
     * Instructions that use a static read of CREATIVE_TAB_ARRAY (labels, frames and
     * line numbers skipped): with a mode of {@code -1} the ARRAYLENGTH right after
     * it, otherwise the AALOAD after an ILOAD index.
     */
    private static List<AbstractInsnNode> afterArray(final MethodNode method, final int mode) {
        final List<AbstractInsnNode> out = new ArrayList<AbstractInsnNode>();
        for (final AbstractInsnNode insn : method.instructions.toArray()) {
            if (insn.getOpcode() != Opcodes.GETSTATIC) continue;
            final FieldInsnNode field = (FieldInsnNode) insn;
            if (!TABS.equals(field.owner)
                    || !Asm.named(field.name, "CREATIVE_TAB_ARRAY", "field_78032_a")) continue;
            // Labels, line numbers and frames between the read and its use are skipped, so they
            // cannot hide a match.
            final AbstractInsnNode use = next(insn);
            if (mode == -1) {
                if (use != null && use.getOpcode() == Opcodes.ARRAYLENGTH) out.add(use);
            } else {
                // The index must be loaded straight from a local. An index computed any other way
                // is not matched.
                if (use instanceof VarInsnNode && use.getOpcode() == Opcodes.ILOAD) {
                    final AbstractInsnNode after = next(use);
                    if (after != null && after.getOpcode() == Opcodes.AALOAD) out.add(after);
                }
            }
        }
        return out;
    }

    private static AbstractInsnNode next(final AbstractInsnNode insn) {
        // ASM reports opcode -1 for labels, line numbers and frames, so any negative opcode is
        // stepped over. A null result means the list ended.
        AbstractInsnNode n = insn.getNext();
        while (n != null && n.getOpcode() < 0) n = n.getNext();
        return n;
    }

    /** Replace a method wholesale with a single delegating invocation. */
    private static void replaceBody(final MethodNode method, final String hook,
            final String descriptor, final boolean withMouse, final int ret) {
        // The try-catch blocks and local-variable entries point at labels in the old instruction
        // list, so they are cleared along with it.
        method.instructions.clear();
        method.tryCatchBlocks.clear();
        if (method.localVariables != null) method.localVariables.clear();
        // Slot 0 is this and slot 1 is the CreativeTabs argument. For the boolean methods, the two
        // int parameters sit in slots 2 and 3.
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        method.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        if (withMouse) {
            method.instructions.add(new VarInsnNode(Opcodes.ILOAD, 2));
            method.instructions.add(new VarInsnNode(Opcodes.ILOAD, 3));
        }
        method.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOKS, hook, descriptor, false));
        // ret must match the hook's return type: IRETURN for the Z hooks, RETURN for the void one.
        method.instructions.add(new InsnNode(ret));
    }

}
