package com.midezo.backportcore.asm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * The screen patches too small to justify a transformer apiece.
 *
 * <ul>
 *   <li>{@code P12} — button label colors ({@code 0xE0E0E0}/{@code 0xFFFFA0}).
 *   <li>{@code P13} — chat drawing.
 *   <li>{@code P14} — chat screen component lookup and box color ({@code 0x80000000}).
 *   <li>{@code P15} — sky color and cloud height in {@code RenderGlobal}.
 *   <li>{@code P16} — fog's sky color and the cloud layer ({@code 128.0}) in {@code EntityRenderer}.
 *   <li>{@code P61} — text field frame ({@code 0xFFA0A0A0}).
 *   <li>{@code P62} — slider handle ({@code 66}).
 *   <li>{@code P57} — inventory effects.
 *   <li>{@code P58} — recipe book search box.
 *   <li>{@code P59} — subtitle background.
 *   <li>{@code P60} — profiler pie.
 * </ul>
 *
 * <p><em>Each patch counts its insertion points and proceeds only if the count matches; it <strong>skips if it matches more or fewer</strong></em>.
 */
public final class ScreenPatchesTransformer implements IClassTransformer
{
    private static final String GUI_NEW_CHAT = "net/minecraft/client/gui/GuiNewChat";

    private static final String COMPONENT = "Lnet/minecraft/util/text/ITextComponent;";

    private static final String SKY_DESC = "(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/math/Vec3d;";

    private static final String SKY_HOOK = "(Lnet/minecraft/util/math/Vec3d;F)Lnet/minecraft/util/math/Vec3d;";

    private static final String GUI_BUTTON = "net/minecraft/client/gui/GuiButton";

    private static final String GUI_TEXT_FIELD = "net/minecraft/client/gui/GuiTextField";

    /** {@inheritDoc} */
    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        // A switch on a null String throws NullPointerException, so a null name must return before
        // the switch.
        if (basicClass == null || transformedName == null)
            return basicClass;

