/*
 * Adds three static hook calls to the biped model's pose method, so other code can run before,
 * midway through and after the vanilla angle setup. It first locates the method, its
 * copyModelAngles calls and the first read of the body field. It changes nothing unless all of
 * these are present and the body read follows a load of this. Only then are the start, mid and end
 * hooks inserted, each from a freshly built instruction list.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** Injects {@code ClientHooks.beforeAngles} at the start of {@code ModelBiped.setRotationAngles},
 *  {@code ClientHooks.afterHead} before the first {@code bipedBody} statement and
 *  {@code ClientHooks.afterAngles} before the last {@code copyModelAngles} call. */
public final class BipedAnglesTransformer implements IClassTransformer {

    static final String PATCH = "P3";
    private static final String WHAT = "biped swim angles (ModelBiped.setRotationAngles)";
    private static final String TARGET = "net.minecraft.client.model.ModelBiped";
    private static final String OWNER = "net/minecraft/client/model/ModelBiped";
    private static final String DESC = "(FFFFFFLnet/minecraft/entity/Entity;)V";
    private static final String COPY =
            "(Lnet/minecraft/client/model/ModelRenderer;Lnet/minecraft/client/model/ModelRenderer;)V";
    private static final String MODEL_ENTITY =
            "(Lnet/minecraft/client/model/ModelBiped;Lnet/minecraft/entity/Entity;";
    private static final String MODEL_ONLY = "(Lnet/minecraft/client/model/ModelBiped;)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode node = Asm.read(basicClass);
        MethodNode angles = Asm.method(node, "setRotationAngles", "func_78087_a", DESC);
        if (angles == null) {
            Asm.skipped(PATCH, WHAT, "setRotationAngles not found");
            return basicClass;
        }
        List<MethodInsnNode> copyCheck =
                Asm.calls(angles, Opcodes.INVOKESTATIC, null, "copyModelAngles", "func_178685_a", COPY);
        AbstractInsnNode body = null;
        for (AbstractInsnNode insn : angles.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.GETFIELD
                    && OWNER.equals(((FieldInsnNode) insn).owner)
                    && Asm.named(((FieldInsnNode) insn).name, "bipedBody", "field_78115_e")) {
                body = insn;
                break;
            }
        }
        // The instruction before the field read must be aload 0, the load of this that opens the
        // statement. Inserting before it keeps the hook outside the statement instead of splitting
        // its operands.
        AbstractInsnNode bodyStart = body == null ? null : body.getPrevious();
        // The cast to VarInsnNode only runs once the opcode is confirmed as ALOAD, thanks to
        // short-circuit evaluation.
        if (copyCheck.isEmpty() || bodyStart == null
                || bodyStart.getOpcode() != Opcodes.ALOAD || ((VarInsnNode) bodyStart).var != 0) {
            Asm.skipped(PATCH, WHAT, "unexpected shape (" + copyCheck.size() + " copyModelAngles calls, body statement "
                    + (bodyStart == null ? "missing" : "found") + ")");
            return basicClass;
        }
        InsnList head = new InsnList();
        // Slot 0 is this and slots 1 to 6 hold the six floats, so slot 7 is the Entity. The hook
        // receives the model, the entity and the first and fifth floats, matching (ModelBiped,
        // Entity, F, F)V.
        head.add(new VarInsnNode(Opcodes.ALOAD, 0));
        head.add(new VarInsnNode(Opcodes.ALOAD, 7));
        head.add(new VarInsnNode(Opcodes.FLOAD, 1));
        head.add(new VarInsnNode(Opcodes.FLOAD, 5));
        head.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/client/ClientHooks",
                "beforeAngles", MODEL_ENTITY + "FF)V", false));
        // insert with no anchor places the list ahead of every existing instruction, so the hook
        // runs before any vanilla angle code.
        angles.instructions.insert(head);

        InsnList afterHead = new InsnList();
        afterHead.add(new VarInsnNode(Opcodes.ALOAD, 0));
        afterHead.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/client/ClientHooks",
                "afterHead", MODEL_ONLY, false));
        angles.instructions.insertBefore(bodyStart, afterHead);

        InsnList tail = new InsnList();
        tail.add(new VarInsnNode(Opcodes.ALOAD, 0));
        tail.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/pose/client/ClientHooks",
                "afterAngles", MODEL_ONLY, false));
        // The list goes directly before the last copyModelAngles instruction, after its two
        // arguments are already pushed. The hook's own load and void call leave those arguments
        // intact on the stack.
        angles.instructions.insertBefore(copyCheck.get(copyCheck.size() - 1), tail);

        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
