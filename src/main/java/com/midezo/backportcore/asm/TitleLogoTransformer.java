/*
 * Routes the main menu's title-logo drawing, edition strip and splash position through static
 * PresentationHooks methods by rewriting drawScreen's bytecode. transform returns the class
 * unchanged unless the name matches, drawScreen is present, and the counts of logo calls, edition
 * calls and splash constants match an exact expected shape. Only after every check passes are the
 * calls swapped and the constants wrapped, and the rewritten class is then written back.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P29 - the main menu's title logo, edition strip and splash placement go
 * through PresentationHooks. The logo pieces and the edition keep their
 * arguments, the splash's x and y constants are passed through the hooks.
 */
public final class TitleLogoTransformer implements IClassTransformer
{
    /**
     * Patch id reported with every skip or applied message, so log lines and Asm.STATE entries for
     * this rewrite can be told apart.
     */
    static final String PATCH = "P29";

    private static final String WHAT = "title logo layout (GuiMainMenu.drawScreen)";
    private static final String TARGET = "net.minecraft.client.gui.GuiMainMenu";
    private static final String GUI = "net/minecraft/client/gui/Gui";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        // Every other class, and any null byte array, passes through untouched without being
        // parsed.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        // drawScreen is looked up under either of its two names with the (IIF)V descriptor; a null
        // result means neither was found.
        final MethodNode draw = Asm.method(node, "drawScreen", "func_73863_a", "(IIF)V");

        if (draw == null)
        {
            Asm.skipped(PATCH, WHAT, "drawScreen(IIF)V not found");
            return basicClass;
        }

        final List<MethodInsnNode> rects = Asm.calls(draw, Opcodes.INVOKEVIRTUAL, null,
                "drawTexturedModalRect", "func_73729_b", "(IIIIII)V");
        final List<MethodInsnNode> edition = Asm.calls(draw, Opcodes.INVOKESTATIC, null,
                "drawModalRectWithCustomSizedTexture", "func_146110_a", "(IIFFIIFF)V");

        // the bipush 90 feeding an addition: the splash's x
        final List<AbstractInsnNode> ninety = new ArrayList<AbstractInsnNode>();

        // Only a 90 whose very next instruction is IADD counts as the splash x; a 90 pushed for
        // any other use is ignored.
        for (final AbstractInsnNode insn : draw.instructions.toArray())
            if (insn.getOpcode() == Opcodes.BIPUSH && ((IntInsnNode) insn).operand == 90
                    && insn.getNext() != null && insn.getNext().getOpcode() == Opcodes.IADD)
                ninety.add(insn);

        // the splash's y
        final int seventy = Asm.constants(draw, 70.0F).size();

        // All four counts must match exactly: 7 logo pieces, 1 edition call, 1 splash 90 and 1
        // splash 70.0F. For example, a drawScreen with 8 drawTexturedModalRect calls is logged as
        // skipped and left unchanged, so no partial rewrite happens.
        if (rects.size() != 7 || edition.size() != 1 || ninety.size() != 1 || seventy != 1)
        {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + rects.size() + " logo pieces, "
                    + edition.size() + " edition, " + ninety.size() + "/" + seventy
                    + " splash constants)");
            return basicClass;
        }

        // every logo piece keeps its arguments, the receiver becomes the hook's first one
        for (final MethodInsnNode call : rects)
            draw.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "titleLogoRect", "(Lnet/minecraft/client/gui/Gui;IIIIII)V", false));

        // The hook has the same descriptor as the static edition call, so only the owner changes
        // and the arguments already on the stack are consumed as they are.
        draw.instructions.set(edition.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "titleEdition", "(IIFFIIFF)V", false));

        // Inserted right after the bipush, so the hook receives 90 and its int result is what
        // reaches the IADD, e.g. x = splashX(90) + the other operand.
        draw.instructions.insert(ninety.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/PresentationHooks",
                "splashX", "(I)I", false));
        // The one 70.0F counted above goes to splashY, whose float-to-float descriptor lets its
        // result take the constant's place on the stack.
        Asm.wrapConstants(draw, 70.0F, "splashY", "(F)F");

        Asm.applied(PATCH, WHAT);
        // Reached only when every rewrite has been made.
        return Asm.write(node);
    }
}
