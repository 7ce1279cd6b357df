/*
 * Rewrites the bytecode of a fixed set of game classes, chosen by transformed name, so that entity
 * size, eye height, gravity, depth strider level, air supply, fire time, soul sand slow-down,
 * interaction reach and the sneaking factor pass through static hooks on AttributeHooks or
 * AttributeClient. Each patch reads the class into a tree and looks up its method by a readable
 * name, a func_ name and a descriptor. Where the patch targets constants or calls, it first checks
 * that each occurs an exact number of times, then inserts the hook calls right after them or at
 * the method head. Every patch logs applied or skipped under its PA id, and a class is
 * re-serialized only when something changed; otherwise the input array is returned as is. Classes
 * outside the switch are byte-scanned for either eye-height name and get the same eye-height
 * wrapping as Entity.
 */
package com.midezo.backportcore.asm;

import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.FLOAD;
import static org.objectweb.asm.Opcodes.FSTORE;
import static org.objectweb.asm.Opcodes.ILOAD;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IRETURN;
import static org.objectweb.asm.Opcodes.ISTORE;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Patches vanilla classes so the backported attributes take effect: scale (entity box and
 * eye height), gravity, water movement efficiency, oxygen bonus, burning time, movement
 * efficiency on soul sand, entity interaction range (server and client) and sneaking speed.
 * Each patch reports itself as applied or skipped under its PA id.
 */
public final class AttributesTransformer implements IClassTransformer {
    /**
     * Internal names in slash form, as MethodInsnNode owners require; the client owner is only
     * used by PA9 and PA10, which patch client-side classes.
     */
    static final String HOOKS = "com/midezo/backportcore/attribute/AttributeHooks";
    static final String CLIENT = "com/midezo/backportcore/attribute/client/AttributeClient";
    private static final String ENTITY = "net/minecraft/entity/Entity";
    private static final String ELB = "net/minecraft/entity/EntityLivingBase";
    /**
     * The constant pool stores names in modified UTF-8, which is byte-identical to UTF-8 for ASCII
     * text, so these arrays can be found in a raw class file without parsing it.
     */
    private static final byte[] EYE_MCP = "getEyeHeight".getBytes(StandardCharsets.UTF_8);
    private static final byte[] EYE_SRG = "func_70047_e".getBytes(StandardCharsets.UTF_8);

    @Override
    public byte[] transform(final String name, String transformedName, final byte[] basicClass) {
        // Returning the same array means the class is left unchanged.
        if (basicClass == null || transformedName == null) {
            return basicClass;
        }
        // Matching on the transformed (dotted, readable) name lets the same cases work whatever
        // name the class has at runtime; the first parameter is not used. Each listed class
        // returns from its own branch and never reaches the default eye scan, so Entity and
        // EntityLivingBase call wrapEyes themselves.
        switch (transformedName) {
            case "net.minecraft.entity.Entity":
                return entity(basicClass);
            case "net.minecraft.entity.EntityLivingBase":
                return living(basicClass);
            case "net.minecraft.enchantment.EnchantmentProtection":
                return fire(basicClass);
            case "net.minecraft.block.BlockSoulSand":
                return soulSand(basicClass);
            case "net.minecraft.network.NetHandlerPlayServer":
                return serverReach(basicClass);
            case "net.minecraft.client.renderer.EntityRenderer":
                return clientReach(basicClass);
            case "net.minecraft.util.MovementInputFromOptions":
                return sneaking(basicClass);
            default:
                // any other class that mentions getEyeHeight may override it; a cheap byte
                // search avoids parsing every class
                return contains(basicClass, EYE_SRG) || contains(basicClass, EYE_MCP)
                    ? eyes(basicClass) : basicClass;
        }
    }

    /**
     * Naive substring search. When word is longer than bytes, end is negative and the loop never
     * runs. For example, 10 bytes and a 12-byte word give end = -2, so the result is false.
     */
    private static boolean contains(final byte[] bytes, final byte[] word) {
        for (int i = 0, end = bytes.length - word.length; i <= end; i++) {
            int j = 0;
            while (j < word.length && bytes[i + j] == word[j]) j++;
            // j only reaches word.length if every byte matched at offset i.
            if (j == word.length) return true;
        }
        return false;
    }

