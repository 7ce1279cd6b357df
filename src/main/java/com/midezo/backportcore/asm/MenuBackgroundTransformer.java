/*
 * Patches three client classes, chosen by transformed name, each by swapping specific calls for
 * static hooks. Every routine first finds its methods and counts the target calls. It swaps them
 * only when each count is exact; otherwise it reports a skip under its id and returns the bytes
 * unchanged. The hook descriptors add the original receiver as the first parameter, so a static
 * call consumes the same stack as the virtual call it replaces.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Menu and list backgrounds, plus the Narrator hotkey.
 *
 * GuiScreen.drawBackground's tessellator draw and drawWorldBackground's drawGradientRect
 * are swapped for the menuDirt and menuWorldGradient hooks; GuiSlot.drawScreen's
 * background, overlay and getMaxScroll calls get list hooks; and the isCtrlKeyDown check
 * in Minecraft.dispatchKeypresses is swapped for narratorCtrl.
 */
public final class MenuBackgroundTransformer implements IClassTransformer {

    static final String MENU = "P31";
    static final String NARRATOR = "P32";
    private static final String SCREEN = "net/minecraft/client/gui/GuiScreen";
    private static final String SLOT = "net/minecraft/client/gui/GuiSlot";
    private static final String TESSELLATOR = "net/minecraft/client/renderer/Tessellator";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // The null check on transformedName is needed because a switch on a null String throws
        // NullPointerException.
        if (basicClass == null || transformedName == null) {
            return basicClass;
        }
        switch (transformedName) {
            case "net.minecraft.client.gui.GuiScreen":
                return screen(basicClass);
            case "net.minecraft.client.gui.GuiSlot":
                return slot(basicClass);
            case "net.minecraft.client.Minecraft":
                return minecraft(basicClass);
            default:
                return basicClass;
        }
    }

    private static byte[] screen(byte[] bytes) {
        final String what = "menu backgrounds (GuiScreen.drawBackground, drawWorldBackground)";
        ClassNode node = Asm.read(bytes);
        MethodNode dirt = Asm.method(node, "drawBackground", "func_146278_c", "(I)V");
        MethodNode world = Asm.method(node, "drawWorldBackground", "func_146270_b", "(I)V");
        if (dirt == null || world == null) {
            Asm.skipped(MENU, what, "drawBackground or drawWorldBackground not found");
            return bytes;
        }

        // Both methods must be present before either is counted, so the menu patch is applied to
        // both or to neither.
        int draws = Asm.calls(dirt, Opcodes.INVOKEVIRTUAL, TESSELLATOR, "draw", "func_78381_a", "()V").size();
        int gradients = Asm.calls(world, Opcodes.INVOKEVIRTUAL, null, "drawGradientRect", "func_73733_a", "(IIIIII)V").size();
        // Each method must contain exactly one target call. For example, two tessellator draws
        // give "unexpected shape (2 tessellator draws, 1 gradients)".
        if (draws != 1 || gradients != 1) {
            Asm.skipped(MENU, what, "unexpected shape (" + draws + " tessellator draws, " + gradients + " gradients)");
            return bytes;
        }

        // menuDirt takes the Tessellator that draw() was called on. menuWorldGradient takes the
        // GuiScreen plus the six ints of drawGradientRect.
        Asm.swapCalls(dirt, Opcodes.INVOKEVIRTUAL, TESSELLATOR, "draw", "func_78381_a", "()V",
                "menuDirt", "(L" + TESSELLATOR + ";)V");
        Asm.swapCalls(world, Opcodes.INVOKEVIRTUAL, null, "drawGradientRect", "func_73733_a", "(IIIIII)V",
                "menuWorldGradient", "(L" + SCREEN + ";IIIIII)V");
        Asm.applied(MENU, what);
        return Asm.write(node);
    }

    /**
     * List backgrounds (GuiSlot.drawScreen): drawContainerBackground, both
     * overlayBackground calls and getMaxScroll are swapped for hooks that take the
     * slot as an extra first argument.
     */
    private static byte[] slot(byte[] bytes) {
        final String what = "list backgrounds (GuiSlot.drawScreen)";
        ClassNode node = Asm.read(bytes);
        MethodNode draw = Asm.method(node, "drawScreen", "func_148128_a", "(IIF)V");
        if (draw == null) {
            // List failures and successes are reported under the id "P31-list", separate from the
            // menu id.
            Asm.skipped(MENU + "-list", what, "drawScreen(IIF)V not found");
            return bytes;
        }
        final String containerDesc = "(L" + TESSELLATOR + ";)V";
        // drawContainerBackground has a single name, so it is passed for both lookups.
        int container = Asm.calls(draw, Opcodes.INVOKEVIRTUAL, SLOT, "drawContainerBackground", "drawContainerBackground", containerDesc).size();
        int overlays = Asm.calls(draw, Opcodes.INVOKEVIRTUAL, SLOT, "overlayBackground", "func_148136_c", "(IIII)V").size();
        int maxScroll = Asm.calls(draw, Opcodes.INVOKEVIRTUAL, SLOT, "getMaxScroll", "func_148135_f", "()I").size();
        // The expected shape is one container background, two overlays and one getMaxScroll call.
        // Any other count leaves drawScreen untouched.
        if (container != 1 || overlays != 2 || maxScroll != 1) {
            Asm.skipped(MENU + "-list", what, "unexpected shape (" + container + " container backgrounds, "
                    + overlays + " overlays, " + maxScroll + " getMaxScroll calls)");
            return bytes;
        }
        // Each hook takes the GuiSlot as an extra first argument ahead of the original ones.
        // listMaxScroll keeps the int result of getMaxScroll.
        Asm.swapCalls(draw, Opcodes.INVOKEVIRTUAL, SLOT, "drawContainerBackground", "drawContainerBackground",
                containerDesc, "listBackground",
                "(L" + SLOT + ";L" + TESSELLATOR + ";)V");
        Asm.swapCalls(draw, Opcodes.INVOKEVIRTUAL, SLOT, "overlayBackground", "func_148136_c", "(IIII)V",
                "listOverlay", "(L" + SLOT + ";IIII)V");
        Asm.swapCalls(draw, Opcodes.INVOKEVIRTUAL, SLOT, "getMaxScroll", "func_148135_f", "()I",
                "listMaxScroll", "(L" + SLOT + ";)I");
        Asm.applied(MENU + "-list", what);
        return Asm.write(node);
    }

    /**
     * The Narrator hotkey: the single GuiScreen.isCtrlKeyDown call in
     * Minecraft.dispatchKeypresses is swapped for narratorCtrl.
     */
    private static byte[] minecraft(byte[] bytes) {
        final String what = "Narrator Hotkey (Minecraft.dispatchKeypresses)";
        ClassNode node = Asm.read(bytes);
        MethodNode keys = Asm.method(node, "dispatchKeypresses", "func_152348_aa", "()V");
        if (keys == null) {
            Asm.skipped(NARRATOR, what, "dispatchKeypresses()V not found");
            return bytes;
        }

        // Exactly one isCtrlKeyDown call must be present, or the key handler is left as it is.
        int ctrl = Asm.calls(keys, Opcodes.INVOKESTATIC, SCREEN, "isCtrlKeyDown", "func_146271_m", "()Z").size();
        if (ctrl != 1) {
            Asm.skipped(NARRATOR, what, "unexpected shape (" + ctrl + " isCtrlKeyDown calls)");
            return bytes;
        }

        // isCtrlKeyDown is static with no receiver, so narratorCtrl keeps the same ()Z descriptor.
        Asm.swapCalls(keys, Opcodes.INVOKESTATIC, SCREEN, "isCtrlKeyDown", "func_146271_m", "()Z",
                "narratorCtrl", "()Z");
        Asm.applied(NARRATOR, what);
        return Asm.write(node);
    }

}
