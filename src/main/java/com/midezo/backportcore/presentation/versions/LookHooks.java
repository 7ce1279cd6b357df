package com.midezo.backportcore.presentation.versions;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Static hooks that apply the look options to vanilla values. */
public final class LookHooks {

	/** Counts picked stacks that were rewritten by {@link #pickedBlock}. */
	public static volatile int pickedChanged;

	private LookHooks() {}

	/** The damage tilt, scaled by its slider. */
	public static float damageTilt(float vanillaAngle) {
		// A slider that is not shown leaves the vanilla value untouched. At 0 the tilt disappears.
		return Look119.DAMAGE_TILT.isShown() ? vanillaAngle * (float) Look119.DAMAGE_TILT.get() : vanillaAngle;
	}

	/** The glint panning time, scaled by the speed slider. */
	public static long glintTime(long vanillaMillis) {
		// The cast truncates. 1000 ms at 0.5 gives 500, and 0 freezes the panning.
		return Look119.GLINT_SPEED.isShown() ? (long) (vanillaMillis * Look119.GLINT_SPEED.get()) : vanillaMillis;
	}

	/** The glint colour's RGB, scaled by the strength slider; alpha is kept. */
	public static int glintColor(int argb) {
		if (!Look119.GLINT_STRENGTH.isShown()) return argb;
		float s = (float) Look119.GLINT_STRENGTH.get();
		// Each channel is scaled and rounded. The slider stays within 0..1, so no channel exceeds
		// 255. 0xFF8040C0 at 0.5 gives 0xFF402060.
		int r = java.lang.Math.round(((argb >> 16) & 0xFF) * s);
		int g = java.lang.Math.round(((argb >> 8) & 0xFF) * s);
		int b = java.lang.Math.round((argb & 0xFF) * s);
		// The top byte is masked off unchanged, so alpha keeps its vanilla value.
		return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	/** One glint colour component, scaled by the strength slider. */
	public static float glintComponent(float vanilla) {
		return Look119.GLINT_STRENGTH.isShown() ? vanilla * (float) Look119.GLINT_STRENGTH.get() : vanilla;
	}

	/** The glint tick count, scaled by the speed slider. */
	public static float glintTicks(float vanillaTicks) {
		return Look119.GLINT_SPEED.isShown() ? vanillaTicks * (float) Look119.GLINT_SPEED.get() : vanillaTicks;
	}

	/**
	 * Removes a lone "(+NBT)" lore line from a picked block and carries the
	 * block entity's custom name onto the stack.
	 */
	public static ItemStack pickedBlock(ItemStack picked) {
		// A null stack, and any stack when the inventory look is below 1.20.5, comes back
		// unchanged and uncounted.
		if (picked == null || !picked.func_77942_o()
				|| !Presentation.isAtLeast(LookArea.INVENTORY, "1.20.5"))
			return picked;
		NBTTagCompound tag = picked.func_77978_p();
		boolean changed = false;
		// In NBT type ids, 10 is a compound and 8 is a string.
		if (tag.func_150297_b("display", 10)) {
			NBTTagCompound display = tag.func_74775_l("display");
			NBTTagList lore = display.func_150295_c("Lore", 8);
			// Only a lore list of exactly one line equal to "(+NBT)" is removed. Any other lore is
			// kept.
			if (lore.func_74745_c() == 1 && "(+NBT)".equals(lore.func_150307_f(0))) {
				display.func_82580_o("Lore");
				changed = true;
			}
			if (display.func_82582_d()) tag.func_82580_o("display");
		}
		NBTTagCompound blockEntity = tag.func_74775_l("BlockEntityTag");
		if (blockEntity.func_150297_b("CustomName", 8)
				&& !blockEntity.func_74779_i("CustomName").isEmpty()
				&& !picked.func_82837_s()) {
			picked.func_151001_c(blockEntity.func_74779_i("CustomName"));
			changed = true;
		}
		// Counted at most once per call, even when both changes apply. The stack is changed in
		// place and the same instance is returned.
		if (changed) pickedChanged++;
		return picked;
	}
}
