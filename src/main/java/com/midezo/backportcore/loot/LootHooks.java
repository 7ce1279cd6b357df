/*
 * Forge event handlers that route drops through LootModifiers from three places: loot tables as
 * they load, block harvest drops, and living-entity drop lists. Tables of exactly the LootTable
 * class are swapped for ModifiedLootTable wrappers, while tableContext and tableRan are static
 * helpers that work from a vanilla LootContext, the latter recording living entities in TABLE_RAN.
 * onLivingDrops removes the mob from that set and applies modifiers itself only when it was
 * absent, so tableRan has to run before the drop event for a mob to be skipped. All three handlers
 * run at LOWEST priority and so see what other handlers left.
 */
package com.midezo.backportcore.loot;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Event hooks for loot modification: the table-load swap, block harvest drops
 * and living drops for mobs whose loot table did not run.
 */
final class LootHooks
{
    /**
     * Living entities whose loot table ran; their drop event is skipped so
     * modifiers are not applied twice.
     */
    private static final Set<Entity> TABLE_RAN = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Keeps the notice about another mod's table class to one log line, for whichever table meets
     * it first.
     */
    private static boolean loggedOwnClass;

    // --- loot tables: plain tables get wrapped so loot modifiers apply to them.
    // LOWEST so a handler that replaced the whole table has its result wrapped.

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onTableLoad(LootTableLoadEvent event)
    {
        LootTable table = event.getTable();
        // Null, the LootTable.field_186464_a instance and tables already wrapped are left as they
        // are, so no table is wrapped twice.
        if (table == null || table == LootTable.field_186464_a || table instanceof ModifiedLootTable) return;
        // subclasses from other mods are left alone
        if (table.getClass() != LootTable.class)
        {
            // Only the first such table is logged; later ones return without a message.
            if (!loggedOwnClass)
            {
                loggedOwnClass = true;
                BackportCore.LOGGER.info("Loot table {} is another mod's own class ({}); " +
                        "loot modifiers do not reach it (mob drops still do, through the drop event).",
                        event.getName(), table.getClass().getName());
            }
            return;
        }
        ModifiedLootTable wrapped = ModifiedLootTable.wrap(event.getName(), table);
        // wrap may return null, in which case the event keeps its table.
        if (wrapped != null) event.setTable(wrapped);
    }

    // --- block drops

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onHarvestDrops(BlockEvent.HarvestDropsEvent event)
    {
        // Client-side worlds, and any time LootModifiers.hasAny is false, skip all work.
        if (!(event.getWorld() instanceof WorldServer) || !LootModifiers.hasAny()) return;
        ResourceLocation block = event.getState().func_177230_c().getRegistryName();
        // Without a registry name there is no table id to build, so the drops stay as they are.
        if (block == null) return;
        WorldServer world = (WorldServer) event.getWorld();
        EntityPlayer player = event.getHarvester();
        LootContext.Builder b = new LootContext.Builder(world);
        // Without a harvester the context has no player and the tool passed below is
        // ItemStack.field_190927_a.
        if (player != null) b.func_186470_a(player).func_186469_a(player.func_184817_da());
        // The id follows block table naming, so minecraft:stone becomes minecraft:blocks/stone,
        // although these drops did not come from a table.
        LootModifierContext ctx = new LootModifierContext(LootModifierContext.Source.BLOCK,
                new ResourceLocation(block.func_110624_b(), "blocks/" + block.func_110623_a()),
                b.func_186471_a(), world.field_73012_v, event.getPos(), event.getState(),
                player == null ? ItemStack.field_190927_a : player.func_184614_ca(),
                event.getFortuneLevel(), event.isSilkTouching());
        List<ItemStack> drops = event.getDrops();
        // A copy goes to the modifiers so one that edits its input in place cannot change the
        // event's list before the result is written back.
        List<ItemStack> out = LootModifiers.apply(new ArrayList<>(drops), ctx);
        // Clearing and refilling keeps the event's own list object, whichever list the modifiers
        // returned.
        drops.clear();
        drops.addAll(out);
    }

