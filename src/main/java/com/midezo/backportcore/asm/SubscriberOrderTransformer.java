/*
 * Makes Forge's AutomaticEventSubscriber.inject walk its subscriber classes in a fixed order by
 * replacing its only Set.iterator() call with a static SubscriberOrder.sorted call. The Set
 * already on the stack as the receiver becomes the hook's argument, and the Iterator the hook
 * returns feeds the unchanged loop.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P121.
 *
 * <p>{@code AutomaticEventSubscriber.inject} walks a {@code Set} of {@code @EventBusSubscriber}
 * classes. Its {@code Set.iterator()} call is replaced by {@code SubscriberOrder.sorted}, so the
 * classes are walked in a fixed order.
 */
public final class SubscriberOrderTransformer implements IClassTransformer
{
    static final String PATCH = "P121";
    private static final String WHAT = "@EventBusSubscriber classes in a fixed order"
            + " (AutomaticEventSubscriber.inject)";

    private static final String TARGET = "net.minecraftforge.fml.common.AutomaticEventSubscriber";
    private static final String HOOK = "com/midezo/backportcore/util/SubscriberOrder";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode inject = Asm.method(node, "inject", "inject",
                "(Lnet/minecraftforge/fml/common/ModContainer;"
                        + "Lnet/minecraftforge/fml/common/discovery/ASMDataTable;"
                        + "Lnet/minecraftforge/fml/relauncher/Side;)V");
        if (inject == null)
        {
            Asm.skipped(PATCH, WHAT, "inject not found");
            return basicClass;
        }

        // Exactly one Set.iterator() call is expected; any other shape is left alone.
        List<MethodInsnNode> loops = Asm.calls(inject, Opcodes.INVOKEINTERFACE, "java/util/Set",
                "iterator", "iterator", "()Ljava/util/Iterator;");
        // Zero or several Set.iterator() calls mean the loop cannot be picked out with certainty.
        // The reason records the count, for example "unexpected shape (2 Set loops)".
        if (loops.size() != 1)
        {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + loops.size() + " Set loops)");
            return basicClass;
        }

        // The interface call becomes a static one that takes the receiver as its first argument.
        // The stack effect stays the same: one Set in, one Iterator out.
        inject.instructions.set(loops.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOK,
                "sorted", "(Ljava/util/Set;)Ljava/util/Iterator;", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
