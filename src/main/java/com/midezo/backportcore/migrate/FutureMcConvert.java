package com.midezo.backportcore.migrate;

import com.midezo.backportcore.util.BlockStates;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class FutureMcConvert
{
    private FutureMcConvert() {}

    /** A backport state, and the saved properties that had no equivalent in it. */
    public static final class Converted
    {
        public final IBlockState state;
        public final List<String> dropped;

        Converted(IBlockState state, List<String> dropped)
        {
            this.state = state;
            this.dropped = dropped;
        }
    }

    /** @return  Every property the state defines, defaults included. */
    public static Map<String, String> props(IBlockState state)
    {
        return BlockStates.props(state);
    }

    /**
     * Rebuild a saved Future MC state as a backport state. Properties the backport cannot take are dropped and
     * reported; the target's fixed properties are applied on top.
     *
     * @param props  The saved properties
     */
    public static Converted state(FutureMcTable.Target target, Map<String, String> props)
    {
        // Start from the target block's base state; each saved property below is applied on top of
        // it one at a time.
        IBlockState out = target.block.func_176223_P();
        List<String> dropped = new ArrayList<>();

        for (Map.Entry<String, String> e : props.entrySet())
        {
            // The table gives a name and value pair for the backport, or null when the saved
            // property has no counterpart at all.
            String[] mapped = FutureMcTable.property(target, e.getKey(), e.getValue());

            if (mapped == null || target.fixed.containsKey(mapped[0]))
                continue; // Not mapped, or set by the fixed properties below

            // BlockStates.with gives null when the block has no such property or rejects the
            // value. The saved pair is then reported in its original form, such as "key=value".
            IBlockState next = BlockStates.with(out, mapped[0], mapped[1]);

            if (next == null)
                dropped.add(e.getKey() + "=" + e.getValue());
            else
                out = next;
        }

        // Applied last, so a fixed property always wins over anything that mapped onto it
        for (Map.Entry<String, String> e : target.fixed.entrySet())
        {
            // A fixed property the block cannot take is left out silently and is not added to
            // dropped.
            IBlockState next = BlockStates.with(out, e.getKey(), e.getValue());

            if (next != null)
                out = next;
        }

        return new Converted(out, dropped);
    }

    /**
     * The properties a block's saved state has - from the live block if it is still registered under this
     * name, otherwise from the recorded table.
     */
    @Nullable
    public static Map<String, String> savedProps(ResourceLocation name, int meta)
    {
        Block live = ForgeRegistries.BLOCKS.containsKey(name) ? ForgeRegistries.BLOCKS.getValue(name) : null;

        // Only a block registered under exactly this name counts as live. In any other case the
        // recorded table answers, and the result is null when the table does not know the name
        // either.
        if (live != null && live.getRegistryName() != null && live.getRegistryName().equals(name))
            return props(live.func_176203_a(meta));

        return FutureMcTable.recordedState(name.func_110623_a(), meta);
    }

    // === Items ===

    /**
     * Rewrite a saved Future MC item tag to the backport item it became, in place. Recurses into the
     * item's own tag.
     *
     * @return  How many stacks were changed
     */
    public static int item(NBTTagCompound tag)
    {
        int changed = 0;

        if (tag.func_150297_b("id", 8))
        {
            ResourceLocation id = new ResourceLocation(tag.func_74779_i("id"));
            Item standIn = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;

            // A stand-in item: swap it for the real item and subtype it stands for
            if (standIn instanceof StandInItem)
            {
                // Only the id and Damage are taken from the returned stack, so the saved Count and
                // the nested tag stay as they were.
                ItemStack real = ((StandInItem) standIn).real(tag.func_74765_d("Damage"), 1);
                
                if (!real.func_190926_b() && real.func_77973_b().getRegistryName() != null)
                {
                    tag.func_74778_a("id", real.func_77973_b().getRegistryName().toString());
                    tag.func_74777_a("Damage", (short) real.func_77960_j());
                    changed++;
                }
            }

            /*
             * A Future MC id: both the id and the subtype are translated, since swapping the id alone could
             * give a different block than the one saved.
             */
            if ("futuremc".equals(id.func_110624_b()))
            {
                // For a block item the low four bits are read as block metadata: a Damage of 17
                // gives meta 1.
                int damage = tag.func_74765_d("Damage");
                Item target = null;
                int targetDamage = damage;

                // Blocks first: the subtype comes from the converted state
                FutureMcTable.Target block = FutureMcTable.block(id);

                if (block != null)
                {
                    Item blockItem = Item.func_150898_a(block.block);

                    // A block with no item of its own falls through to the plain item lookup
                    // below.
                    if (blockItem != Items.field_190931_a)
                    {
                        Map<String, String> props = savedProps(id, damage & 0xF);
                        // With no saved properties, the target block's base state is used
                        // unconverted.
                        IBlockState state = props == null ? block.block.func_176223_P() : state(block, props).state;
                        target = blockItem;
                        targetDamage = block.block.func_180651_a(state);
                    }
                }

                // Not a block: look it up as a plain item
                if (target == null)
                {
                    FutureMcTable.ItemTarget item = FutureMcTable.item(id, damage);

                    if (item != null)
                    {
                        target = item.item;
                        targetDamage = item.damage;
                    }
                }

                if (target != null && target.getRegistryName() != null)
                {
                    tag.func_74778_a("id", target.getRegistryName().toString());
                    tag.func_74777_a("Damage", (short) targetDamage);

                    // Let every contributor adjust the rest of the tag for the new item
                    for (FutureMcTable.Contributor contributor : FutureMcTable.contributors())
                        for (FutureMcTable.ItemFixer fixer : contributor.itemFixers)
                            fixer.fix(target, tag);

                    changed++;
                }
            }
        }

        // Runs whether or not this tag's own id was rewritten, so items stored inside an
        // unconverted item are still reached.
        if (tag.func_150297_b("tag", 10))
            changed += nested(tag.func_74775_l("tag"));

        return changed;
    }

    /** Item tags can sit anywhere inside another item's tag, in compounds or lists. */
    private static int nested(NBTTagCompound tag)
    {
        int changed = 0;

        for (String key : tag.func_150296_c())
        {
            NBTBase base = tag.func_74781_a(key);

            if (base instanceof NBTTagCompound)
            {
                NBTTagCompound compound = (NBTTagCompound) base;
                // A compound that looks like a stack goes through item(), which recurses into that
                // stack's own tag. Anything else is walked deeper. Non-compound list entries are
                // skipped.
                changed += isItem(compound) ? item(compound) : nested(compound);
            }
            else if (base instanceof NBTTagList)
            {
                NBTTagList list = (NBTTagList) base;

                for (int i = 0; i < list.func_74745_c(); i++)
                    if (list.func_179238_g(i) instanceof NBTTagCompound)
                    {
                        NBTTagCompound compound = list.func_150305_b(i);
                        changed += isItem(compound) ? item(compound) : nested(compound);
                    }
            }
        }

        return changed;
    }

    private static boolean isItem(NBTTagCompound tag)
    {
        // Both a string id and a Count of any type are required. A compound with only an id is
        // walked into as plain data instead.
        return tag.func_150297_b("id", 8) && tag.func_74764_b("Count");
    }

    /**
     * The same conversion for a single stack.
     * Anything that was not rewritten is returned as-is.
     */
    public static ItemStack item(ItemStack stack)
    {
        if (stack.func_190926_b())
            return stack;

        // item() rewrites in place, so it is handed a freshly written tag rather than anything
        // held by the caller.
        NBTTagCompound tag = stack.func_77955_b(new NBTTagCompound());

        if (item(tag) == 0)
            return stack;

        ItemStack out = new ItemStack(tag);
        // If the rewritten tag no longer rebuilds into a stack, the original is kept rather than
        // losing the item.
        return out.func_190926_b() ? stack : out;
    }

    /** Whether converting would change this stack or anything inside it. */
    public static boolean needsConverting(ItemStack stack)
    {
        // The copy keeps the in-place rewrite away from the stack's own data. This only asks, and
        // changes nothing.
        return !stack.func_190926_b() && item(stack.func_77955_b(new NBTTagCompound()).func_74737_b()) > 0;
    }

    // === Containers ===

    /** A stack together with the slot it was saved in. */
    public static final class Held
    {
        public final int slot; // -1 for stacks saved without a slot
        public final ItemStack stack;

        Held(int slot, ItemStack stack)
        {
            this.slot = slot;
            this.stack = stack;
        }
    }

    /** Every stack a saved block entity held, already converted. */
    public static List<Held> contents(NBTTagCompound saved)
    {
        List<Held> out = new ArrayList<>();
        collect(saved, out, true);
        return out;
    }

    private static void collect(NBTTagCompound tag, List<Held> out, boolean root)
    {
        // The root is the block entity tag itself. It can carry an id and need not be a stack, so
        // it is never taken as one.
        if (!root && isItem(tag))
        {
            NBTTagCompound copy = tag.func_74737_b();
            item(copy); // Unconverted stacks are kept as they are

            ItemStack stack = new ItemStack(copy);

            if (!stack.func_190926_b())
                out.add(new Held(tag.func_74764_b("Slot") ? tag.func_74771_c("Slot") & 0xFF : -1, stack));

            return;
        }

        for (String key : tag.func_150296_c())
        {
            NBTBase base = tag.func_74781_a(key);

            if (base instanceof NBTTagCompound)
                collect((NBTTagCompound) base, out, false);
            else if (base instanceof NBTTagList)
            {
                NBTTagList list = (NBTTagList) base;

                for (int i = 0; i < list.func_74745_c(); i++)
                    if (list.func_179238_g(i) instanceof NBTTagCompound)
                        collect(list.func_150305_b(i), out, false);
            }
        }
    }

    /**
     * Move a saved block entity's data onto a block entity made by the converted block: sign text is copied,
     * composters are skipped, and held stacks go to the contributors' handlers or into the inventory.
     *
     * @param ours       The converted block's tile entity, or null if it has none
     * @param saved      The saved Future MC block entity
     * @param leftovers  Receives the stacks that could not be placed
     * @return  How many stacks made it into the new block entity
     */
    public static int fill(@Nullable TileEntity ours, NBTTagCompound saved, List<ItemStack> leftovers)
    {
        String id = saved.func_74779_i("id");

        // Signs keep their text
        if (ours instanceof TileEntitySign)
        {
            // The sign's current data is written out, and only the Text lines present as strings
            // in the save are overlaid. Lines missing from the save keep the sign's own text. No
            // stacks are placed, hence 0.
            NBTTagCompound tag = ours.func_189515_b(new NBTTagCompound());

            for (int i = 1; i <= 4; i++)
                if (saved.func_150297_b("Text" + i, 8))
                    tag.func_74778_a("Text" + i, saved.func_74779_i("Text" + i));

            ours.func_145839_a(tag);
            return 0;
        }

        // Saved composters are not imported
        if (id.endsWith(":composter"))
            return 0;

        List<FutureMcTable.ContentHandler> handlers = new ArrayList<>();
        for (FutureMcTable.Contributor contributor : FutureMcTable.contributors())
            handlers.addAll(contributor.contentHandlers);
        int placed = 0;

        for (Held held : contents(saved))
        {
            ItemStack stack = held.stack;

            // The first handler that takes the stack decides what is left of it
            ItemStack rest = null;
            // A handler returns null to decline. The first non-null result is what remains of the
            // stack, and the inventory is then not tried.
            if (ours != null)
                for (FutureMcTable.ContentHandler handler : handlers)
                    if ((rest = handler.put(ours, stack)) != null)
                        break;

            if (rest != null)
                stack = rest;
            else if (ours instanceof IInventory)
                stack = insert((IInventory) ours, held.slot, stack);

            // Only stacks placed in full are counted; anything left over, whole or partial, goes
            // to leftovers.
            if (stack.func_190926_b())
            {
                placed++;
                continue;
            }

            leftovers.add(stack);
        }

        // Marked dirty once after all stacks, so the new contents are saved.
        if (ours != null)
            ours.func_70296_d();
        return placed;
    }

    /**
     * The stack's old slot first if it is free, then the first free slot that accepts it.
     */
    private static ItemStack insert(IInventory inventory, int slot, ItemStack stack)
    {
        // The old slot is used only when it is in range and empty; -1 skips straight to the scan.
        // A stack is never split, so it goes into a slot whole or comes back whole.
        if (slot >= 0 && slot < inventory.func_70302_i_() && inventory.func_70301_a(slot).func_190926_b())
        {
            inventory.func_70299_a(slot, stack);
            return ItemStack.field_190927_a;
        }

        for (int i = 0; i < inventory.func_70302_i_(); i++)
            if (inventory.func_70301_a(i).func_190926_b() && inventory.func_94041_b(i, stack))
            {
                inventory.func_70299_a(i, stack);
                return ItemStack.field_190927_a;
            }

        return stack;
    }
}
