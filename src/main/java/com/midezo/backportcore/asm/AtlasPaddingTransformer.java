/*
 * Rewrites the bytecode of four texture classes as they are loaded, picking the patch by the
 * transformed class name and passing every other class through untouched. Each patch reads the
 * class into a tree, finds its target methods by either the readable or the SRG name, and counts
 * the matching call sites. Only when each count is exactly one does it swap those calls for static
 * hooks in AtlasPadding and write the class back; otherwise it logs a skip and returns the
 * original bytes. The hooks keep the stack shape of the calls they replace, so no surrounding
 * instructions need to change.
 */
package com.midezo.backportcore.asm;

import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * P120: atlas padding so filtering of the texture atlas does not bleed between
 * sprites. Four hunks:
 *
 * <ul>
 *   <li>{@code TextureMap.loadTextureAtlas}: calls {@code AtlasPadding.atlasBegin(this)}
 *       at the start, and the one {@code uploadTextureMipmap} in the class is
 *       routed through {@code atlasUpload} together with its sprite.</li>
 *   <li>{@code Stitcher.Holder} constructor: {@code getIconWidth()/getIconHeight()}
 *       become {@code paddedWidth/paddedHeight}, so the packer plans in padded
 *       space.</li>
 *   <li>{@code Stitcher.getStichSlots}: {@code initSprite} becomes
 *       {@code slotSprite}.</li>
 *   <li>{@code TextureAtlasSprite.updateAnimation/updateAnimationInterpolated}:
 *       the animated upload path goes through {@code atlasUpload} with the
 *       sprite as well.</li>
 * </ul>
 *
 * Each hunk is guarded and skipped on its own if the expected code is not found.
 */
public final class AtlasPaddingTransformer implements IClassTransformer {
    /**
     * Tags passed to Asm.skipped and Asm.applied, so each hunk reports its own outcome.
     */
    static final String PATCH = "P120";
    static final String P_HOLDER = "P120-holder";
    static final String P_SLOTS = "P120-slots";
    static final String P_ANIM = "P120-anim";

