package com.midezo.backportcore.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Player preview (patch P78): the single {@code GuiInventory.drawEntityOnScreen} call in
 * {@code drawGuiContainerBackgroundLayer} of the survival ({@code GuiInventory}) and the creative
 * ({@code GuiContainerCreative}) inventory is swapped for a hook with the same descriptor
 * ({@code inventoryPreview} or {@code creativePreview}).
 *
 * <p>Any other shape leaves the class unchanged.
 */
public final class InventoryPreviewTransformer implements IClassTransformer {

    static final String PATCH = "P78";
    private static final String SURVIVAL =
            "net.minecraft.client.gui.inventory.GuiInventory";
    private static final String CREATIVE =
            "net.minecraft.client.gui.inventory.GuiContainerCreative";
    /**
     * drawEntityOnScreen is a static of GuiInventory, so both classes call it on this owner.
     */
    private static final String OWNER = "net/minecraft/client/gui/inventory/GuiInventory";
    /** drawEntityOnScreen(int x, int y, int scale, float mouseX, float mouseY, EntityLivingBase). */
    private static final String DESC =
            "(IIIFFLnet/minecraft/entity/EntityLivingBase;)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        // A missing class stays missing.
        if (basicClass == null) return null;
        if (SURVIVAL.equals(transformedName))
            return patch(basicClass, "player preview (GuiInventory)", "inventoryPreview");
        if (CREATIVE.equals(transformedName))
            return patch(basicClass, "player preview (GuiContainerCreative)", "creativePreview");
        return basicClass;
    }

    private static byte[] patch(byte[] basicClass, String what, String hook) {

        ClassNode cn = Asm.read(basicClass);
        // drawGuiContainerBackgroundLayer(FII) in both survival and creative.
        MethodNode m = Asm.method(cn, "drawGuiContainerBackgroundLayer", "func_146976_a",
                "(FII)V");
        if (m == null) {
            Asm.skipped(PATCH, what, "drawGuiContainerBackgroundLayer(FII)V not found");
            return basicClass;
        }

        // The hook shares DESC, so the six arguments already pushed for the vanilla call are
        // consumed unchanged.
        int exchanged = Asm.swapCalls(m, Opcodes.INVOKESTATIC, OWNER,
                "drawEntityOnScreen", "func_147046_a", DESC,
                hook, DESC);

        // Zero or several calls mean an unknown shape; returning the original bytes also discards
        // any swaps made in cn.
        if (exchanged != 1) {
            Asm.skipped(PATCH, what, "unexpected shape (" + exchanged + " drawEntityOnScreen calls)");
            return basicClass;
        }
        Asm.applied(PATCH, what);
        return Asm.write(cn);
    }
}
