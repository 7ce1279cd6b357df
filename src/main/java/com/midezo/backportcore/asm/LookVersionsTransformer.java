/*
 * Sends four client classes, chosen by transformed name, to a separate patch routine each. Before
 * a routine runs, older checks the class path for another jar's transformer class, and the answer
 * is kept in the shared PRESENT cache. Each routine finds its method under either of two names
 * plus a descriptor and counts the exact instructions it expects. Only when every count matches
 * does it insert static LookHooks calls built by hook. A mismatch leaves the bytes unchanged and
 * reports the reason.
 */
package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Four look patches that route vanilla constants, clock reads and returns through
 * LookHooks: patch what matches, leave the rest.
 *
 * A patch is left alone whenever an older backport jar that patches the same method
 * is on the class path.
 */
public final class LookVersionsTransformer implements IClassTransformer {

    private static final String HOOKS = "com/midezo/backportcore/presentation/versions/LookHooks";

    static final String RENDERER = "net.minecraft.client.renderer.EntityRenderer";
    static final String ITEM = "net.minecraft.client.renderer.RenderItem";
    static final String ARMOR = "net.minecraft.client.renderer.entity.layers.LayerArmorBase";
    static final String MINECRAFT = "net.minecraft.client.Minecraft";
    private static final String STACK = "Lnet/minecraft/item/ItemStack;";
    static final String WILD_UPDATE_COPY = "com.midezo.wildupdatebackport.asm.LookTransformer";
    static final String TRAILS_COPY = "com.midezo.trailsandtalesbackport.asm.PickBlockTransformer";

