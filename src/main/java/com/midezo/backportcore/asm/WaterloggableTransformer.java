/*
 * Adds the FluidloggedWaterloggable bridge interface to classes that directly implement
 * Waterloggable, and does so only when the Fluidlogged API's IFluidloggable class can be found as
 * a resource. A raw byte search for Waterloggable's internal name skips parsing most classes. Only
 * the interface list is then read, and the class is rewritten only if Waterloggable is listed and
 * the bridge is not. The resource lookup runs once, on the first candidate, and its answer is
 * cached in a static Boolean for all later classes.
 */
package com.midezo.backportcore.asm;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * P19 - classes implementing Waterloggable also get the Fluidlogged API
 * bridge interface, but only when Fluidlogged API is installed. Its presence
 * is checked once, by a resource lookup, and remembered.
 */
public final class WaterloggableTransformer implements IClassTransformer
{
    /**
     * Patch id used as the key in Asm.STATE and in log lines.
     */
    static final String PATCH = "P19";

    private static final String WHAT = "Fluidlogged API waterlogging for Waterloggable blocks";

    /**
     * WATERLOGGABLE and BRIDGE are internal names in slash form, which is how they appear in the
     * class's interface table.
     */
    static final String WATERLOGGABLE = "com/midezo/backportcore/waterlog/Waterloggable";
    static final String BRIDGE = "com/midezo/backportcore/waterlog/fluidlogged/FluidloggedWaterloggable";
    /**
     * Looked up as a resource path, so the presence of the API is detected without loading its
     * class.
     */
    private static final String FLUIDLOGGABLE = "git/jbredwards/fluidlogged_api/api/block/IFluidloggable.class";

    /**
     * The UTF-8 bytes of Waterloggable's internal name; a class that lists the interface must hold
     * this name in its constant pool.
     */
    private static final byte[] NEEDLE = WATERLOGGABLE.getBytes(StandardCharsets.UTF_8);

    /**
     * null means not checked yet; after the first check it holds the cached answer.
     */
    private static Boolean fluidlogged;

    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        // A byte match does not prove the interface is implemented, since the name can appear for
        // other reasons; the interface check below settles it.
        if (basicClass == null || !contains(basicClass, NEEDLE)) return basicClass;

        // only classes that implement Waterloggable directly and lack the bridge
        final ClassReader reader = new ClassReader(basicClass);
        // Only the class's own interface list is read, so a subclass of a Waterloggable class
        // without its own direct listing is not changed.
        final String[] interfaces = reader.getInterfaces();

        // Already having the bridge also returns early, so a class that passes through twice never
        // gets the interface twice.
        if (!Arrays.asList(interfaces).contains(WATERLOGGABLE)
                || Arrays.asList(interfaces).contains(BRIDGE)) return basicClass;

        // The Fluidlogged check runs only after a real candidate is found, so the resource lookup
        // is deferred until it matters.
        if (!fluidlogged()) return basicClass;

        // Flags 0 makes ASM compute neither frames nor max stack sizes, which holds here because
        // only the class header changes and the method bodies are copied as they are.
        final ClassWriter writer = new ClassWriter(0);

        reader.accept(new ClassVisitor(Opcodes.ASM9, writer)
        {
            @Override
            public void visit(final int version, final int access, final String name,
                    final String signature, final String superName, final String[] ifaces)
            {
                // The interface array is grown by one slot, with the bridge as the last entry,
                // e.g. [Waterloggable] becomes [Waterloggable, FluidloggedWaterloggable].
                final String[] more = Arrays.copyOf(ifaces, ifaces.length + 1);
                more[ifaces.length] = BRIDGE;
                // A class with a generic signature has the bridge appended as a plain class type
                // at its end; a null signature stays null.
                super.visit(version, access, name, signature == null ? null
                        : signature + "L" + BRIDGE + ";", superName, more);
            }
        }, 0);

        // The debug line below names each class changed, while the state entry records only that
        // the patch took effect.
        Asm.STATE.put(PATCH, "applied");
        Asm.LOG.debug("{} {}: {}", PATCH, WHAT, transformedName);
        return writer.toByteArray();
    }

    /**
     * synchronized lets only one thread run the lookup and fill the cache; later callers read the
     * stored value.
     */
    private static synchronized boolean fluidlogged()
    {
        if (fluidlogged == null)
        {
            // With no launch class loader the answer is false, and no lookup is attempted.
            fluidlogged = Launch.classLoader != null
                    && Launch.classLoader.findResource(FLUIDLOGGABLE) != null;
            Asm.LOG.info("{} {}: {}.", PATCH, WHAT, fluidlogged
                    ? "Fluidlogged API found, blocks hold water"
                    : "Fluidlogged API not installed, blocks stay dry");

            // The STATE entry is written only when the API is absent; a successful check leaves it
            // for transform to set to "applied".
            if (!fluidlogged) Asm.STATE.put(PATCH, "Fluidlogged API not installed");
        }

        return fluidlogged;
    }

    // raw byte search, so classes that can't mention Waterloggable are never parsed
    private static boolean contains(final byte[] hay, final byte[] needle)
    {
        // end is the last start index where the needle still fits; e.g. hay of 10 bytes and needle
        // of 4 gives starts 0 through 6. A needle longer than hay makes end negative, so the loop
        // never runs and the result is false.
        for (int i = 0, end = hay.length - needle.length; i <= end; i++)
        {
            boolean found = true;

            for (int j = 0; j < needle.length && found; j++)
                found = hay[i + j] == needle[j];

            if (found) return true;
        }

        return false;
    }
}
