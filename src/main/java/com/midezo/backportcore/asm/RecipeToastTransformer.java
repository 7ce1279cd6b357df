package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Patches to the recipe-unlock toast:
 *
 * <ul>
 *   <li>{@code P66} — calls {@code PresentationHooks.recipeToastIcon} with the {@code GuiToast} right before {@code RecipeToast.draw} draws the recipe's item icon.
 *   <li>{@code P94} — replaces the body of {@code RecipeToast.addOrUpdate} with a forward to {@code PresentationHooks.recipeUnlocked}.
 * </ul>
 */
public final class RecipeToastTransformer implements IClassTransformer
{
    /**
     * Patch id for the icon hook; it tags the skipped and applied log lines for this patch.
     */
    static final String PATCH = "P66";

    static final String PATCH_ONE = "P94";

    private static final String TOAST = "net/minecraft/client/gui/toasts/RecipeToast";

    /** {@inheritDoc} */
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        // Matched against the dotted transformed name; null bytes mean there is no class to edit,
        // so they pass through unchanged.
        if (basicClass == null || !TOAST.replace('/', '.').equals(transformedName))
            return basicClass;

        return patch(basicClass);
    }

    /** @return the rewritten {@code RecipeToast} bytes; or {@code basicClass} untouched if both patches were skipped */
    static byte[] patch(byte[] basicClass)
    {
        ClassNode node = Asm.read(basicClass);
        // Both independent: one failing must not cost the other.
        boolean icon = icon(node);
        boolean one = oneToast(node);
        // The class is re-serialized only when a patch changed it, so a class neither patch
        // touched keeps its exact original bytes.
        return (icon || one) ? Asm.write(node) : basicClass;
    }

    /** P66 — @return whether the hook was inserted before {@code draw} draws the recipe's icon; never a partial edit */
    private static boolean icon(ClassNode node)
    {
        final String what = "recipe toast icon (RecipeToast.draw)";
        MethodNode m = Asm.method(node, "draw", "func_193653_a",
                "(Lnet/minecraft/client/gui/toasts/GuiToast;J)Lnet/minecraft/client/gui/toasts/IToast$Visibility;");
        if (m == null)
        {
            Asm.skipped(PATCH, what, "method not found");
            return false;
        }

        List<MethodInsnNode> calls = Asm.calls(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/RenderItem",
                "renderItemAndEffectIntoGUI", "func_184391_a",
                "(Lnet/minecraft/entity/EntityLivingBase;Lnet/minecraft/item/ItemStack;II)V");
        // Zero or several item draws leave the hook point ambiguous, so draw is left exactly as it
        // was.
        if (calls.size() != 1)
        {
            Asm.skipped(PATCH, what, calls.size() + " item draws");
            return false;
        }

        // draw is (GuiToast, long): the GuiToast argument sits in slot 1.
        InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ALOAD, 1));
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks", "recipeToastIcon", "(Lnet/minecraft/client/gui/toasts/GuiToast;)V", false));

        // The hook goes right before the call, after the call's receiver and arguments are pushed.
        // It pops its one argument and returns void, so those pending values reach
        // renderItemAndEffectIntoGUI unchanged.
        m.instructions.insertBefore(calls.get(0), hook);
        Asm.applied(PATCH, what);
        return true;
    }

    /**
     * P94 — replaces the whole body of the static {@code addOrUpdate} with {@code PresentationHooks.recipeUnlocked(gui, recipe)}.
     *
     * @return whether the body of {@code addOrUpdate} was replaced
     */
    private static boolean oneToast(ClassNode node)
    {
        final String what = "one recipe toast (RecipeToast.addOrUpdate)";
        String desc = "(Lnet/minecraft/client/gui/toasts/GuiToast;Lnet/minecraft/item/crafting/IRecipe;)V";
        MethodNode m = Asm.method(node, "addOrUpdate", "func_193665_a", desc);
        // The new body reads GuiToast from slot 0 and IRecipe from slot 1. That holds only for a
        // static method, because an instance method keeps this in slot 0.
        if (m == null || (m.access & Opcodes.ACC_STATIC) == 0)
        {
            Asm.skipped(PATCH_ONE, what, m == null ? "method not found" : "not static");
            return false;
        }

        // Check the vanilla shape first so an unexpected body is skipped rather than replaced.
        int gets = Asm.calls(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/gui/toasts/GuiToast", "getToast", "func_192990_a",
                "(Ljava/lang/Class;Ljava/lang/Object;)Lnet/minecraft/client/gui/toasts/IToast;").size();
        int adds = Asm.calls(m, Opcodes.INVOKEVIRTUAL, TOAST, "addRecipeOutput", "func_193664_a", "(Lnet/minecraft/item/ItemStack;)V").size();
        int news = 0;

        for (AbstractInsnNode insn : m.instructions.toArray())
        {
            // A NEW instruction is always a TypeInsnNode, so the cast holds.
            if (insn.getOpcode() == Opcodes.NEW && TOAST.equals(((TypeInsnNode)insn).desc))
                news++;
        }

        // All three counts must be exactly one. Any other shape is skipped rather than replaced.
        if (gets != 1 || news != 1 || adds != 1)
        {
            Asm.skipped(PATCH_ONE, what, "unexpected shape (" + gets + " getToast, " + news + " new RecipeToast, " + adds + " addRecipeOutput)");
            return false;
        }

        InsnList body = new InsnList();
        body.add(new VarInsnNode(Opcodes.ALOAD, 0)); // GuiToast
        body.add(new VarInsnNode(Opcodes.ALOAD, 1)); // IRecipe
        // Reusing addOrUpdate's own descriptor keeps the hook's signature identical to the
        // method's: both arguments in, void back.
        body.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks", "recipeUnlocked", desc, false));
        body.add(new InsnNode(Opcodes.RETURN));

        m.instructions.clear();
        m.instructions.add(body);
        // The old try-catch ranges and local-variable entries point at labels of the removed body,
        // so both are dropped. localVariables is null when the class carries no debug info.
        m.tryCatchBlocks.clear();
        if (m.localVariables != null)
            m.localVariables.clear();
        Asm.applied(PATCH_ONE, what);
        return true;
    }
}