    // --- living drops: mobs whose loot table did not run

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDrops(LivingDropsEvent event)
    {
        EntityLivingBase mob = event.getEntityLiving();
        boolean ran;
        // remove both reads and clears the mark, so a mob is skipped at most once; the lock guards
        // the WeakHashMap-backed set, which has no locking of its own.
        synchronized (TABLE_RAN) { ran = TABLE_RAN.remove(mob); }
        // Players never get modifiers here; the other skips are marked mobs, non-server worlds and
        // having no modifiers.
        if (ran || mob instanceof EntityPlayer || !(mob.field_70170_p instanceof WorldServer)
                || !LootModifiers.hasAny()) return;
        // Entities with no registered key have no table id and keep their drops.
        ResourceLocation key = EntityList.func_191301_a(mob);
        if (key == null) return;
        DamageSource source = event.getSource();
        // Only a player returned by the source's func_76346_g counts as the killer for the player
        // fields and the tool.
        Entity killer = source == null ? null : source.func_76346_g();
        EntityPlayer player = killer instanceof EntityPlayer ? (EntityPlayer) killer : null;
        LootContext.Builder b = new LootContext.Builder((WorldServer) mob.field_70170_p).func_186472_a(mob);
        if (source != null) b.func_186473_a(source);
        if (player != null) b.func_186470_a(player).func_186469_a(player.func_184817_da());
        // Example: minecraft:zombie gives the id minecraft:entities/zombie; fortune is passed as 0
        // because LootModifierContext.fortune reads looting from the loot context for ENTITY
        // sources.
        LootModifierContext ctx = new LootModifierContext(LootModifierContext.Source.ENTITY,
                new ResourceLocation(key.func_110624_b(), "entities/" + key.func_110623_a()),
                b.func_186471_a(), mob.func_70681_au(), null, null,
                player == null ? ItemStack.field_190927_a : player.func_184614_ca(), 0, false);
        List<EntityItem> items = event.getDrops();
        List<ItemStack> stacks = new ArrayList<>(items.size());
        // Identity keys are needed because stacks are matched by reference, so two equal stacks
        // still map to their own entity.
        Map<ItemStack, EntityItem> byStack = new IdentityHashMap<>();
        for (EntityItem item : items)
        {
            stacks.add(item.func_92059_d());
            byStack.put(item.func_92059_d(), item);
        }
        // The modifiers get a copy, so stacks keeps the original order for the comparison that
        // follows.
        List<ItemStack> out = LootModifiers.apply(new ArrayList<>(stacks), ctx);
        // If the result holds exactly the same stack objects in the same order, the entity list is
        // left untouched.
        if (sameObjects(out, stacks)) return;
        items.clear();
        for (ItemStack s : out)
        {
            // An original stack reuses its entity; remove makes a stack returned twice reuse that
            // entity only once and get a new entity the second time.
            EntityItem kept = byStack.remove(s);
            if (kept != null) items.add(kept);
            else
            {
                // New stacks are dropped at the mob's position.
                EntityItem e = new EntityItem(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v, s);
                e.func_174869_p();
                items.add(e);
            }
        }
    }

    /**
     * Compares references in order, not ItemStack equality, so a reordered or replaced list counts
     * as changed.
     */
    private static boolean sameObjects(List<ItemStack> a, List<ItemStack> b)
    {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (a.get(i) != b.get(i)) return false;
        return true;
    }

    /** Maps the loot context shape vanilla gives us back to a modifier context. */
    static LootModifierContext tableContext(ResourceLocation id, Random rand, LootContext context, boolean filling)
    {
        // These are the same accessors LootModifierContext uses for entity() and player().
        Entity looted = context.func_186493_a();
        Entity p = context.func_186495_b();
        EntityPlayer player = p instanceof EntityPlayer ? (EntityPlayer) p : null;
        LootModifierContext.Source source;
        ItemStack tool = ItemStack.field_190927_a;
        String path = id.func_110623_a();
        // Sources are chosen in order: filling means CHEST; a fishing hook as the looted entity,
        // or no entity and a path under gameplay/fishing, means FISHING with the rod as tool; any
        // other looted entity means ENTITY with the player's held item; otherwise chests/ paths
        // give CHEST and the rest OTHER. Example: gameplay/fishing/junk rolled with no entity
        // becomes FISHING.
        if (filling)
        {
            source = LootModifierContext.Source.CHEST;
        }
        else if (looted instanceof EntityFishHook || looted == null && path.startsWith("gameplay/fishing"))
        {
            source = LootModifierContext.Source.FISHING;
            tool = LootModifierContext.rod(player);
        }
        else if (looted != null)
        {
            source = LootModifierContext.Source.ENTITY;
            tool = player == null ? ItemStack.field_190927_a : player.func_184614_ca();
        }
        else
        {
            source = path.startsWith("chests/") ? LootModifierContext.Source.CHEST : LootModifierContext.Source.OTHER;
        }
        // Position and state stay null, so pos() falls back to the looted entity; fortune 0 is
        // stored, though ENTITY sources read looting from the loot context instead.
        return new LootModifierContext(source, id, context, rand, null, null, tool, 0, false);
    }

    /**
     * Marks the loot context's looted entity, if living, as having had its loot
     * table rolled, so its drop event does not apply modifiers again.
     */
    static void tableRan(LootContext context)
    {
        Entity looted = context.func_186493_a();
        // Only living entities are recorded, matching the LivingDropsEvent check; the weak set
        // lets entries go once an entity is collected without a drop event.
        if (looted instanceof EntityLivingBase) synchronized (TABLE_RAN) { TABLE_RAN.add(looted); }
    }
}
