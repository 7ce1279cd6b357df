package com.midezo.backportcore.shared.campfire;

import com.midezo.backportcore.shared.campfire.client.CampfireParticles;

import net.minecraft.block.state.IBlockState;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public class TileEntityCampfire extends TileEntity implements ITickable {

    public static final int SLOTS = 4;

    /**
     * Slot i cooks with cookingTimes[i] and cookingTotalTimes[i]; the three arrays stay
     * index-aligned.
     */
    private final NonNullList<ItemStack> items = NonNullList.func_191197_a(SLOTS, ItemStack.field_190927_a);
    private final int[] cookingTimes = new int[SLOTS];

    /** Ticks each slot needs to cook, set per item when it is placed. */
    private final int[] cookingTotalTimes = new int[SLOTS];

    public NonNullList<ItemStack> items() {
        return items;
    }

    /** Ticks the item in {@code slot} has been cooking. */
    public int cookingTime(int slot) {
        return cookingTimes[slot];
    }

    @Override
    public void func_73660_a() {
        // Whether the fire burns is read from the block state in the world.
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        boolean lit = BlockCampfire.isLit(state);

        if (field_145850_b.field_72995_K) {
            // Client side: particles only; cooking runs on the server.
            if (lit) CampfireParticles.tick(field_145850_b, field_174879_c, state, items);
            return;
        }

        if (lit) {
            cook();
        } else {
            // An unlit fire slowly loses cooking progress.
            for (int i = 0; i < SLOTS; i++) {
                if (cookingTimes[i] > 0) {
                    // Progress drops by 2 per tick and stays within 0 and the slot's total, so 30
                    // becomes 28 and 1 becomes 0.
                    cookingTimes[i] = MathHelper.func_76125_a(cookingTimes[i] - 2, 0, cookingTotalTimes[i]);
                }
            }
        }
    }

    private void cook() {
        boolean cooking = false;

        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = items.get(i);
            if (stack.func_190926_b()) continue;

            cooking = true;
            // A filled slot gains one tick per lit tick, so a total of 0 finishes on the first
            // tick.
            cookingTimes[i]++;

            if (cookingTimes[i] >= cookingTotalTimes[i]) {
                // An item without a result is dropped as it is rather than lost.
                ItemStack result = CampfireRecipes.result(stack);
                ItemStack out = result.func_190926_b() ? stack : result;

                // Dropped at the block's corner coordinates. The slot is then cleared, and
                // placeFood resets its times later.
                InventoryHelper.func_180173_a(
                        field_145850_b, field_174879_c.func_177958_n(), field_174879_c.func_177956_o(),
                        field_174879_c.func_177952_p(), out);
                items.set(i, ItemStack.field_190927_a);
                markUpdated();
            }
        }

        // Cooking progress changed, so the chunk needs saving.
        if (cooking) {
            // Marked on every tick that any slot holds an item, since the progress is saved.
            field_145850_b.func_175646_b(field_174879_c, this);
        }
    }

    /**
     * Put one item of {@code stack} on the first empty slot, taking it from {@code stack}.
     * Returns whether it fit.
     *
     * @param cookTime ticks this food needs to cook
     */
    public boolean placeFood(ItemStack stack, int cookTime) {
        for (int i = 0; i < SLOTS; i++) {
            if (items.get(i).func_190926_b()) {
                // Times are reset before the item goes in, so no progress carries over from the
                // slot's previous item.
                cookingTotalTimes[i] = cookTime;
                cookingTimes[i] = 0;

                // Takes one item off the caller's stack.
                items.set(i, stack.func_77979_a(1));
                markUpdated();
                return true;
            }
        }
        return false;
    }

    /** Marks the campfire changed and sends its state to clients. */
    public void dowse() {
        markUpdated();
    }

    private void markUpdated() {
        func_70296_d();
        if (field_145850_b != null) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            field_145850_b.func_184138_a(field_174879_c, state, state, 3);
        }
    }

    /** Where slot {@code slot} sits on a fire facing {@code facing}. */
    public static EnumFacing slotDirection(EnumFacing facing, int slot) {
        // SLOTS also serves as the count of horizontal directions. floorMod keeps the index in
        // 0..3; for example, slot 3 with facing index 2 gives index 1.
        return EnumFacing.func_176731_b(Math.floorMod(slot + facing.func_176736_b(), SLOTS));
    }

    /** Do not replace this tile entity when only the campfire's state changed, not its block. */
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // A state-only change keeps this tile, along with its items and progress.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        readItems(tag);

        // A saved array shorter than the slot count fills only the slots it covers.
        int[] times = tag.func_74759_k("CookingTimes");
        System.arraycopy(times, 0, cookingTimes, 0, Math.min(times.length, SLOTS));
        int[] totals = tag.func_74759_k("CookingTotalTimes");
        System.arraycopy(totals, 0, cookingTotalTimes, 0, Math.min(totals.length, SLOTS));
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        writeItems(tag);
        // Copies, so the tag never shares the arrays that keep changing each tick.
        tag.func_74783_a("CookingTimes", cookingTimes.clone());
        tag.func_74783_a("CookingTotalTimes", cookingTotalTimes.clone());
        return tag;
    }

    private void readItems(NBTTagCompound tag) {
        for (int i = 0; i < SLOTS; i++) items.set(i, ItemStack.field_190927_a);
        // Slots are cleared first, so a slot missing from the tag ends up empty instead of keeping
        // an old stack.
        ItemStackHelper.func_191283_b(tag, items);
    }

    private void writeItems(NBTTagCompound tag) {
        ItemStackHelper.func_191281_a(tag, items, true);
    }

    // -- Client sync ------------------------------------------------------------

    @Override
    public NBTTagCompound func_189517_E_() {
        // Uses the base write, not this class's, so clients get the items but never the cooking
        // times.
        NBTTagCompound tag = super.func_189515_b(new NBTTagCompound());
        writeItems(tag);
        return tag;
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(this.field_174879_c, 13, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        // Only items are read, so client cooking times are never synced.
        readItems(packet.func_148857_g());
    }

    @Override
    public void handleUpdateTag(NBTTagCompound tag) {
        // Base read, not this class's, so the time arrays this tag lacks are never read.
        super.func_145839_a(tag);
        readItems(tag);
    }
}