    // PA1, scale the width and height passed to setSize.
    // PA2, scale the value returned by getEyeHeight.
    private static byte[] entity(final byte[] bytes) {
        // One tree is shared by PA1 and PA2 so both edits are written out together.
        final ClassNode node = Asm.read(bytes);
        boolean applied = false;
        final MethodNode setSize = Asm.method(node, "setSize", "func_70105_a", "(FF)V");
        if (setSize == null) {
            Asm.skipped(
                    "PA1",
                    "scale: the box (Entity.setSize)",
                    "setSize(FF)V not found"
            );
        } else {
            // Locals 0, 1 and 2 are this, width and height. The width hook runs first and is given
            // the original height, because local 2 is only overwritten afterwards. Both results
            // are stored back into the parameters, so the vanilla body reads the scaled values.
            final InsnList head = new InsnList();
            head.add(new VarInsnNode(ALOAD, 0));
            head.add(new VarInsnNode(FLOAD, 1));
            head.add(new VarInsnNode(FLOAD, 2));
            head.add(new MethodInsnNode(
                    INVOKESTATIC, HOOKS, "sizeWidth", "(Lnet/minecraft/entity/Entity;FF)F", false
            ));
            head.add(new VarInsnNode(FSTORE, 1));
            head.add(new VarInsnNode(ALOAD, 0));
            head.add(new VarInsnNode(FLOAD, 2));
            head.add(new MethodInsnNode(
                    INVOKESTATIC, HOOKS, "sizeHeight", "(Lnet/minecraft/entity/Entity;F)F", false
            ));
            head.add(new VarInsnNode(FSTORE, 2));
            // insert without an anchor puts the list at the very start of the method.
            setSize.instructions.insert(head);
            Asm.applied("PA1", "scale: the box (Entity.setSize)");
            applied = true;
        }
        if (wrapEyes(node)) {
            Asm.applied("PA2", "scale: eye height (getEyeHeight)");
            applied = true;
        } else {
            Asm.skipped("PA2", "scale: eye height (getEyeHeight)", "Entity.getEyeHeight()F not found");
        }
        // If neither patch applied, the original bytes are returned and the class is not
        // rewritten.
        return applied ? Asm.write(node) : bytes;
    }

    // PA2 for other classes that override getEyeHeight; interfaces and unreadable classes are left alone.
    private static byte[] eyes(final byte[] bytes) {
        final ClassNode node;
        // These classes were picked by a byte search, not by name, so one that fails to parse is
        // passed through unchanged instead of failing the load.
        try {
            node = Asm.read(bytes);
        } catch (final RuntimeException e) {
            return bytes;
        }
        // Interfaces are skipped outright, so even a default getEyeHeight there is left unwrapped.
        if ((node.access & Opcodes.ACC_INTERFACE) != 0 || !wrapEyes(node)) return bytes;
        return Asm.write(node);
    }

