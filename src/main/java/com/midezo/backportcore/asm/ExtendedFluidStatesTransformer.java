package com.midezo.backportcore.asm;

import static com.midezo.backportcore.asm.Asm.LOG;
import static com.midezo.backportcore.asm.Asm.STATE;
import static com.midezo.backportcore.asm.Asm.applied;
import static com.midezo.backportcore.asm.Asm.method;
import static com.midezo.backportcore.asm.Asm.read;
import static com.midezo.backportcore.asm.Asm.skipped;
import static com.midezo.backportcore.asm.Asm.write;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.RETURN;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <p><b>Per-section water in extended worlds</b> - Fluidlogged API together with the
 * Caves &amp; Cliffs Backport.
 *
 * <p>Implementation: before every return of {@code Chunk.<init>(World, int, int)}
 * insert {@code SectionFluidStates.install(this)}. The patch only runs when both
 * Fluidlogged API and the Caves &amp; Cliffs Backport are installed.
 */
public final class ExtendedFluidStatesTransformer implements IClassTransformer {

    static final String PATCH = "P20";

    private static final String WHAT = "per-section Fluidlogged API water in extended worlds (Chunk.<init>)";
    private static final String TARGET = "net.minecraft.world.chunk.Chunk";
    private static final String DESC = "(Lnet/minecraft/world/World;II)V";

    /** the hook class called from the constructor. */
    static final String HOOK = "com/midezo/backportcore/waterlog/fluidlogged/SectionFluidStates";

    /** classes of the two mods the patch needs; either missing disarms it. */
    private static final String CC_HEIGHTS = "com/midezo/cavesandcliffsbackport/height/Heights.class";
    private static final String FLUIDLOGGED = "git/jbredwards/fluidlogged_api/api/block/IFluidloggable.class";

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass) {
        // Any other class, or a null class file, is handed back untouched.
        if (!TARGET.equals(transformedName) || basicClass == null) return basicClass;
        // the mods the hook reads are optional - without them there is nothing to patch, record why
        if (Launch.classLoader == null || Launch.classLoader.findResource(FLUIDLOGGED) == null) {
            STATE.put(PATCH, "Fluidlogged API not installed");
            return basicClass;
        }
        // the Caves & Cliffs Backport is needed as well
        if (Launch.classLoader.findResource(CC_HEIGHTS) == null) {
            STATE.put(PATCH, "Caves & Cliffs Backport not installed");
            LOG.debug("{} {}: Caves & Cliffs Backport not installed, nothing to do.", PATCH, WHAT);
            return basicClass;
        }
        // patch itself does no mod check. Calling it directly patches regardless of which mods are
        // present.
        return patch(basicClass);
    }

    /**
     * Insert {@code SectionFluidStates.install(this)} before every void
     * {@code RETURN} of Chunk's {@code (World, int, int)} constructor.
     *
     * @return the patched classfile, or {@code basicClass} unchanged when targets are missing
     */
    public static byte[] patch(final byte[] basicClass) {
        final ClassNode node = read(basicClass);
        // Constructors are named <init> under every mapping, so the same name is passed twice.
        final MethodNode init = method(node, "<init>", "<init>", DESC);
        if (init == null) {
            skipped(PATCH, WHAT, "Chunk(World, int, int) not found");
            return basicClass;
        }

        int returns = 0;
        // toArray takes a snapshot, so the insertions below do not disturb the iteration.
        for (final AbstractInsnNode insn : init.instructions.toArray()) {
            // Only void RETURNs are hooked. Every normal exit gets its own call, but an exit by
            // exception runs no hook.
            if (insn.getOpcode() != RETURN) continue;

            final InsnList call = new InsnList();
            // At a RETURN the constructor has finished, so slot 0 holds the fully built chunk.
            call.add(new VarInsnNode(ALOAD, 0));
            call.add(new MethodInsnNode(INVOKESTATIC, HOOK, "install", "(Lnet/minecraft/world/chunk/Chunk;)V", false));
            init.instructions.insertBefore(insn, call);
            returns++;
        }

        // No RETURN means no change; the unpatched bytes are returned.
        if (returns == 0) {
            skipped(PATCH, WHAT, "no return in Chunk(World, int, int)");
            return basicClass;
        }
        applied(PATCH, WHAT);
        return write(node);
    }

}
