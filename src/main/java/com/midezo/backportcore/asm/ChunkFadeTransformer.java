/*
 * Adds chunk-fade hooks across two classes in separate transform passes. One pass prepends a
 * chunkFadePre(RenderChunk) call to ChunkRenderContainer.preRenderChunk. The other appends a
 * chunkFadeEnd() call after the single renderChunkLayer call in RenderGlobal.renderBlockLayer. A
 * static counter shared by both passes reports the patch as applied only after both have
 * succeeded.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Hooks chunk fade into ChunkRenderContainer.preRenderChunk and after the
 * renderChunkLayer call in RenderGlobal.renderBlockLayer.
 */
public final class ChunkFadeTransformer implements IClassTransformer {

    static final String PATCH = "P28";
    private static final String WHAT = "chunk fade (ChunkRenderContainer.preRenderChunk, RenderGlobal.renderBlockLayer)";

    private static final String CONTAINER = "net.minecraft.client.renderer.ChunkRenderContainer";
    private static final String GLOBAL = "net.minecraft.client.renderer.RenderGlobal";
    private static final String CHUNK = "net/minecraft/client/renderer/chunk/RenderChunk";

    /**
     * Counts successful patches in this class loader, shared by all instances. It is never reset,
     * and each successful pass adds one.
     */
    private static int done;

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        boolean container = CONTAINER.equals(transformedName);
        // && binds tighter than ||, so this reads: neither target name, or no bytes.
        if (!container && !GLOBAL.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);

        if (container) {
            MethodNode m = Asm.method(cn, "preRenderChunk", "func_178003_a",
                    "(Lnet/minecraft/client/renderer/chunk/RenderChunk;)V");
            if (m == null) {
                Asm.skipped(PATCH, WHAT, "preRenderChunk not found");
                return basicClass;
            }
            InsnList start = new InsnList();
            // Local slot 1 holds the RenderChunk argument, which follows this in slot 0.
            start.add(new VarInsnNode(Opcodes.ALOAD, 1));
            start.add(new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks", "chunkFadePre",
                    "(Lnet/minecraft/client/renderer/chunk/RenderChunk;)V", false));
            // insert with no anchor places the list at the very start of the method, so the hook
            // runs before any of preRenderChunk's own code.
            m.instructions.insert(start);
        } else {
            MethodNode m = Asm.method(cn, "renderBlockLayer", "func_174982_a",
                    "(Lnet/minecraft/util/BlockRenderLayer;)V");
            if (m == null) {
                Asm.skipped(PATCH, WHAT, "renderBlockLayer(BlockRenderLayer) not found");
                return basicClass;
            }
            List<MethodInsnNode> layers = Asm.calls(m, Opcodes.INVOKEVIRTUAL,
                    "net/minecraft/client/renderer/ChunkRenderContainer",
                    "renderChunkLayer", "func_178001_a", "(Lnet/minecraft/util/BlockRenderLayer;)V");
            // With zero or several renderChunkLayer calls, the end point of the fade is ambiguous,
            // so the class is left as read.
            if (layers.size() != 1) {
                Asm.skipped(PATCH, WHAT, "unexpected shape (" + layers.size() + " renderChunkLayer calls)");
                return basicClass;
            }
            // Both renderChunkLayer and chunkFadeEnd are void and take nothing from the stack
            // here, so inserting right after the call leaves the stack unchanged.
            m.instructions.insert(layers.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                    "com/midezo/backportcore/presentation/client/PresentationHooks",
                    "chunkFadeEnd", "()V", false));
        }
        // Reported as applied once both classes are patched.
        if (++done == 2) Asm.applied(PATCH, WHAT);
        // Any early return above skips the counter, so a skipped class keeps the patch from ever
        // being reported as applied.
        return Asm.write(cn);
    }
}
