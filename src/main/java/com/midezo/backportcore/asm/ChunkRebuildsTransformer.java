/*
 * Filters three values in RenderGlobal through static ChunkRebuildHooks calls. The first is the
 * squared-distance constant in setupTerrain. The others are the boolean returned by
 * RenderChunk.needsImmediateUpdate in setupTerrain and in updateChunks. Both methods must be
 * found, and each of the three sites must occur exactly once. Every check runs before the first
 * edit, so either all three hooks are inserted or none. Each hook takes the value on the stack and
 * returns a replacement of the same type, so the surrounding bytecode keeps its shape.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Routes RenderGlobal's immediate chunk rebuild decisions through ChunkRebuildHooks:
 * setupTerrain's nearby squared distance and both needsImmediateUpdate reads.
 */
public final class ChunkRebuildsTransformer implements IClassTransformer {

    static final String PATCH = "P17";
    private static final String WHAT = "threaded chunk rebuilds (RenderGlobal.setupTerrain, updateChunks)";

    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";
    private static final String HOOKS = "com/midezo/backportcore/render/client/ChunkRebuildHooks";
    private static final String RENDER_CHUNK = "net/minecraft/client/renderer/chunk/RenderChunk";
    /** setupTerrain's squared-distance constant, passed through nearbyDistanceSq. */
    private static final Double NEAR = 768.0;

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        ClassNode cn = Asm.read(basicClass);
        MethodNode setup = Asm.method(cn, "setupTerrain", "func_174970_a",
                "(Lnet/minecraft/entity/Entity;DLnet/minecraft/client/renderer/culling/ICamera;IZ)V");
        MethodNode update = Asm.method(cn, "updateChunks", "func_174967_a", "(J)V");
        if (setup == null || update == null) {
            Asm.skipped(PATCH, WHAT, "setupTerrain or updateChunks not found");
            return basicClass;
        }

        // Only the count is kept here; the constant node itself is fetched again at the insertion
        // below.
        int near = Asm.constants(setup, NEAR).size();
        List<MethodInsnNode> setupCalls = immediateCalls(setup);
        List<MethodInsnNode> updateCalls = immediateCalls(update);
        // All three counts are checked before any instruction is changed, so a mismatch leaves
        // both methods untouched.
        if (near != 1 || setupCalls.size() != 1 || updateCalls.size() != 1) {
            Asm.skipped(PATCH, WHAT, "not vanilla's shape (" + near + " " + NEAR + " constants, "
                    + setupCalls.size() + " + " + updateCalls.size()
                            + " needsImmediateUpdate calls; OptiFine and the Sodium ports replace it)");
            return basicClass;
        }

        // Inserted right after the constant load, the (D)D hook receives 768.0 and leaves its own
        // double in its place for the code that follows.
        setup.instructions.insert((AbstractInsnNode) Asm.constants(setup, NEAR).get(0),
                new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "nearbyDistanceSq", "(D)D", false));
        // The boolean from needsImmediateUpdate is on the stack here; the (Z)Z hook consumes it
        // and pushes the value setupTerrain will branch on.
        setup.instructions.insert(setupCalls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "needsImmediateUpdate", "(Z)Z", false));
        // Same boolean filter for updateChunks' single needsImmediateUpdate call.
        update.instructions.insert(updateCalls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "needsImmediateUpdate", "(Z)Z", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(cn);
    }

    /** The method's RenderChunk.needsImmediateUpdate() calls. */
    private static List<MethodInsnNode> immediateCalls(final MethodNode m) {
        // Matches by owner, either the readable or the SRG method name, and the ()Z descriptor, so
        // calls on other owners are not counted.
        return Asm.calls(m, Opcodes.INVOKEVIRTUAL, RENDER_CHUNK, "needsImmediateUpdate", "func_188281_o", "()Z");
    }
}
