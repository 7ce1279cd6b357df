/*
 * Rewrites the OpenAL sound library's init method as it loads, swapping its one static AL.create()
 * call for a static call to SoundDevices.createAL(). Every other class passes through untouched.
 * When the method or the call does not have the expected shape, the original bytes are returned
 * and the skip is reported with a reason.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * P52.
 *
 * <p>Replaces the single {@code AL.create()} call in {@code LibraryLWJGLOpenAL.init} with
 * {@code SoundDevices.createAL()}, which then sets up the sound device and HRTF.
 */
public final class SoundDeviceTransformer implements IClassTransformer
{
    static final String PATCH = "P52";
    private static final String WHAT = "sound device and HRTF (LibraryLWJGLOpenAL.init)";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (!"paulscode.sound.libraries.LibraryLWJGLOpenAL".equals(transformedName)
                || basicClass == null)
        {
            return basicClass;
        }

        ClassNode node = Asm.read(basicClass);
        MethodNode init = Asm.method(node, "init", "init", "()V");
        if (init == null)
        {
            Asm.skipped(PATCH, WHAT, "method not found");
            return basicClass;
        }

        // Only a single static create() on an .../openal/AL owner is rewritten.
        List<MethodInsnNode> creates = Asm.calls(init, Opcodes.INVOKESTATIC, null, "create",
                "create", "()V");
        // The search passes null as the owner, so the owner is checked here. Two matching calls
        // give the reason "2 AL.create() calls", and a single call on a non-AL owner still skips,
        // reported as "1 AL.create() calls".
        if (creates.size() != 1 || !creates.get(0).owner.endsWith("/openal/AL"))
        {
            Asm.skipped(PATCH, WHAT, creates.size() + " AL.create() calls");
            return basicClass;
        }

        // The replacement keeps the same ()V descriptor, so the stack around the call is
        // unchanged.
        init.instructions.set(creates.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC,
                "com/midezo/backportcore/presentation/client/SoundDevices",
                "createAL", "()V", false));
        Asm.applied(PATCH, WHAT);
        return Asm.write(node);
    }
}