        return switch (transformedName)
        {
            // The last argument only labels the log lines.
            case "net.minecraft.client.gui.GuiIngame" ->            chatRender(basicClass, "renderGameOverlay", "func_175180_a", "(F)V",               "GuiIngame.renderGameOverlay");
            // For this Forge method the same string is passed as both lookup names.
            case "net.minecraftforge.client.GuiIngameForge" ->      chatRender(basicClass, "renderChat",        "renderChat",    "(II)V",              "GuiIngameForge.renderChat");
            case "net.minecraft.client.gui.GuiChat" ->              chatScreen(basicClass);
            case "net.minecraft.client.renderer.RenderGlobal" ->          renderGlobal(basicClass);
            case "net.minecraft.client.renderer.EntityRenderer" ->          entityRenderer(basicClass);
            case "net.minecraft.client.gui.GuiTextField" ->                          textField(basicClass);

            // Both button classes are patched through the same drawButton lookup and the same pair
            // of label colors.
            case "net.minecraft.client.gui.GuiButton", "net.minecraftforge.fml.client.config.GuiButtonExt" -> buttons(transformedName, basicClass);
            case "net.minecraft.client.gui.GuiOptionSlider",
                    "net.minecraft.client.gui.GuiSlider",
                    "net.minecraft.client.gui.GuiScreenOptionsSounds$Button" ->          slider(transformedName, basicClass, 2);
            case "net.minecraftforge.fml.client.config.GuiSlider" ->    slider(transformedName, basicClass, 1);
            case "net.minecraft.client.renderer.InventoryEffectRenderer" ->     inventoryEffects(basicClass);
            case "net.minecraft.client.gui.recipebook.GuiRecipeBook" -> recipeBook(basicClass);
            case "net.minecraft.client.gui.GuiSubtitleOverlay" ->      subtitles(basicClass);
            case "net.minecraft.client.Minecraft" ->           profilerPie(basicClass);

            default -> basicClass;
        };
    }

    /**
     * P12 — the two label colors (normal and hovered) a button paints, each wrapped in {@code PresentationHooks.buttonTextColor}.
     *
     * <p>Skips unless {@code drawButton} holds exactly one of each constant.
     */
    private static byte[] buttons(String cls, byte[] basicClass)
    {
        // This is the simple class name for the log; for example,
        // net.minecraftforge.fml.client.config.GuiButtonExt gives GuiButtonExt.
        final String what = "button label colors (" + cls.substring(cls.lastIndexOf('.') + 1) + ".drawButton)";

        ClassNode node = Asm.read(basicClass);

        MethodNode drawButton = Asm.method(node, "drawButton", "func_191745_a", "(Lnet/minecraft/client/Minecraft;IIF)V");

        if (drawButton == null)
        {
            Asm.skipped("P12", what, "drawButton not found");
            return basicClass;
        }

        List<LdcInsnNode> normal = Asm.constants(drawButton, 0xE0E0E0);
        List<LdcInsnNode> hovered = Asm.constants(drawButton, 0xFFFFA0);

        // Both counts are checked before either wrap, so drawButton is edited in full or not at
        // all.
        if (normal.size() != 1 || hovered.size() != 1)
        {
            Asm.skipped("P12", what,
                    "unexpected shape (" + normal.size() + " normal, " + hovered.size() + " hovered color constants)");
            return basicClass;
        }

        // Each call wraps every occurrence of its constant, and the check above ensures there is
        // exactly one of each.
        Asm.wrapConstants(drawButton, 0xE0E0E0, "buttonTextColor", "(I)I");
        Asm.wrapConstants(drawButton, 0xFFFFA0, "buttonTextColor", "(I)I");

        Asm.applied("P12", what);
        return Asm.write(node);
    }

    /**
     * P13 — one swap off <code>{@value #GUI_NEW_CHAT}{@code .drawChat(I)V}</code> into {@code PresentationHooks.drawChat(GuiNewChat,int)V}.
     */
    private static byte[] chatRender(byte[] basicClass, String mcpName, String srgName, String desc, String owner)
    {
        final String what = "chat drawing (" + owner + ")";

        ClassNode node = Asm.read(basicClass);
        MethodNode m = Asm.method(node, mcpName, srgName, desc);

        if (m == null)
        {
            Asm.skipped("P13", what, "method not found");
            return basicClass;
        }

        // Exactly one drawChat call is expected; any other count skips the patch.
        List<MethodInsnNode> calls = Asm.calls(m, Opcodes.INVOKEVIRTUAL, GUI_NEW_CHAT, "drawChat", "func_146230_a", "(I)V");

        if (calls.size() != 1)
        {
            Asm.skipped("P13", what, "unexpected shape (" + calls.size() + " drawChat calls)");
            return basicClass;
        }

        // The INVOKEVIRTUAL receiver becomes the hook's first argument, which is why GuiNewChat is
        // prepended to drawChat's (I)V.
        Asm.swapCalls(m, Opcodes.INVOKEVIRTUAL, GUI_NEW_CHAT, "drawChat", "func_146230_a", "(I)V",
                "drawChat", "(Lnet/minecraft/client/gui/GuiNewChat;I)V");

        Asm.applied("P13", what);
        return Asm.write(node);
    }

    /**
     * P14 — the chat screen: the {@code getChatComponent} lookups in {@code drawScreen} and {@code mouseClicked} go through
     * {@code PresentationHooks.chatComponent}, and the box color in {@code drawScreen} through {@code PresentationHooks.chatBoxColor}.
     */
    private static byte[] chatScreen(byte[] basicClass)
    {
        final String what = "chat screen (GuiChat)";

        ClassNode node = Asm.read(basicClass);
        MethodNode drawScreen = Asm.method(node, "drawScreen", "func_73863_a", "(IIF)V");
        MethodNode mouseClicked = Asm.method(node, "mouseClicked", "func_73864_a", "(III)V");

        // Both methods are required, because patching only one would leave hover and click using
        // different lookups.
        if (drawScreen == null || mouseClicked == null)
        {
            Asm.skipped("P14", what, "drawScreen or mouseClicked not found");
            return basicClass;
        }

        String getChatComponent = "(II)Lnet/minecraft/util/text/ITextComponent;";
        int drawScreenCalls = Asm.calls(drawScreen, Opcodes.INVOKEVIRTUAL, GUI_NEW_CHAT, "getChatComponent", "func_146236_a", getChatComponent).size();
        int mouseClickedCalls = Asm.calls(mouseClicked, Opcodes.INVOKEVIRTUAL, GUI_NEW_CHAT, "getChatComponent", "func_146236_a", getChatComponent).size();
        int boxColors = Asm.constants(drawScreen, 0x80000000).size();

        // All three counts are checked before any edit, so no partial patch reaches GuiChat.
        if (drawScreenCalls != 1 || mouseClickedCalls != 1 || boxColors != 1)
        {
            Asm.skipped("P14", what, "unexpected shape (" + drawScreenCalls + "/" + mouseClickedCalls
                    + " getChatComponent calls, " + boxColors + " box colors)");
            return basicClass;
        }

        // Hover rendering and clicks use the same hook, so both find the same component.
        String hooked = "(Lnet/minecraft/client/gui/GuiNewChat;II)Lnet/minecraft/util/text/ITextComponent;";
        // The two ints stay on the stack after the GuiNewChat receiver, which matches the hooked
        // descriptor.
        Asm.swapCalls(drawScreen, Opcodes.INVOKEVIRTUAL, GUI_NEW_CHAT, "getChatComponent", "func_146236_a", getChatComponent, "chatComponent", hooked);
        Asm.swapCalls(mouseClicked, Opcodes.INVOKEVIRTUAL, GUI_NEW_CHAT, "getChatComponent", "func_146236_a", getChatComponent, "chatComponent", hooked);

        Asm.wrapConstants(drawScreen, 0x80000000, "chatBoxColor", "(I)I");
        Asm.applied("P14", what);
        return Asm.write(node);
    }

    /** Wraps the result of {@code getSkyColor} in {@code PresentationHooks.skyColor}. */
    private static int swapSky(MethodNode m)
    {
        // SKY_HOOK takes the Vec3d that getSkyColor returned plus a float, and returns the Vec3d
        // used in its place.
        return Asm.wrapCalls(m, Opcodes.INVOKEVIRTUAL, null, "getSkyColor", "func_72833_a", SKY_DESC, "skyColor", SKY_HOOK, 1);
    }

    /**
     * P15 — the sky-color read in {@code renderSky}, and the cloud height in both {@code renderClouds} and {@code renderCloudsFancy}.
     */
    private static byte[] renderGlobal(byte[] basicClass)
    {
        final String what = "sky color and cloud height (RenderGlobal)";

        ClassNode node = Asm.read(basicClass);

        MethodNode renderSky = Asm.method(node, "renderSky", "func_174976_a", "(FI)V");
        MethodNode renderClouds = Asm.method(node, "renderClouds", "func_180447_b", "(FIDDD)V");
        MethodNode renderCloudsFancy = Asm.method(node, "renderCloudsFancy", "func_180445_c", "(FIDDD)V");

        // All three methods must exist, and each must hold exactly one matched call, before
        // anything is edited.
        if (renderSky == null || renderClouds == null || renderCloudsFancy == null)
        {
            Asm.skipped("P15", what,
                    "renderSky, renderClouds or renderCloudsFancy not found");
            return basicClass;
        }

        String worldProvider = "net/minecraft/world/WorldProvider";
        int skyColorCalls = Asm.calls(renderSky, Opcodes.INVOKEVIRTUAL, null, "getSkyColor", "func_72833_a", SKY_DESC).size();
        int cloudHeightCalls = Asm.calls(renderClouds, Opcodes.INVOKEVIRTUAL, worldProvider, "getCloudHeight", "func_76571_f", "()F").size();
        int fancyCclientsCalls = Asm.calls(renderCloudsFancy, Opcodes.INVOKEVIRTUAL, worldProvider, "getCloudHeight", "func_76571_f", "()F").size();

        if (skyColorCalls != 1 || cloudHeightCalls != 1 || fancyCclientsCalls != 1)
        {
            Asm.skipped("P15", what, "unexpected shape (" + skyColorCalls
                    + " getSkyColor, " + cloudHeightCalls + "+" + fancyCclientsCalls + " getCloudHeight calls)");
            return basicClass;
        }

        // The count swapSky returns is ignored here, since renderSky was already shown to hold
        // exactly one call.
        swapSky(renderSky);

        // Both cloud renderers read the height through the same hook.
        for (MethodNode m : new MethodNode[] { renderClouds, renderCloudsFancy })
            Asm.wrapCalls(m, Opcodes.INVOKEVIRTUAL, worldProvider, "getCloudHeight", "func_76571_f", "()F", "cloudHeight", "(F)F");

        Asm.applied("P15", what);
        return Asm.write(node);
    }

    /**
     * P16 — the sky color read in {@code updateFogColor}, and the two {@code 128.0} cloud-layer constants in {@code renderWorldPass}.
     */
    private static byte[] entityRenderer(byte[] basicClass)
    {
        final String what = "fog's sky color and the cloud layer (EntityRenderer)";

        ClassNode node = Asm.read(basicClass);
        MethodNode fogColor = Asm.method(node, "updateFogColor", "func_78466_h", "(F)V");
        MethodNode world = Asm.method(node, "renderWorldPass", "func_175068_a", "(IFJ)V");

        if (fogColor == null || world == null)
        {
            Asm.skipped("P16", what, "updateFogColor or renderWorldPass not found");
            return basicClass;
        }

        int skyColorCalls = Asm.calls(fogColor, Opcodes.INVOKEVIRTUAL, null, "getSkyColor", "func_72833_a", SKY_DESC).size();
        int cloudLayerConstants = Asm.constants(world, 128.0D).size();

        // Both checks run before any edit. A third 128.0, a missing one, or a sky-call count other
        // than one leaves EntityRenderer untouched.
        if (skyColorCalls != 1 || cloudLayerConstants != 2)
        {
            Asm.skipped("P16", what, "unexpected shape (" + skyColorCalls
                    + " getSkyColor calls, " + cloudLayerConstants + " cloud-layer constants)");
            return basicClass;
        }

        swapSky(fogColor);

        // Wraps both constants found above, so each becomes cloudLayer(128.0).
        Asm.wrapConstants(world, 128.0D, "cloudLayer", "(D)D");

        Asm.applied("P16", what);
        return Asm.write(node);
    }

    /**
     * P61 — the frame color in {@code GuiTextField.drawTextBox}, passed with the text field to {@code PresentationHooks.textFieldFrame}.
     */
    private static byte[] textField(byte[] basicClass)
    {
        final String what = "text field frame (GuiTextField.drawTextBox)";

        ClassNode node = Asm.read(basicClass);
        MethodNode drawTextBox = Asm.method(node, "drawTextBox", "func_146194_f", "()V");

        if (drawTextBox == null)
        {
            Asm.skipped("P61", what, "drawTextBox not found");
            return basicClass;
        }

        List<LdcInsnNode> frame = Asm.constants(drawTextBox, 0xFFA0A0A0);

        if (frame.size() != 1)
        {
            Asm.skipped("P61", what, "unexpected shape (" + frame.size() + " frame colors)");
            return basicClass;
        }

        // drawTextBox is an instance method, so slot 0 is the GuiTextField the hook receives
        // first.
        withThis(drawTextBox, frame.get(0), "textFieldFrame", "(Lnet/minecraft/client/gui/GuiTextField;I)I");
        Asm.applied("P61", what);
        return Asm.write(node);
    }

    /**
     * P62 — the {@code 66} pushes in {@code mouseDragged}, each passed with the button to {@code PresentationHooks.sliderHandleRow}.
     *
     * <p><strong>Asserts exactly {@code handles} of them</strong>: two in the vanilla sliders, one in Forge's.
     */
    private static byte[] slider(String cls, byte[] basicClass, int handles)
    {
        final String what = "slider handle (" + cls.substring(cls.lastIndexOf('.') + 1) + ".mouseDragged)";

        ClassNode node = Asm.read(basicClass);
        MethodNode mouseDragged = Asm.method(node, "mouseDragged", "func_146119_b", "(Lnet/minecraft/client/Minecraft;II)V");

        if (mouseDragged == null)
        {
            Asm.skipped("P62", what, "mouseDragged not found");
            return basicClass;
        }

        List<AbstractInsnNode> heights = new ArrayList<>();

        // Only a BIPUSH with operand 66 is counted, and the same value loaded any other way would
        // not match. A BIPUSH is always an IntInsnNode, so the cast holds.
        for (AbstractInsnNode insn = mouseDragged.instructions.getFirst(); insn != null; insn = insn.getNext())
        {
            if (insn.getOpcode() == Opcodes.BIPUSH && ((IntInsnNode)insn).operand == 66)
                heights.add(insn);
        }

        // The expected count differs per class, so the caller supplies it, and any mismatch skips
        // the patch.
        if (heights.size() != handles)
        {
            Asm.skipped("P62", what, "unexpected shape (" + heights.size() + " handle rows)");
            return basicClass;
        }

        // Each push becomes sliderHandleRow(this, 66), with this typed as GuiButton in the hook
        // descriptor.
        for (AbstractInsnNode row : heights)
            withThis(mouseDragged, row, "sliderHandleRow", "(Lnet/minecraft/client/gui/GuiButton;I)I");

        Asm.applied("P62", what);
        return Asm.write(node);
    }

    /**
     * Turns {@code constant} into {@code hook(this, constant)}: {@code this} is loaded before it and the static hook called after it.
     */
    private static void withThis(MethodNode m, AbstractInsnNode constant, String hook, String desc)
    {
        // Loading this before the constant gives the stack order (this, constant), matching the
        // hook's (Owner;I)I, and the int result takes the constant's place. This works only in
        // instance methods, where slot 0 is this.
        m.instructions.insertBefore(constant, new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.insert(constant, new MethodInsnNode(Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks", hook, desc, false));
    }

    /**
     * P57 — replaces the {@code drawActivePotionEffects} call in {@code InventoryEffectRenderer.drawScreen} with {@code PresentationHooks.inventoryEffects}.
     *
     * <p><strong>Asserts exactly {@code 1}</strong>: any other count skips the patch.
     */
    private static byte[] inventoryEffects(byte[] basicClass)
    {
        final String what = "inventory effects (InventoryEffectRenderer.drawScreen)";
        ClassNode node = Asm.read(basicClass);

        MethodNode drawScreen = Asm.method(node, "drawScreen", "func_73863_a", "(IIF)V");
        if (drawScreen == null)
        {
            Asm.skipped("P57", what, "drawScreen not found");
            return basicClass;
        }

        String owner = "net/minecraft/client/renderer/InventoryEffectRenderer";
        List<MethodInsnNode> calls = Asm.privateCalls(drawScreen, owner, "drawActivePotionEffects", "func_147044_g", "()V");
        if (calls.size() != 1)
        {
            Asm.skipped("P57", what, "unexpected shape (" + calls.size() + " drawActivePotionEffects calls)");
            return basicClass;
        }

        // The receiver already on the stack becomes the static hook's argument.
        drawScreen.instructions.set(calls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks",
                "inventoryEffects", "(L" + owner + ";)V", false));
        Asm.applied("P57", what);
        return Asm.write(node);
    }

    /**
     * P58 — one swap off <code>{@value #GUI_TEXT_FIELD}{@code .drawTextBox()V}</code> in {@code GuiRecipeBook.render} into
     * {@code PresentationHooks.recipeSearchBox(GuiTextField)V}.
     *
     * <p><strong>Asserts exactly {@code 1}</strong>: any other count skips the patch.
     */
    private static byte[] recipeBook(byte[] basicClass)
    {
        final String what = "recipe book search box (GuiRecipeBook.render)";
        final String owner = GUI_TEXT_FIELD;
        ClassNode node = Asm.read(basicClass);

        MethodNode render = Asm.method(node, "render", "func_191861_a", "(IIF)V");
        if (render == null)
        {
            Asm.skipped("P58", what, "render not found");
            return basicClass;
        }

        // Only the count is used here; swapCalls below locates the call again by the same owner,
        // names and descriptor.
        int calls = Asm.calls(render, Opcodes.INVOKEVIRTUAL, owner, "drawTextBox", "func_146194_f", "()V").size();
        if (calls != 1)
        {
            Asm.skipped("P58", what, "unexpected shape (" + calls + " drawTextBox calls)");
            return basicClass;
        }

        // Receiver in, nothing back — the stack ends as it began.
        Asm.swapCalls(render, Opcodes.INVOKEVIRTUAL, owner, "drawTextBox", "func_146194_f", "()V",
                "recipeSearchBox", "(L" + owner + ";)V");
        Asm.applied("P58", what);
        return Asm.write(node);
    }

    /**
     * P59 — the subtitle box color ({@code 0xCC000000}) in {@code GuiSubtitleOverlay.renderSubtitles}, wrapped in {@code PresentationHooks.subtitleBoxColor}.
     *
     * <p><strong>Asserts exactly {@code 1}</strong>: any other count skips the patch.
     */
    private static byte[] subtitles(byte[] basicClass)
    {
        final String what = "subtitle background (GuiSubtitleOverlay.renderSubtitles)";
        ClassNode node = Asm.read(basicClass);

        MethodNode render = Asm.method(node, "renderSubtitles", "func_184068_a", "(Lnet/minecraft/client/gui/ScaledResolution;)V");
        if (render == null)
        {
            Asm.skipped("P59", what, "renderSubtitles not found");
            return basicClass;
        }

        // The 0xCC000000 constant must occur exactly once in renderSubtitles.
        List<LdcInsnNode> alpha = Asm.constants(render, 0xCC000000);
        if (alpha.size() != 1)
        {
            Asm.skipped("P59", what, "unexpected shape (" + alpha.size() + " box colors)");
            return basicClass;
        }

        Asm.wrapConstants(render, 0xCC000000, "subtitleBoxColor", "(I)I");
        Asm.applied("P59", what);
        return Asm.write(node);
    }

    /**
     * P60 — replaces the {@code displayDebugInfo(long)} call in {@code Minecraft.runGameLoop} with {@code PresentationHooks.profilerPie(Minecraft, long)}.
     *
     * <p><strong>Asserts exactly {@code 1}</strong>: any other count skips the patch.
     */
    private static byte[] profilerPie(byte[] basicClass)
    {
        final String what = "profiler pie (Minecraft.runGameLoop)";
        final String owner = "net/minecraft/client/Minecraft";
        final String hook = "profilerPie";
        ClassNode node = Asm.read(basicClass);

        MethodNode runGameLoop = Asm.method(node, "runGameLoop", "func_71411_J", "()V");
        if (runGameLoop == null)
        {
            Asm.skipped("P60", what, "runGameLoop not found");
            return basicClass;
        }

        List<MethodInsnNode> updateCalls = Asm.privateCalls(runGameLoop, owner, "displayDebugInfo", "func_71366_a", "(J)V");
        if (updateCalls.size() != 1)
        {
            Asm.skipped("P60", what, "unexpected shape (" + updateCalls.size() + " displayDebugInfo calls)");
            return basicClass;
        }

        // The receiver and the long argument already on the stack become the static hook's arguments.
        runGameLoop.instructions.set(updateCalls.get(0), new MethodInsnNode(Opcodes.INVOKESTATIC, "com/midezo/backportcore/presentation/client/PresentationHooks",
                hook, "(L" + owner + ";J)V", false));

        Asm.applied("P60", what);
        return Asm.write(node);
    }
}
