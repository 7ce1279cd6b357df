package com.midezo.backportcore.smithing.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Owns a shared armor stand for the current world and draws it.
 */
@SideOnly(Side.CLIENT)
public final class ArmorStandPreview {

    /**
     * Default yaw for callers; draw() uses only the yaw it is passed.
     */
    public static final float VANILLA_YAW = 210f;

    private EntityArmorStand stand;
    private World standWorld;
    private ItemStack shown = ItemStack.field_190927_a;

    /**
     * Dress the shared stand with a copy of {@code stack}: armour goes in its
     * own slot, anything else in the off hand. Does nothing if that stack is
     * already shown.
     */
    public void dress(ItemStack stack) {
        EntityArmorStand e = stand();
        // No stand exists outside a world. An equal stack leaves the stand as it is, so repeated
        // calls with the same item do no work.
        if (e == null || ItemStack.func_77989_b(stack, shown)) {
            return;
        }
        shown = stack.func_77946_l();
        // Clear every slot first so nothing from the previous stack stays on next to the new one.
        for (EntityEquipmentSlot s : EntityEquipmentSlot.values()) {
            e.func_184201_a(s, ItemStack.field_190927_a);
        }
        if (!stack.func_190926_b()) {
            ItemStack copy = stack.func_77946_l();
            if (stack.func_77973_b() instanceof ItemArmor) {
                e.func_184201_a(((ItemArmor) stack.func_77973_b()).field_77881_a, copy);
            } else {
                e.func_184201_a(EntityEquipmentSlot.OFFHAND, copy);
            }
        }
    }

    /** The stand for the current world, or {@code null} outside one. */
    private EntityArmorStand stand() {
        World world = Minecraft.func_71410_x().field_71441_e;
        if (world == null) {
            return null;
        }
        // A stand belongs to one world. After a world change (compared by identity) a fresh stand
        // is built.
        if (stand == null || standWorld != world) {
            stand = new EntityArmorStand(world);
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74757_a("NoBasePlate", true);
            tag.func_74757_a("ShowArms", true);
            stand.func_70037_a(tag);
            standWorld = world;
            // The new stand is empty, so forget the last stack; otherwise dress() would skip
            // re-dressing it with an unchanged stack.
            shown = ItemStack.field_190927_a;
        }
        return stand;
    }

    /**
     * Draw the stand at (x, y)—where that is in the current matrix is up to
     * the caller—in block scale {@code scale}, turned to {@code yaw} degrees.
     */
    public void draw(int x, int y, int scale, float yaw) {
        EntityArmorStand e = stand();
        if (e == null) {
            return;
        }

        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179142_g();
        GlStateManager.func_179126_j();
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 50);
        // The negative z scale mirrors the depth axis.
        GlStateManager.func_179152_a(scale, scale, -scale);
        GlStateManager.func_179114_b(25, 1, 0, 0); // tilt the view down
        GlStateManager.func_179114_b(180, 0, 0, 1); // the world is y-down in GUIs; entities are not
        GlStateManager.func_179114_b(135, 0, 1, 0);
        RenderHelper.func_74519_b();
        // Undo the 135-degree turn, so only the light direction set up above keeps it.
        GlStateManager.func_179114_b(-135, 0, 1, 0);

        // Each line sets two fields to one value, so any blend between the two still gives this
        // angle. Pitch is fixed at 25.
        e.field_70758_at = e.field_70759_as = yaw;
        e.field_70760_ar = e.field_70761_aq = yaw;
        e.field_70126_B = e.field_70177_z = yaw;
        e.field_70127_C = e.field_70125_A = 25f;

        RenderManager rm = Minecraft.func_71410_x().func_175598_ae();
        rm.func_178631_a(180f);
        rm.func_178633_a(false);
        rm.func_188391_a(e, 0, 0, 0, 0f, 1f, false);
        // Set back to true once this one call has drawn.
        rm.func_178633_a(true);

        // Pops the matrix pushed above. The state calls below leave GL as the GUI expects after an
        // entity draw.
        GlStateManager.func_179121_F();
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
        GlStateManager.func_179090_x();
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
    }
}
