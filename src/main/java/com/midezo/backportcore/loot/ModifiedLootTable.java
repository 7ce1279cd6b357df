package com.midezo.backportcore.loot;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.LootPool;
import net.minecraft.world.storage.loot.LootTable;

/**
 * A loot table carrying another table's pools under its id; the loot it
 * generates goes through the loot modifiers.
 */
final class ModifiedLootTable extends LootTable {

    private final transient ResourceLocation id;
    // Set on this thread while fill() runs, so the generated loot's context
    // knows it goes into a container.
    private static final ThreadLocal<boolean[]> FILLING = ThreadLocal.withInitial(() -> new boolean[1]);

    @Nullable
    private static java.lang.reflect.Field pools;
    private static boolean poolsFailed;

    private ModifiedLootTable(ResourceLocation id) {
        // The pools are copied in by wrap().
        super(new LootPool[0]);
        this.id = id;
    }

    /**
     * Copies the pools of {@code table} into a new wrapper; null when the
     * pools field cannot be reached.
     */
    @Nullable
    static ModifiedLootTable wrap(ResourceLocation id, LootTable table) {
        java.lang.reflect.Field f = poolsField();
        if (f == null) return null;
        ModifiedLootTable out = new ModifiedLootTable(id);
        try {
            // The wrapper is given the same pools list object as the table, so both share the same
            // pools.
            f.set(out, f.get(table));
            return out;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    @Nullable
    private static synchronized java.lang.reflect.Field poolsField() {
        // A failed lookup is remembered, so the search runs and logs only once. Synchronized so
        // concurrent wraps resolve the field once.
        if (pools == null && !poolsFailed) {
            try {
                // Both the readable and the SRG name are tried, so the lookup works with either
                // mapping.
                pools = net.minecraftforge.fml.relauncher.ReflectionHelper
                        .findField(LootTable.class, "pools", "field_186466_c");
            } catch (RuntimeException e) {
                poolsFailed = true;
                com.midezo.backportcore.BackportCore.LOGGER.error(
                        "Loot modifiers cannot reach loot tables' pools; only block and mob drops are modified.", e);
            }
        }
        return pools;
    }

    ResourceLocation id() { return id; }

    @Override
    public java.util.List<net.minecraft.item.ItemStack> func_186462_a(Random rand, net.minecraft.world.storage.loot.LootContext context) {
        // Only the outermost table is modified.
        long depth = LootModifiers.depth();
        if (depth > 0) return super.func_186462_a(rand, context); // nested, unmodified
        LootModifierContext ctx = LootHooks.tableContext(id, rand, context, FILLING.get()[0]);
        // Exit runs in finally, so a throwing generation never leaves this context current.
        LootModifiers.enter(ctx);
        java.util.List<net.minecraft.item.ItemStack> list;
        try {
            list = super.func_186462_a(rand, context);
        } finally {
            LootModifiers.exit();
        }
        LootHooks.tableRan(context);
        // Modifiers see the whole generated list, after the context has been left.
        return LootModifiers.apply(list, ctx);
    }

    @Override
    public void func_186460_a(net.minecraft.inventory.IInventory inventory, Random rand, net.minecraft.world.storage.loot.LootContext context) {
        // Marks the fill for the duration, restoring the previous flag after.
        boolean[] filling = FILLING.get();
        // Saves the previous flag so that a fill inside a fill restores it, not clears it.
        boolean was = filling[0];
        filling[0] = true;
        try {
            super.func_186460_a(inventory, rand, context);
        } finally {
            filling[0] = was;
        }
    }
}
