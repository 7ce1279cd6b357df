package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P67 — marks a moved render chunk for rebuild: {@code RenderChunk.setPosition} sets {@code needsUpdate = true} right after its
 * {@code stopCompileTask()} call.
 *
 * <p>Skips unless the {@code needsUpdate} field is found and {@code setPosition} holds exactly one {@code stopCompileTask()} call.
 */
public final class RenderChunkMoveTransformer implements IClassTransformer
{
    static final String PATCH = "P67";

    private static final String TARGET = "net.minecraft.client.renderer.chunk.RenderChunk";

    private static final String OWNER = "net/minecraft/client/renderer/chunk/RenderChunk";

    /** {@inheritDoc} */
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        // Compared with the dotted transformed name; null bytes pass straight through.
        if (basicClass == null || !TARGET.equals(transformedName))
            return basicClass;

        final String what = "moved render chunks rebuilt (RenderChunk.setPosition)";
        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(node, "setPosition", "func_189562_a", "(III)V");
        if (m == null)
        {
            Asm.skipped(PATCH, what, "method not found");
            return basicClass;
        }

        // Find the boolean needsUpdate field by MCP or SRG name; a missing field skips the patch.
        String field = null;

        for (FieldNode f : node.fields)
        {
            // Only a boolean field counts, and the loop does not stop early, so if several names
            // match, the last one found is used.
            if ("Z".equals(f.desc) && Asm.named(f.name, "needsUpdate", "field_178593_n"))
                field = f.name;
        }

        List<MethodInsnNode> calls = Asm.calls(m, Opcodes.INVOKEVIRTUAL, OWNER, "stopCompileTask", "func_178585_h", "()V");

        // Either a missing field or a call count other than one skips the patch and returns the
        // original bytes.
        if (field == null || calls.size() != 1)
        {
            Asm.skipped(PATCH, what,
                    field == null ? "needsUpdate field not found" : calls.size() + " stopCompileTask calls");
            return basicClass;
        }

        // `this.needsUpdate = true` is inserted immediately after that call.
        InsnList mark = new InsnList();
        // Pushes this and 1, and PUTFIELD then pops both, so the net stack effect is zero.
        mark.add(new VarInsnNode(Opcodes.ALOAD, 0));
        mark.add(new InsnNode(Opcodes.ICONST_1));
        mark.add(new FieldInsnNode(Opcodes.PUTFIELD, OWNER, field, "Z"));

        // insert, not insertBefore, so the flag is set only after stopCompileTask has returned.
        m.instructions.insert(calls.get(0), mark);
        Asm.applied(PATCH, what);
        return Asm.write(node);
    }
}
