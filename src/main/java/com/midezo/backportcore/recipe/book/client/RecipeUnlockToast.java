/*
 * Shows a client toast for newly unlocked recipes that cycles through the icon and output pairs it
 * has gathered, hiding five seconds after its timer last restarted. addOrUpdate either adds a new
 * toast or appends a pair to the one the toast list already holds and flags it. The draw method
 * then restarts its timer when it sees that flag. Each draw records the pair it drew and the list
 * size in static fields shared by all instances.
 */
package com.midezo.backportcore.recipe.book.client;

import com.midezo.backportcore.presentation.VanillaRevisions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.gui.toasts.IToast;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client toast shown when recipes are unlocked. Unlocked recipes are cycled
 * through in a loop, and the latest icon/output/count drawn are exposed as
 * static fields.
 * <p>
 * As with other client classes, this must not be directly referenced outside
 * client-guarded code.
 */
@SideOnly(Side.CLIENT)
public final class RecipeUnlockToast implements IToast {
	public static final ItemStack CRAFTING_TABLE = new ItemStack(Blocks.field_150462_ai);
	public static ItemStack lastIcon = ItemStack.field_190927_a;
	public static ItemStack lastOutput = ItemStack.field_190927_a;
	public static int lastCount = 0;
	
	/**
	 * Each array is {icon, output}; the draw method reads index 0 as the icon and index 1 as the
	 * output.
	 */
	private final List<ItemStack[]> shown = new ArrayList<ItemStack[]>();
	private long firstDrawTime;
	/**
	 * On the next draw this moves firstDrawTime to that draw's delta, so a late addition gets a
	 * full five seconds.
	 */
	private boolean hasNew;
	
	private RecipeUnlockToast(final ItemStack icon, final ItemStack output) {
		shown.add(new ItemStack[]{ icon, output });
	}

	@Override
	public Visibility func_193653_a(final GuiToast toastGui, final long delta) {
		if (hasNew) {
			firstDrawTime = delta;
			hasNew = false;
		}
		if (shown.isEmpty()) {
			return Visibility.HIDE;
		}
		toastGui.func_192989_b().func_110434_K().func_110577_a(field_193654_a);
		GlStateManager.func_179124_c(1.0f, 1.0f, 1.0f);
		toastGui.func_73729_b(0, 0, 0, 32, 160, 32);
		toastGui.func_192989_b().field_71466_p.func_78276_b(I18n.func_135052_a("recipe.toast.title"), 30, 7, 0xff500050);
		toastGui.func_192989_b().field_71466_p.func_78276_b(I18n.func_135052_a("recipe.toast.description"), 30, 18, 0xff000000);
		// Cycle through the unlocked recipes, each shown for a share of the 5 second window
		final ItemStack[] pair = shown.get((int) (delta * shown.size() / 5000L % shown.size()));
		RenderHelper.func_74520_c();
		
		// The icon is scaled to 60% inside a pushed matrix so the scale does not reach the output
		// drawn afterwards.
		if (VanillaRevisions.recipeToastIcon()) {
            GlStateManager.func_179094_E();
            GlStateManager.func_179152_a(0.6f, 0.6f, 1.0f);
            toastGui.func_192989_b().func_175599_af().func_184391_a((EntityLivingBase)null, pair[0], 3, 3);
            GlStateManager.func_179121_F();
			lastIcon = pair[0];
		} else {
			lastIcon = ItemStack.field_190927_a;
		}
		lastOutput = pair[1];
		lastCount = shown.size();
		
		toastGui.func_192989_b().func_175599_af().func_184391_a((EntityLivingBase)null, pair[1], 8, 8);
		return delta - firstDrawTime >= 5000L ? Visibility.HIDE : Visibility.SHOW;
	}
	
	public static void addOrUpdate(final GuiToast toasts, final ItemStack icon, final ItemStack output) {
		// Only when no toast of this class is found is a second one created.
		RecipeUnlockToast toast = toasts.func_192990_a(RecipeUnlockToast.class, field_193655_b);
		if (toast == null) {
			toasts.func_192988_a(new RecipeUnlockToast(icon, output));
		} else {
			toast.shown.add(new ItemStack[]{ icon, output });
			toast.hasNew = true;
		}
	}
}