    /**
     * Caches class-path lookups by class name and is shared by all four patches. The renderer,
     * item and armor patches all ask about the same class, so later asks are answered from the
     * map.
     */
    private static final Map<String, Boolean> PRESENT = new ConcurrentHashMap<>();

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) {
            return null;
        }
        if (RENDERER.equals(transformedName)) {
            return older(WILD_UPDATE_COPY, "P73") ? basicClass : damageTilt(basicClass);
        }
        if (ITEM.equals(transformedName)) {
            return older(WILD_UPDATE_COPY, "P74") ? basicClass : itemGlint(basicClass);
        }
        if (ARMOR.equals(transformedName)) {
            return older(WILD_UPDATE_COPY, "P75") ? basicClass : armorGlint(basicClass);
        }
        if (MINECRAFT.equals(transformedName)) {
            return older(TRAILS_COPY, "P76") ? basicClass : pickBlock(basicClass);
        }
        return basicClass;
    }

    /**
     * Returns whether the named class file can be found as a resource. When it can, records "left
     * to <class>" under the patch id and logs it. This happens on every call, even when the answer
     * comes from the cache.
     */
    private static boolean older(String className, String patch) {
        Boolean known = PRESENT.get(className);
        if (known == null) {
            ClassLoader loader = LookVersionsTransformer.class.getClassLoader();
            // A null class loader counts as not present.
            known = loader != null
                    && loader.getResource(className.replace('.', '/') + ".class") != null;
            PRESENT.put(className, known);
        }
        if (known) {
            Asm.STATE.put(patch, "left to " + className);
            Asm.LOG.info("{}: an older backport jar patches this method itself ({}); Core leaves it to that jar.",
                    patch, className);
        }
        return known;
    }

    /** Damage tilt: the single 14.0 constant goes through LookHooks.damageTilt. */
    private static byte[] damageTilt(byte[] bytes) {
        final String what = "damage tilt (EntityRenderer.hurtCameraEffect)";
        ClassNode node = Asm.read(bytes);
        MethodNode m = Asm.method(node, "hurtCameraEffect", "func_78482_e", "(F)V");
        // tilt is null only when m is null, so the skip message below calls tilt.size() only when
        // a list exists.
        List<LdcInsnNode> tilt = m == null ? null : Asm.constants(m, 14.0F);
        // Exactly one 14.0 constant is required. For example, two matches give the message "2
        // constants 14.0" and leave the class unchanged.
        if (tilt == null || tilt.size() != 1) {
            Asm.skipped(PATCH_TILT, what, m == null ? "method not found"
                    : tilt.size() + " constants 14.0");
            return bytes;
        }
        // Inserted after the LDC, so the pushed 14.0 is handed to damageTilt and its float result
        // replaces the constant for the rest of the method.
        m.instructions.insert(tilt.get(0), hook("damageTilt", "(F)F"));
        Asm.applied(PATCH_TILT, what);
        return Asm.write(node);
    }

    /**
     * This is the same id transform passes to older for the renderer class.
     */
    private static final String PATCH_TILT = "P73";

    /**
     * Item glint: both Minecraft.getSystemTime reads go through LookHooks.glintTime and
     * both glint color constants (0xFF8040CC) through LookHooks.glintColor.
     */
    private static byte[] itemGlint(byte[] bytes) {
        final String what = "item glint (RenderItem.renderEffect)";
        ClassNode node = Asm.read(bytes);
        MethodNode m = Asm.method(node, "renderEffect", "func_191966_a",
                "(Lnet/minecraft/client/renderer/block/model/IBakedModel;)V");
        if (m == null) {
            Asm.skipped("P74", what, "method not found");
            return bytes;
        }
        List<MethodInsnNode> clocks = Asm.calls(m, Opcodes.INVOKESTATIC, "net/minecraft/client/Minecraft",
                "getSystemTime", "func_71386_F", "()J");
        List<AbstractInsnNode> colors = new ArrayList<>();
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            // Comparing through Integer.equals matches only int constants; a float or long
            // constant, or a null cst, compares false.
            if (i instanceof LdcInsnNode && Integer.valueOf(-8372020).equals(((LdcInsnNode) i).cst)) {
                colors.add(i);
            }
        }
        // Both lists must hold exactly two matches. For example, 2 clocks and 1 color logs "2
        // clocks, 1 colors" and returns the bytes unchanged.
        if (clocks.size() != 2 || colors.size() != 2) {
            Asm.skipped("P74", what, clocks.size() + " clocks, " + colors.size() + " colors");
            return bytes;
        }
        // Each hook goes right after its call or constant, so the long time or int color on the
        // stack passes through it before use.
        for (AbstractInsnNode c : clocks) {
            m.instructions.insert(c, hook("glintTime", "(J)J"));
        }
        for (AbstractInsnNode c : colors) {
            m.instructions.insert(c, hook("glintColor", "(I)I"));
        }
        Asm.applied("P74", what);
        return Asm.write(node);
    }

    /**
     * Armor glint: the first float stored (after the entity's ticksExisted is read) goes
     * through LookHooks.glintTicks, and the tint constants 0.38/0.19/0.608 through
     * LookHooks.glintComponent.
     */
    private static byte[] armorGlint(byte[] bytes) {
        final String what = "armor glint (LayerArmorBase.renderEnchantedGlint)";
        ClassNode node = Asm.read(bytes);
        MethodNode m = Asm.method(node, "renderEnchantedGlint", "func_188364_a",
                "(Lnet/minecraft/client/renderer/entity/RenderLivingBase;Lnet/minecraft/entity/EntityLivingBase;"
                        + "Lnet/minecraft/client/model/ModelBase;FFFFFFF)V");
        if (m == null) {
            Asm.skipped("P75", what, "method not found");
            return bytes;
        }
        AbstractInsnNode store = null;
        boolean ticks = false;
        // The scan stops at the first FSTORE, so ticks is true only if a ticksExisted read comes
        // before that store. A read that appears only afterwards leaves the shape rejected.
        for (AbstractInsnNode i = m.instructions.getFirst(); i != null; i = i.getNext()) {
            if (i instanceof FieldInsnNode && i.getOpcode() == Opcodes.GETFIELD
                    && Asm.named(((FieldInsnNode) i).name, "ticksExisted", "field_70173_aa")) {
                ticks = true;
            }
            if (i.getOpcode() == Opcodes.FSTORE) {
                store = i;
                break;
            }
        }
        List<LdcInsnNode> r = Asm.constants(m, 0.38F);
        List<LdcInsnNode> g = Asm.constants(m, 0.19F);
        List<LdcInsnNode> b = Asm.constants(m, 0.608F);
        // Each tint constant must occur exactly once, so that no stray copy is rewritten or
        // missed.
        if (!ticks || store == null || r.size() != 1 || g.size() != 1 || b.size() != 1) {
            Asm.skipped("P75", what, "unexpected shape");
            return bytes;
        }
        // Placed before the store, so the float about to be saved is passed through glintTicks and
        // its result is stored instead.
        m.instructions.insertBefore(store, hook("glintTicks", "(F)F"));
        for (AbstractInsnNode c : new AbstractInsnNode[]{r.get(0), g.get(0), b.get(0)}) {
            m.instructions.insert(c, hook("glintComponent", "(F)F"));
        }
        Asm.applied("P75", what);
        return Asm.write(node);
    }

    /**
     * Ctrl + pick block: every stack storeTEInStack returns first goes through
     * LookHooks.pickedBlock.
     */
    private static byte[] pickBlock(byte[] bytes) {
        final String what = "Ctrl + pick block (Minecraft.storeTEInStack)";
        ClassNode node = Asm.read(bytes);
        MethodNode m = Asm.method(node, "storeTEInStack", "func_184119_a",
                "(" + STACK + "Lnet/minecraft/tileentity/TileEntity;)" + STACK);
        if (m == null) {
            Asm.skipped("P76", what, "method not found");
            return bytes;
        }
        List<AbstractInsnNode> returns = new ArrayList<>();
        // toArray takes a snapshot, so the returns are collected before any insertion.
        for (AbstractInsnNode insn : m.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.ARETURN) {
                returns.add(insn);
            }
        }
        if (returns.isEmpty()) {
            Asm.skipped("P76", what, "no return");
            return bytes;
        }
        // Before each ARETURN the ItemStack on top of the stack is passed to pickedBlock, and its
        // result is what gets returned. A method with two returns gets two hook calls.
        for (AbstractInsnNode ret : returns) {
            m.instructions.insertBefore(ret, hook("pickedBlock", "(" + STACK + ")" + STACK));
        }
        Asm.applied("P76", what);
        return Asm.write(node);
    }

    /**
     * Builds a fresh static call into LookHooks for each insertion, since an ASM instruction node
     * can sit in only one list position.
     */
    private static MethodInsnNode hook(String name, String desc) {
        return new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, name, desc, false);
    }
}
