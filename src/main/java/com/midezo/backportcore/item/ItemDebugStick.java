package com.midezo.backportcore.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The debug stick item.
 *
 * <p>A left click on a block selects which property the stick changes; a
 * right click cycles that property's value. Sneaking goes backwards. Only
 * properties whose values survive a metadata round-trip are offered, and the
 * selection is stored per block id on the stack.
 */
public final class ItemDebugStick extends Item {

	ItemDebugStick() {
		// The stick never stacks; the stack limit is 1.
		func_77625_d(1);
	}

	@SideOnly(Side.CLIENT)
	public boolean func_77636_d(ItemStack stack) {
		return true;
	}

	/** A right click cycles the selected property's value. */
	@Override
	public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing,
	                                  float hitX, float hitY, float hitZ) {
		if (!world.field_72995_K) {
			handleClick(player, world.func_180495_p(pos), world, pos, true, player.func_184586_b(hand));
		}

		return EnumActionResult.SUCCESS;
	}

	/** The stick never breaks the block it is used on. */
	@Override
	public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, EntityPlayer player) {
		// Returning true stops the break from going ahead.
		return true;
	}

	@Override
	public boolean canDestroyBlockInCreative(World world, BlockPos pos, ItemStack stack, EntityPlayer player) {
		return false;
	}

	void handleClick(EntityPlayer player, IBlockState state, World world, BlockPos pos, boolean use, ItemStack stack) {
		// When this check fails, the click does nothing and no message is shown.
		if (!player.func_189808_dh()) return;

		Block block = state.func_177230_c();
		// String.valueOf turns a null registry name into the key "null" instead of throwing.
		String id = String.valueOf(block.getRegistryName());

		List<IProperty<?>> properties = storedProperties(state);
		if (properties.isEmpty()) {
			message(player, ".empty", id);
			return;
		}

		NBTTagCompound tag = stack.func_190925_c("DebugProperty");
		// The selection is kept per block id under "DebugProperty". A name that is absent, or no
		// longer among the stored properties, gives null.
		IProperty<?> selected = byName(properties, tag.func_74779_i(id));

		if (use) {
			// With nothing selected yet, a right click changes the first property.
			if (selected == null) selected = properties.get(0);

			IBlockState next = cycle(state, selected, player.func_70093_af());
			// 2: send the change to clients, 16: skip observer updates.
			world.func_180501_a(pos, next, 2 | 16);

			message(player, ".update", selected.func_177701_a(), valueName(next, selected));
		} else {
			// From no selection, a forward step picks the first property and a backward step picks
			// the last.
			selected = adjacent(properties, selected, player.func_70093_af());
			tag.func_74778_a(id, selected.func_177701_a());

			message(player, ".select", selected.func_177701_a(), valueName(state, selected));
		}
	}

	/** Sends a status-bar message keyed under this item's translation key. */
	private void message(EntityPlayer player, String suffix, Object... args) {
		player.func_146105_b(new TextComponentTranslation(func_77658_a() + suffix, args), true);
	}

	/**
	 * The properties of {@code state} whose cycled value survives a round-trip
	 * through metadata, i.e. the ones a save keeps.
	 */
	public static List<IProperty<?>> storedProperties(IBlockState state) {
		List<IProperty<?>> out = new ArrayList<IProperty<?>>();
		Block block = state.func_177230_c();

		for (IProperty<?> property : state.func_177227_a()) {
			try {
				IBlockState next = cycle(state, property, false);
				IBlockState stored = block.func_176203_a(block.func_176201_c(next));
				// The property is offered only when the cycled value reads back unchanged after
				// going to metadata and back. Otherwise the change would be lost. Only one step
				// forward from the current value is tested.
				if (stored.func_177229_b(property).equals(next.func_177229_b(property))) out.add(property);
			} catch (RuntimeException ex) {
				// a state we cannot read is a property we cannot vouch for
			}
		}

		return out;
	}

	private static IProperty<?> byName(List<IProperty<?>> properties, String name) {
		for (IProperty<?> property : properties) {
			if (property.func_177701_a().equals(name)) return property;
		}

		return null;
	}

	/** Sets the property to its next, or previous, allowed value. */
	static <T extends Comparable<T>> IBlockState cycle(IBlockState state, IProperty<T> property, boolean backwards) {
		// The values are cycled in the order the property's own collection returns them.
		return state.func_177226_a(property,
				adjacent(new ArrayList<T>(property.func_177700_c()), state.func_177229_b(property), backwards));
	}

	/** The next value in the list's own order, wrapping — in either direction. */
	static <T> T adjacent(List<T> values, T current, boolean backwards) {
		// A null or unlisted value gives -1. Forward then lands on index 0, and backward on the
		// last index. With 3 values: index 0 backward gives 2, and index 2 forward gives 0. An
		// empty list throws.
		int i = current == null ? -1 : values.indexOf(current);

		if (backwards) return values.get(i <= 0 ? values.size() - 1 : i - 1);
		return values.get((i + 1) % values.size());
	}

	private static <T extends Comparable<T>> String valueName(IBlockState state, IProperty<T> property) {
		return property.func_177702_a(state.func_177229_b(property));
	}
}
