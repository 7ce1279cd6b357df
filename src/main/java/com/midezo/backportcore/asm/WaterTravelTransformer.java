/*
 * Lets MovementHooks take over living entities' water movement by rewriting
 * EntityLivingBase.travel in three places. It checks the shape first: exactly one getWaterSlowDown
 * call and exactly two 0.02D constants, with the second constant after that call. It then inserts
 * a beforeTravel(this) call at the method's start, passes the slowdown result and the entity to
 * waterSlowDown, and replaces the second 0.02D with the value returned by waterGravity(this). Any
 * mismatch leaves the class unchanged.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P1 - EntityLivingBase.travel's water movement goes through MovementHooks:
 * a call at the start of travel, the water slowdown, and the second 0.02D
 * gravity constant.
 */
public final class WaterTravelTransformer implements IClassTransformer
{
    /**
     * Patch id used in this transformer's skip and applied reports.
     */
    static final String PATCH = "P1";

    private static final String WHAT = "water travel (EntityLivingBase.travel)";
    private static final String TARGET = "net.minecraft.entity.EntityLivingBase";
    private static final String ELB = "net/minecraft/entity/EntityLivingBase";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        // travel is looked up under either of its two names with the (FFF)V descriptor.
        final MethodNode travel = Asm.method(node, "travel", "func_191986_a", "(FFF)V");

        if (travel == null)
        {
            Asm.skipped(PATCH, WHAT, "travel(FFF)V not found");
            return basicClass;
        }

        // the slowdown call and the 0.02D gravity constants; the second
        // constant must come after the slowdown call
        final List<MethodInsnNode> slowdown = Asm.calls(travel, Opcodes.INVOKEVIRTUAL, null,
                "getWaterSlowDown", "func_189749_co", "()F");
        // Every 0.02D LDC in travel is collected in instruction order, so index 1 is the second
        // occurrence.
        final List<LdcInsnNode> gravity = new ArrayList<LdcInsnNode>();

        for (final AbstractInsnNode insn : travel.instructions.toArray())
            if (insn instanceof LdcInsnNode && Double.valueOf(0.02D).equals(((LdcInsnNode) insn).cst))
                gravity.add((LdcInsnNode) insn);

        // The index check is evaluated only when there are exactly two constants, because ||
        // short-circuits; otherwise gravity.get(1) could throw. For example, if the second 0.02D
        // came before the slowdown call, the shape is rejected.
        if (slowdown.size() != 1 || gravity.size() != 2
                || travel.instructions.indexOf(gravity.get(1)) < travel.instructions.indexOf(slowdown.get(0)))
        {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + slowdown.size()
                    + " getWaterSlowDown calls, " + gravity.size() + " 0.02D constants)");
            return basicClass;
        }

        // this, the entity, is passed to beforeTravel.
        final InsnList head = new InsnList();
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/MovementHooks", "beforeTravel",
                "(Lnet/minecraft/entity/EntityLivingBase;)V", false));
        // insert with no anchor puts the list at the very start of travel, so the hook runs before
        // any of travel's own code.
        travel.instructions.insert(head);

        // the slowdown's result and the entity go to the hook
        final InsnList slow = new InsnList();
        // The slowdown's float is already on the stack; pushing the entity after it matches the
        // hook's (F, EntityLivingBase) order, and the returned float takes the place of the
        // slowdown result.
        slow.add(new VarInsnNode(Opcodes.ALOAD, 0));
        slow.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/MovementHooks", "waterSlowDown",
                "(FLnet/minecraft/entity/EntityLivingBase;)F", false));
        // Inserted directly after the call, so the hook's result is the value travel goes on to
        // use.
        travel.instructions.insert(slowdown.get(0), slow);

        // the second gravity constant is replaced by the hook's value
        final InsnList pull = new InsnList();
        pull.add(new VarInsnNode(Opcodes.ALOAD, 0));
        pull.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/MovementHooks", "waterGravity",
                "(Lnet/minecraft/entity/EntityLivingBase;)D", false));

        final LdcInsnNode water = gravity.get(1);
        // The new loads go in front of the LDC before it is removed, since the LDC node is the
        // anchor and must still be in the list when insertBefore runs.
        travel.instructions.insertBefore(water, pull);
        // With the constant gone, the double returned by waterGravity occupies the stack slot the
        // 0.02D used to fill.
        travel.instructions.remove(water);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
