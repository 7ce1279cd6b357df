/*
 * Adds two static calls to CrashCheck in CrashReport. The first sits in the (String, Throwable)
 * constructor and hands over the Throwable. The second sits at the head of saveToFile and hands
 * over the report itself. Both edits go into one ClassNode, and the bytes are rewritten only after
 * both insertion points are found. A miss at any step returns the original bytes, which discards
 * any edit already made to the node.
 */
package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P93 — which mod a crash comes from.
 *
 * <pre>
 * // right after super() in CrashReport(String, Throwable):
 * com.midezo.backportcore.util.CrashCheck.cause(par2);
 * ...
 * // at the start of saveToFile(File):
 * com.midezo.backportcore.util.CrashCheck.saved(this);
 * </pre>
 *
 * <p>Both hooks are needed: the class is only rewritten when the constructor and
 * {@code saveToFile} are both found.</p>
 */
public final class CrashReportTransformer implements IClassTransformer {

    static final String PATCH = "P93";
    private static final String TARGET = "net.minecraft.crash.CrashReport";
    private static final String HOOK = "com/midezo/backportcore/util/CrashCheck";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;

        final ClassNode node = Asm.read(basicClass);
        final String what = "which mod a crash comes from (CrashReport.<init>)";

        final MethodNode ctor = Asm.method(node, "<init>", "<init>",
                "(Ljava/lang/String;Ljava/lang/Throwable;)V");
        if (ctor == null) {
            Asm.skipped(PATCH, what, "constructor not found");
            return basicClass;
        }

        // Only an INVOKESPECIAL of java/lang/Object's constructor counts, and the first one found
        // is used.
        MethodInsnNode zuper = null;
        for (final AbstractInsnNode insn : ctor.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.INVOKESPECIAL
                    && "<init>".equals(((MethodInsnNode) insn).name)
                    && "java/lang/Object".equals(((MethodInsnNode) insn).owner)) {
                zuper = (MethodInsnNode) insn;
                break;
            }
        }
        if (zuper == null) {
            Asm.skipped(PATCH, what, "super() not found");
            return basicClass;
        }

        // The hook goes right after super(), so it runs on an initialised object and before the
        // rest of the constructor body. Slot 2 holds the Throwable because slot 0 is this and slot
        // 1 is the String.
        final InsnList hook = new InsnList();
        hook.add(new VarInsnNode(Opcodes.ALOAD, 2));
        hook.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOK, "cause", "(Ljava/lang/Throwable;)V", false));
        ctor.instructions.insert(zuper, hook);

        // Second half: at the start of saveToFile.
        final MethodNode save = Asm.method(node, "saveToFile", "func_147149_a",
                "(Ljava/io/File;)Z");
        // At this point the constructor hook is already in the node, but returning the original
        // bytes leaves the class exactly as it was loaded.
        if (save == null) {
            Asm.skipped(PATCH, what, "saveToFile not found");
            return basicClass;
        }
        final InsnList saved = new InsnList();
        saved.add(new VarInsnNode(Opcodes.ALOAD, 0));
        saved.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                HOOK, "saved", "(Ljava/lang/Object;)V", false));
        // Inserting without an anchor puts the list before all of the method's own code. The ALOAD
        // 0 passes this as a plain Object, to match the hook's descriptor.
        save.instructions.insert(saved);

        Asm.applied(PATCH, what);
        return Asm.write(node);
    }
}