    private static final String HOOKS =
            "com/midezo/backportcore/render/client/AtlasPadding";
    private static final String SPRITE = "net/minecraft/client/renderer/texture/TextureAtlasSprite";
    private static final String SPRITE_D = "L" + SPRITE + ";";
    private static final String UTIL = "net/minecraft/client/renderer/texture/TextureUtil";
    /**
     * Upload arguments are an int[][] followed by five ints and two booleans; the hook descriptor
     * below is the same list with the sprite appended, so only one extra push is needed before the
     * call.
     */
    private static final String UPLOAD_DESC = "([[IIIIIZZ)V";
    private static final String HOOK_UPLOAD_DESC = "([[IIIIIZZ"
            + "Lnet/minecraft/client/renderer/texture/TextureAtlasSprite;)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // Null bytes or a null name cannot be matched to a patch, so the input is handed back
        // unchanged.
        if (basicClass == null || transformedName == null) return basicClass;
        switch (transformedName) {
            case "net.minecraft.client.renderer.texture.TextureMap":
                return textureMap(basicClass);
            case "net.minecraft.client.renderer.texture.Stitcher$Holder":
                return holder(basicClass);
            case "net.minecraft.client.renderer.texture.Stitcher":
                return stitcher(basicClass);
            case "net.minecraft.client.renderer.texture.TextureAtlasSprite":
                return sprite(basicClass);
            default:
                return basicClass;
        }
    }

    /**
     * Needs two separate anchors, the single upload call and the sprite local feeding it, before
     * it changes anything, and changes nothing if either is ambiguous.
     */
    private static byte[] textureMap(byte[] basicClass) {
        String what = "atlas padding for anisotropic filtering (TextureMap.loadTextureAtlas)";
        ClassNode node = Asm.read(basicClass);
        // SRG name: deobfuscation maps loadTextureAtlas → func_110571_b.
        MethodNode load = Asm.method(node, "loadTextureAtlas", "func_110571_b",
                "(Lnet/minecraft/client/resources/IResourceManager;)V");
        if (load == null) {
            Asm.skipped(PATCH, what, "method not found");
            return basicClass;
        }

        // find the one upload in the class; the patch anchors on the sprite
        // loaded for getFrameTextureData(0) before it
        MethodNode uploadMethod = null;
        MethodInsnNode upload = null;
        // Counts across every method in the class, not just loadTextureAtlas; uploadMethod and
        // upload hold the last match, which is only meaningful once the count is checked to be
        // one.
        int uploads = 0;
        for (MethodNode method : node.methods) {
            for (MethodInsnNode call : Asm.calls(method, Opcodes.INVOKESTATIC,
                    UTIL, "uploadTextureMipmap", "func_147955_a", UPLOAD_DESC)) {
                uploadMethod = method;
                upload = call;
                uploads++;
            }
        }
        if (uploads != 1) {
            Asm.skipped(PATCH, what, uploads + " uploadTextureMipmap calls");
            return basicClass;
        }
        // Scans from the method start up to the upload for the pattern ALOAD n, ICONST_0,
        // getFrameTextureData; for example ALOAD 5, ICONST_0, INVOKEVIRTUAL yields spriteLocal 5.
        int spriteLocal = -1;
        int anchors = 0;
        for (AbstractInsnNode in = uploadMethod.instructions.getFirst();
             in != null && in != upload; in = in.getNext()) {
            if (in instanceof MethodInsnNode
                    && ((MethodInsnNode) in).owner.equals(SPRITE)
                    && Asm.named(((MethodInsnNode) in).name, "getFrameTextureData", "func_147965_a")
                    && "(I)[[I".equals(((MethodInsnNode) in).desc)) {
                AbstractInsnNode frame = previous(in);
                AbstractInsnNode receiverLoad = frame == null ? null : previous(frame);
                if (frame != null && frame.getOpcode() == Opcodes.ICONST_0
                        && receiverLoad != null && receiverLoad.getOpcode() == Opcodes.ALOAD) {
                    // The cast holds because ALOAD only ever appears on a VarInsnNode.
                    spriteLocal = ((VarInsnNode) receiverLoad).var;
                    anchors++;
                }
            }
        }
        // No match leaves no sprite to pass, and several matches leave it unclear which local is
        // the sprite being uploaded, so both cases skip.
        if (anchors != 1) {
            Asm.skipped(PATCH, what, anchors
                    + " getFrameTextureData(0) sprite loads before the upload");
            return basicClass;
        }

        // The upload is hooked first; inserting the begin call at the head of load afterwards does
        // not move the upload node, even when both are in the same method.
        hookUpload(uploadMethod, upload, spriteLocal);

        InsnList begin = new InsnList();
        begin.add(new VarInsnNode(Opcodes.ALOAD, 0));
        begin.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "atlasBegin", "(Lnet/minecraft/client/renderer/texture/TextureMap;)V", false));
        // insert with no anchor puts the list at the very start, so atlasBegin runs before any of
        // the method's original code.
        load.instructions.insert(begin);

        Asm.applied(PATCH, what);
        return Asm.write(node);
    }

    private static byte[] holder(byte[] basicClass) {
        String what = "padded sprite sizes (Stitcher.Holder)";
        ClassNode node = Asm.read(basicClass);
        // Matches the constructor taking a sprite and an int; any other constructor is ignored.
        MethodNode init = null;
        for (MethodNode method : node.methods) {
            if ("<init>".equals(method.name)
                    && ("(" + SPRITE_D + "I)V").equals(method.desc)) {
                init = method;
            }
        }
        if (init == null) {
            Asm.skipped(P_HOLDER, what, "constructor not found");
            return basicClass;
        }
        List<MethodInsnNode> widths = Asm.calls(init, Opcodes.INVOKEVIRTUAL,
                SPRITE, "getIconWidth", "func_94211_a", "()I");
        List<MethodInsnNode> heights = Asm.calls(init, Opcodes.INVOKEVIRTUAL,
                SPRITE, "getIconHeight", "func_94216_b", "()I");
        // Both calls must appear exactly once, so width and height are always padded together or
        // not at all.
        if (widths.size() != 1 || heights.size() != 1) {
            Asm.skipped(P_HOLDER, what, widths.size() + " getIconWidth and "
                    + heights.size() + " getIconHeight calls");
            return basicClass;
        }
        // The virtual getIconWidth pops the sprite and pushes an int, and the static
        // paddedWidth(sprite) does the same, so the replacement fits in place.
        init.instructions.set(widths.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "paddedWidth", "(" + SPRITE_D + ")I", false));
        init.instructions.set(heights.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "paddedHeight", "(" + SPRITE_D + ")I", false));
        Asm.applied(P_HOLDER, what);
        return Asm.write(node);
    }

    private static byte[] stitcher(byte[] basicClass) {
        String what = "padded sprites placed in by their border (Stitcher.getStichSlots)";
        ClassNode node = Asm.read(basicClass);
        MethodNode slots = Asm.method(node, "getStichSlots", "func_94309_g", "()Ljava/util/List;");
        if (slots == null) {
            Asm.skipped(P_SLOTS, what, "method not found");
            return basicClass;
        }
        List<MethodInsnNode> init = Asm.calls(slots, Opcodes.INVOKEVIRTUAL, SPRITE,
                "initSprite", "func_110971_a", "(IIIIZ)V");
        if (init.size() != 1) {
            Asm.skipped(P_SLOTS, what, init.size() + " initSprite calls");
            return basicClass;
        }
        // The virtual call's stack is the sprite, four ints and a boolean, which is exactly the
        // argument list of the static slotSprite, so the call swaps one for one.
        slots.instructions.set(init.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "slotSprite", "(" + SPRITE_D + "IIIIZ)V", false));
        Asm.applied(P_SLOTS, what);
        return Asm.write(node);
    }

    private static byte[] sprite(byte[] basicClass) {
        String what = "animated sprites upload their border (TextureAtlasSprite.updateAnimation)";
        ClassNode node = Asm.read(basicClass);
        MethodNode anim = Asm.method(node, "updateAnimation", "func_94219_l", "()V");
        MethodNode interpolated = Asm.method(node, "updateAnimationInterpolated", "func_180599_n", "()V");
        // Both methods must be present; if either is missing, neither is patched.
        if (anim == null || interpolated == null) {
            Asm.skipped(P_ANIM, what, "method not found");
            return basicClass;
        }
        List<MethodInsnNode> uploadsA = Asm.calls(anim, Opcodes.INVOKESTATIC, UTIL,
                "uploadTextureMipmap", "func_147955_a", UPLOAD_DESC);
        List<MethodInsnNode> uploadsB = Asm.calls(interpolated, Opcodes.INVOKESTATIC, UTIL,
                "uploadTextureMipmap", "func_147955_a", UPLOAD_DESC);
        // Checks both counts before touching either method, so a class is never left with only one
        // of the two paths hooked.
        if (uploadsA.size() != 1 || uploadsB.size() != 1) {
            Asm.skipped(P_ANIM, what, uploadsA.size() + " + " + uploadsB.size()
                    + " uploadTextureMipmap calls");
            return basicClass;
        }
        // Local 0 is passed as the sprite argument for both methods.
        for (Object[] site : new Object[][] { {anim, uploadsA.get(0)}, {interpolated, uploadsB.get(0)} }) {
            hookUpload((MethodNode) site[0], (MethodInsnNode) site[1], 0);
        }
        Asm.applied(P_ANIM, what);
        return Asm.write(node);
    }

    /** insert ALOAD sprite immediately before the upload and swap it for atlasUpload */
    private static void hookUpload(MethodNode method, MethodInsnNode upload, int spriteLocal) {
        // The upload arguments are already on the stack at this point, so the pushed local becomes
        // the last argument, matching the trailing sprite parameter in HOOK_UPLOAD_DESC.
        method.instructions.insertBefore(upload, new VarInsnNode(Opcodes.ALOAD, spriteLocal));
        method.instructions.set(upload, new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS,
                "atlasUpload", HOOK_UPLOAD_DESC, false));
    }

    private static AbstractInsnNode previous(AbstractInsnNode in) {
        // Labels, line numbers and frames have opcode -1, so skipping them lets the anchor match
        // ignore debug information between real instructions.
        AbstractInsnNode p = in.getPrevious();
        while (p != null && p.getOpcode() < 0) p = p.getPrevious(); // skip labels, line numbers and frames
        return p;
    }
}
