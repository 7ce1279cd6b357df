/*
 * Routes the title screen's panorama and gradient washes through static PresentationHooks methods
 * by rewriting GuiMainMenu.drawScreen. transform finds drawScreen, collects the single
 * renderSkybox call and the drawGradientRect calls, and gives up with a logged skip unless there
 * are exactly one and two. Each matched call is then replaced by a static hook call that takes the
 * receiver already on the stack as an extra first argument.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P6 - the title screen's panorama and its gradient washes go through
 * PresentationHooks. renderSkybox is matched with the owner-checked selector
 * for private calls.
 */
public final class TitlePanoramaTransformer implements IClassTransformer
{
    /**
     * Patch id used in the skip and applied reports for this rewrite.
     */
    static final String PATCH = "P6";

    private static final String WHAT = "title screen panorama (GuiMainMenu.drawScreen)";
    private static final String TARGET = "net.minecraft.client.gui.GuiMainMenu";
    private static final String MENU = "net/minecraft/client/gui/GuiMainMenu";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        // Unrelated classes and null bytes are returned as they are, without being parsed.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        final MethodNode draw = Asm.method(node, "drawScreen", "func_73863_a", "(IIF)V");

        if (draw == null)
        {
            Asm.skipped(PATCH, WHAT, "drawScreen(IIF)V not found");
            return basicClass;
        }

        // MENU is the internal-name form of TARGET, as instruction owners are written with slashes
        // rather than dots.
        final List<MethodInsnNode> skybox = Asm.privateCalls(draw, MENU,
                "renderSkybox", "func_73971_c", "(IIF)V");
        // The hook descriptor for these calls takes a GuiMainMenu as its first parameter, so the
        // receiver already on the stack for each wash becomes that argument.
        final List<MethodInsnNode> gradients = Asm.calls(draw, Opcodes.INVOKEVIRTUAL, null,
                "drawGradientRect", "func_73733_a", "(IIIIII)V");

        // shape: one skybox render, two washes
        if (skybox.size() != 1 || gradients.size() != 2)
        {
            // The message carries both counts, e.g. "1 renderSkybox, 3 drawGradientRect calls", so
            // a mismatch can be diagnosed from the log alone.
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + skybox.size()
                    + " renderSkybox, " + gradients.size() + " drawGradientRect calls)");
            return basicClass;
        }

        // renderSkybox(mouseX, mouseY, partialTicks) - same receiver and
        // arguments, the screen now passed to the hook first
        draw.instructions.set(skybox.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "renderSkybox", "(Lnet/minecraft/client/gui/GuiMainMenu;IIF)V", false));

        // both gradient washes
        for (final MethodInsnNode g : gradients)
            draw.instructions.set(g, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "drawGradient", "(Lnet/minecraft/client/gui/GuiMainMenu;IIIIII)V", false));

        // Recorded only once the skybox call and both washes have been replaced.
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
