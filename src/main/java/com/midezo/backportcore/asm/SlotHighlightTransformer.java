/*
 * Redirects the slot highlight of GuiContainer.drawScreen, as the class loads, to a static
 * slotHighlight hook by swapping its one drawGradientRect call. The swap count guards the shape:
 * anything other than exactly one swapped call returns the original bytes and reports the patch as
 * skipped.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/** P23: the slot highlight in GuiContainer.drawScreen is drawn through the slotHighlight hook. */
public final class SlotHighlightTransformer implements IClassTransformer {

    static final String PATCH = "P23";
    private static final String WHAT = "slot highlight (GuiContainer.drawScreen)";
    private static final String TARGET = "net.minecraft.client.gui.inventory.GuiContainer";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null)
            return basicClass;

        final ClassNode node = Asm.read(basicClass);
        final MethodNode draw = Asm.method(node, "drawScreen", "func_73863_a", "(IIF)V");

        if (draw == null) {
            Asm.skipped(PATCH, WHAT, "drawScreen(IIF)V not found");
            return basicClass;
        }

        // drawScreen is expected to hold exactly one drawGradientRect call, the slot highlight
        final int swapped = Asm.swapCalls(draw, Opcodes.INVOKEVIRTUAL, node.name, "drawGradientRect", "func_73733_a", "(IIIIII)V",
                "slotHighlight", "(Lnet/minecraft/client/gui/inventory/GuiContainer;IIIIII)V");

        // A count of 0, or of 2 or more, discards the edited tree, so no partial swap reaches the
        // game.
        if (swapped != 1) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + swapped + " gradient calls)");
            return basicClass;
        }

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }

}