    // wraps every non-static, concrete getEyeHeight()F the class declares: eyeEnter at the
    // head, eyeExit on the returned value before each FRETURN
    private static boolean wrapEyes(final ClassNode node) {
        // any becomes true once a single method is wrapped; callers use it to decide whether to
        // write the class.
        boolean any = false;
        for (final MethodNode m : node.methods) {
            // Only instance methods with a body and the exact ()F descriptor qualify, under either
            // accepted name.
            if (
                    !"()F".equals(m.desc)
                    || (m.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE | Opcodes.ACC_STATIC)) != 0
                    || !AsmUtil.named(m.name, "getEyeHeight", "func_70047_e")
            ) {
                continue;
            }
            final List<AbstractInsnNode> returns = new ArrayList<>();
            // The return points are collected before the head is inserted. Inserting during the
            // scan would not change what is found, but it would mix the scan with the edit.
            for (final AbstractInsnNode insn : m.instructions.toArray()) {
                if (insn.getOpcode() == Opcodes.FRETURN) returns.add(insn);
            }
            // A method with no FRETURN (one that only throws, for example) is left untouched, so
            // eyeEnter never runs without a matching eyeExit on a normal return.
            if (returns.isEmpty()) continue;
            final InsnList head = new InsnList();
            head.add(new VarInsnNode(ALOAD, 0));
            head.add(new MethodInsnNode(
                    INVOKESTATIC, HOOKS, "eyeEnter", "(Ljava/lang/Object;)V", false
            ));
            m.instructions.insert(head);
            // eyeExit takes the float already on the stack and leaves a float, so the stack stays
            // balanced. A body returning 1.62F now returns eyeExit(1.62F).
            for (final AbstractInsnNode ret : returns) {
                m.instructions.insertBefore(
                        ret, new MethodInsnNode(INVOKESTATIC, HOOKS, "eyeExit", "(F)F", false)
                );
            }
            any = true;
        }
        return any;
    }

    // PA3, gravity constants in travel are scaled one by one.
    // PA4, the depth strider level is passed through the water efficiency hook.
    // PA5, air consumption is taken over by the oxygen bonus hook when it applies.
    private static byte[] living(final byte[] bytes) {
        // Patches three methods of one class. travel is checked once and serves both PA3 and PA4,
        // while decreaseAirSupply is handled on its own.
        final ClassNode node = Asm.read(bytes);
        boolean applied = false;
        final MethodNode travel = Asm.method(node, "travel", "func_191986_a", "(FFF)V");
        if (travel == null) {
            Asm.skipped("PA3", "gravity (EntityLivingBase.travel)", "travel(FFF)V not found");
            Asm.skipped("PA4", "water movement efficiency (EntityLivingBase.travel)", "travel(FFF)V not found");
        } else {
            // the plain 0.08D, the two elytra constants, the 0.02D and the water gravity hook
            // call; every one of them gets the gravity hook after it
            final List<AbstractInsnNode> strengths = new ArrayList<>();
            // normal and elytra are counted apart from the total so the shape check can tell the
            // constants apart.
            int normal = 0, elytra = 0;
            for (final AbstractInsnNode insn : travel.instructions.toArray()) {
                if (insn instanceof LdcInsnNode) {
                    final Object c = ((LdcInsnNode) insn).cst;
                    // LDC double constants sit in cst as boxed Double values, so equals compares
                    // the numbers exactly.
                    if (Double.valueOf(0.08D).equals(c)) {
                        normal++;
                        strengths.add(insn);
                    } else if (Double.valueOf(-0.08D).equals(c) || Double.valueOf(0.06D).equals(c)) {
                        elytra++;
                        strengths.add(insn);
                    } else if (Double.valueOf(0.02D).equals(c)) {
                        strengths.add(insn);
                    }
                } else if (insn instanceof MethodInsnNode
                        && "com/midezo/backportcore/pose/MovementHooks".equals(((MethodInsnNode) insn).owner)
                        && "waterGravity".equals(((MethodInsnNode) insn).name)) {
                    // The result of a waterGravity call is treated like a gravity constant and
                    // scaled as well.
                    strengths.add(insn);
                }
            }
            // The shape must be one 0.08D, two elytra constants, and exactly two more entries made
            // of any mix of 0.02D constants and waterGravity calls. On any other count nothing is
            // inserted for PA3.
            if (normal == 1 && elytra == 2 && strengths.size() == 5) {
                for (final AbstractInsnNode at : strengths) {
                    final InsnList scale = new InsnList();
                    scale.add(new VarInsnNode(ALOAD, 0));
                    scale.add(new MethodInsnNode(
                            INVOKESTATIC, HOOKS, "gravity",
                            "(DLnet/minecraft/entity/EntityLivingBase;)D", false
                    ));
                    // Inserted after the double is pushed: this goes on top, and gravity(D,
                    // entity)D consumes both and leaves the scaled double. For example, 0.08 on
                    // the stack becomes gravity(0.08, this).
                    travel.instructions.insert(at, scale);
                }
                Asm.applied("PA3", "gravity (EntityLivingBase.travel)");
                applied = true;
            } else {
                Asm.skipped(
                        "PA3",
                        "gravity (EntityLivingBase.travel)",
                        "unexpected shape (" + normal + " 0.08D, " + elytra + " elytra constants, "
                                + strengths.size() + " in all)"
                );
            }
            // PA4, hook in right after the depth strider level is converted to float
            final List<MethodInsnNode> slimness = AsmUtil.calls(
                    travel, Opcodes.INVOKESTATIC, null,
                    "getDepthStriderModifier", "func_185294_d",
                    "(Lnet/minecraft/entity/EntityLivingBase;)I"
            );
            // The only accepted shape is exactly one depth strider call whose next instruction is
            // I2F.
            final AbstractInsnNode toFloat = slimness.size() == 1 ? AsmUtil.next(slimness.get(0)) : null;
            if (toFloat != null && toFloat.getOpcode() == Opcodes.I2F) {
                final InsnList add = new InsnList();
                add.add(new VarInsnNode(ALOAD, 0));
                add.add(new MethodInsnNode(
                        INVOKESTATIC, HOOKS, "waterEfficiency",
                        "(FLnet/minecraft/entity/EntityLivingBase;)F", false
                ));
                // Placed after I2F, so waterEfficiency receives the level as a float and its
                // result replaces it before vanilla uses it.
                travel.instructions.insert(toFloat, add);
                Asm.applied("PA4", "water movement efficiency (EntityLivingBase.travel)");
                applied = true;
            } else {
                Asm.skipped(
                        "PA4",
                        "water movement efficiency (EntityLivingBase.travel)",
                        "unexpected shape (" + slimness.size() + " getDepthStriderModifier calls)"
                );
            }
        }
        // Eye wrapping runs whether or not travel was found, and on its own it is enough to force
        // a write. No PA2 result is logged for this class.
        applied |= wrapEyes(node);
        final MethodNode air = Asm.method(node, "decreaseAirSupply", "func_70682_h", "(I)I");
        if (air == null) {
            Asm.skipped(
                    "PA5", "oxygen bonus (EntityLivingBase.decreaseAirSupply)", "decreaseAirSupply(I)I not found"
            );
        } else {
            // if ownsAir(this), return decreaseAir(this, air) instead of running the vanilla body
            final InsnList test = new InsnList();
            test.add(new VarInsnNode(ALOAD, 0));
            test.add(new MethodInsnNode(
                    INVOKESTATIC, HOOKS, "ownsAir",
                    "(Lnet/minecraft/entity/EntityLivingBase;)Z", false
            ));
            final InsnList body = new InsnList();
            body.add(new VarInsnNode(ALOAD, 0));
            body.add(new VarInsnNode(ILOAD, 1));
            body.add(new MethodInsnNode(
                    INVOKESTATIC, HOOKS, "decreaseAir",
                    "(Lnet/minecraft/entity/EntityLivingBase;I)I", false
            ));
            body.add(new InsnNode(IRETURN));
            // ifAtHead reports false when it cannot place the test, and the skip message names a
            // frame at the method start as the reason.
            if (AsmUtil.ifAtHead(node, air, test, body)) {
                Asm.applied("PA5", "oxygen bonus (EntityLivingBase.decreaseAirSupply)");
                applied = true;
            } else {
                Asm.skipped(
                        "PA5", "oxygen bonus (EntityLivingBase.decreaseAirSupply)", "method starts on a frame"
                );
            }
        }
        return applied ? Asm.write(node) : bytes;
    }

    // PA6, the fire time is passed through burnTicks before the enchantment reduction runs.
    private static byte[] fire(final byte[] bytes) {
        // Local 0 is loaded as the entity and local 1 as the tick count, which matches the
        // (EntityLivingBase, int) parameters only for a static method.
        final ClassNode node = Asm.read(bytes);
        final MethodNode m = Asm.method(node, "getFireTimeForEntity", "func_92093_a",
            "(Lnet/minecraft/entity/EntityLivingBase;I)I");
        if (m == null) {
            Asm.skipped("PA6", "burning time (EnchantmentProtection.getFireTimeForEntity)", "method not found");
            return bytes;
        }
        final InsnList head = new InsnList();
        head.add(new VarInsnNode(ALOAD, 0));
        head.add(new VarInsnNode(ILOAD, 1));
        head.add(new MethodInsnNode(
            INVOKESTATIC, HOOKS, "burnTicks", "(Lnet/minecraft/entity/EntityLivingBase;I)I", false));
        // Storing the burnTicks result back into local 1 before the original first instruction
        // means the enchantment reduction works on the adjusted time.
        head.add(new VarInsnNode(ISTORE, 1));
        m.instructions.insert(head);
        Asm.applied("PA6", "burning time (EnchantmentProtection.getFireTimeForEntity)");
        return Asm.write(node);
    }

    // PA7, both 0.4D slow-down factors of soul sand are scaled for the colliding entity.
    private static byte[] soulSand(final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode m = Asm.method(node, "onEntityCollision", "func_180634_a",
                "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;"
                        + "Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/entity/Entity;)V");
        // A missing method yields an empty list, so it is reported as a count of 0 instead of
        // being dereferenced.
        final List<LdcInsnNode> slow = m == null ? new ArrayList<>() : AsmUtil.constants(m, 0.4D);
        if (slow.size() != 2) {
            Asm.skipped("PA7", "movement efficiency (BlockSoulSand)", "unexpected shape (" + slow.size() + " 0.4D)");
            return bytes;
        }
        for (final LdcInsnNode at : slow) {
            final InsnList ease = new InsnList();
            // Local 4 is the Entity parameter, after this, World, BlockPos and IBlockState.
            ease.add(new VarInsnNode(ALOAD, 4));
            ease.add(new MethodInsnNode(
                INVOKESTATIC, HOOKS, "soulSand", "(DLnet/minecraft/entity/Entity;)D", false));
            // Each 0.4D becomes soulSand(0.4, entity), so both slow-down factors depend on the
            // colliding entity.
            m.instructions.insert(at, ease);
        }
        Asm.applied("PA7", "movement efficiency (BlockSoulSand)");
        return Asm.write(node);
    }

    // PA8, server side of the entity interaction range: the squared limits 36.0D and 9.0D.
    private static byte[] serverReach(final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode m = Asm.method(node, "processUseEntity", "func_147340_a",
                "(Lnet/minecraft/network/play/client/CPacketUseEntity;)V");
        // Both limits must appear exactly once; 36.0 and 9.0 are 6 and 3 squared.
        final List<LdcInsnNode> far = m == null ? new ArrayList<>() : AsmUtil.constants(m, 36.0D);
        final List<LdcInsnNode> hidden = m == null ? new ArrayList<>() : AsmUtil.constants(m, 9.0D);
        if (far.size() != 1 || hidden.size() != 1) {
            Asm.skipped("PA8", "entity interaction range (NetHandlerPlayServer.processUseEntity)",
                    "unexpected shape");
            return bytes;
        }
        // The handler itself (local 0) is passed so the hook can work out the squared reach; the
        // constant is replaced by entityReachSq(constant, handler).
        for (final LdcInsnNode at : new LdcInsnNode[] {far.get(0), hidden.get(0)}) {
            final InsnList grow = new InsnList();
            grow.add(new VarInsnNode(ALOAD, 0));
            grow.add(new MethodInsnNode(INVOKESTATIC, HOOKS, "entityReachSq",
                    "(DLnet/minecraft/network/NetHandlerPlayServer;)D", false));
            m.instructions.insert(at, grow);
        }
        Asm.applied("PA8", "entity interaction range (NetHandlerPlayServer.processUseEntity)");
        return Asm.write(node);
    }

    // PA9, client side of the entity interaction range: the 3.0D and 6.0D reach constants of
    // getMouseOver and its extendedReach check.
    private static byte[] clientReach(final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode m = Asm.method(node, "getMouseOver", "func_78473_a", "(F)V");
        final List<LdcInsnNode> three = m == null ? new ArrayList<>() : AsmUtil.constants(m, 3.0D);
        final List<LdcInsnNode> six = m == null ? new ArrayList<>() : AsmUtil.constants(m, 6.0D);
        final List<MethodInsnNode> extended = m == null ? new ArrayList<>() : AsmUtil.calls(m, Opcodes.INVOKEVIRTUAL,
                null, "extendedReach", "func_78749_i", "()Z");
        // Two 3.0D constants, one 6.0D and one extendedReach call are required; any other count
        // leaves the method untouched.
        if (three.size() != 2 || six.size() != 1 || extended.size() != 1) {
            Asm.skipped("PA9", "entity interaction range (EntityRenderer.getMouseOver)",
                    "unexpected shape (" + three.size() + " 3.0D, " + six.size() + " 6.0D, "
                            + extended.size() + " extendedReach)");
            return bytes;
        }
        final List<LdcInsnNode> reach = new ArrayList<>(three);
        reach.add(six.get(0));
        // entityReach(D)D needs no extra argument, so one call right after each constant turns it
        // into the adjusted reach.
        for (final LdcInsnNode at : reach) {
            m.instructions.insert(at, new MethodInsnNode(
                    INVOKESTATIC, CLIENT, "entityReach", "(D)D", false));
        }
        // Placed after the extendedReach call, so the boolean it returned is filtered through the
        // client hook before the renderer branches on it.
        m.instructions.insert(extended.get(0), new MethodInsnNode(INVOKESTATIC, CLIENT,
                "extendedReach", "(Z)Z", false));
        Asm.applied("PA9", "entity interaction range (EntityRenderer.getMouseOver)");
        return Asm.write(node);
    }

    // PA10, both 0.3D sneaking factors are passed through the sneaking speed hook.
    private static byte[] sneaking(final byte[] bytes) {
        final ClassNode node = Asm.read(bytes);
        final MethodNode m = Asm.method(node, "updatePlayerMoveState", "func_78898_a", "()V");
        // Both 0.3D factors must be present, and each one is replaced by sneakingSpeed(0.3)
        // through a single call inserted after it.
        final List<LdcInsnNode> slow = m == null ? new ArrayList<>() : AsmUtil.constants(m, 0.3D);
        if (slow.size() != 2) {
            Asm.skipped("PA10", "sneaking speed (MovementInputFromOptions)",
                    "unexpected shape (" + slow.size() + " 0.3D)");
            return bytes;
        }
        for (final LdcInsnNode at : slow) {
            m.instructions.insert(at, new MethodInsnNode(
                    INVOKESTATIC, CLIENT, "sneakingSpeed", "(D)D", false));
        }
        Asm.applied("PA10", "sneaking speed (MovementInputFromOptions)");
        return Asm.write(node);
    }
}
