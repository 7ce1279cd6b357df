package com.midezo.backportcore.recipe.book;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * The registry of smelting books, the recipe cache, and the server side of
 * unlocking, syncing and placing recipes.
 */
public final class SmeltingBooks {
    /**
     * Registration order is kept, so when two books claim one container, forContainer returns the
     * earlier one.
     */
    private static final Map<ResourceLocation, SmeltingBook> BOOKS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<SmeltingRecipe>> RECIPES = new LinkedHashMap<>();

    private SmeltingBooks() {}

    public static void init() {
        BookNetwork.init();
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    public static synchronized void register(SmeltingBook book) {
        BOOKS.put(book.id, book);
        // Registering under an existing id replaces the book and drops its cached recipes, so they
        // rebuild from the new supplier.
        RECIPES.remove(book.id);
    }

    @Nullable
    public static synchronized SmeltingBook get(ResourceLocation id) {
        return BOOKS.get(id);
    }

    public static synchronized Collection<SmeltingBook> all() {
        // Copied under the lock so callers can iterate without holding it, and later registrations
        // do not affect them.
        return Collections.unmodifiableCollection(new ArrayList<>(BOOKS.values()));
    }

    /** The first registered book that claims this container, or null. */
    @Nullable
    public static synchronized SmeltingBook forContainer(@Nullable Container container) {
        for (SmeltingBook book : BOOKS.values()) {
            if (book.isFor(container)) {
                return book;
            }
        }
        return null;
    }

    /** Built once per book and cached until invalidated. */
    public static synchronized List<SmeltingRecipe> recipes(SmeltingBook book) {
        List<SmeltingRecipe> list = RECIPES.get(book.id);
        if (list == null) {
            list = Collections.unmodifiableList(SmeltingRecipe.build(book, book.recipes.get()));
            RECIPES.put(book.id, list);
            BackportCore.LOGGER.debug("Smelting book {}: {} recipes", book.id, list.size());
        }
        return list;
    }

    /** Looks a recipe up by id; null if the book has none. */
    @Nullable
    public static SmeltingRecipe recipe(SmeltingBook book, String id) {
        // Linear scan by id. recipes() takes the lock and may build the cache on first call.
        for (SmeltingRecipe r : recipes(book)) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** Drops the recipe cache; it is rebuilt on next use. */
    public static synchronized void invalidate() {
        RECIPES.clear();
    }

    /** Per-player data for one book. */
    public static BookData data(EntityPlayer player, SmeltingBook book) {
        return BookData.of(player, book);
    }

    /**
     * Unlocks, in every book, each recipe whose input matches one of the held
     * stacks, and tells the client. Returns how many recipes were unlocked.
     */
    public static int unlockHeld(EntityPlayerMP player, List<ItemStack> held) {
        int total = 0;
        for (SmeltingBook book : all()) {
            BookData data = data(player, book);
            List<String> give = new ArrayList<>();
            for (SmeltingRecipe r : recipes(book)) {
                // Already-unlocked recipes are skipped before any input matching.
                if (data.isUnlocked(r.id)) {
                    continue;
                }
                for (ItemStack stack : held) {
                    // One matching held stack is enough, and the break keeps an id from being
                    // added twice.
                    if (r.input.apply(stack)) {
                        give.add(r.id);
                        break;
                    }
                }
            }
            // Only ids that were new come back. Nothing is written or sent when the list is empty.
            List<String> added = data.unlock(give);
            if (!added.isEmpty()) {
                total += added.size();
                BookNetwork.send(new BookNetwork.Unlocked(book.id, added), player);
            }
        }
        return total;
    }

    /** Unlocks the given ids and tells the client about the new ones. */
    public static List<String> unlock(EntityPlayerMP player, SmeltingBook book, Collection<String> ids) {
        List<String> added = data(player, book).unlock(ids);
        if (!added.isEmpty()) {
            BookNetwork.send(new BookNetwork.Unlocked(book.id, added), player);
        }
        return added;
    }

    /** Sends the player's state for every book. */
    public static void sync(EntityPlayerMP player) {
        for (SmeltingBook book : all()) {
            BookData data = data(player, book);
            // State carries the whole unlocked set, copied by its constructor.
            BookNetwork.send(new BookNetwork.State(book.id, data.isOpen(), data.isFiltering(), data.unlocked()),
                    player);
        }
    }

    /** Runs on the server thread; stores the panel toggles. */
    static void settings(EntityPlayerMP player, BookNetwork.Settings message) {
        SmeltingBook book = get(message.book);
        // A book id the server does not know is ignored.
        if (book == null) {
            return;
        }
        BookData data = data(player, book);
        data.setOpen(message.open);
        data.setFiltering(message.filter);
    }

    /** Runs on the server thread; the open window is re-checked against the packet. */
    public static SmeltingPlacer.Result place(EntityPlayerMP player, BookNetwork.Place message) {
        player.func_143004_u();
        Container open = player.field_71070_bA;
        SmeltingBook book = get(message.book);
        // The packet is dropped unless the player's current window has the packet's window id,
        // passes these player and container checks, and belongs to this book.
        if (book == null || player.func_175149_v() || open == null
                || open.field_75152_c != message.windowId || !open.func_75129_b(player)
                || !book.isFor(open)) {
            // A rejected packet returns null rather than a Result. The network handler discards
            // the return value.
            return null;
        }
        SmeltingRecipe recipe = recipe(book, message.recipe);
        if (recipe == null) {
            return null;
        }
        return place(player, book, recipe, message.placeAll);
    }

    /** Places a recipe into the player's open container; a GHOST result is sent to the client. */
    public static SmeltingPlacer.Result place(EntityPlayerMP player, SmeltingBook book,
            SmeltingRecipe recipe, boolean placeAll) {
        Container open = player.field_71070_bA;
        SmeltingPlacer.Result result = new SmeltingPlacer(book, open).place(player, recipe, placeAll);
        if (result == SmeltingPlacer.Result.GHOST) {
            BookNetwork.send(new BookNetwork.Ghost(open.field_75152_c, book.id, recipe.id), player);
        }
        // Runs on every outcome so slot changes made while placing reach the client.
        open.func_75142_b();
        return result;
    }

    public static final class Events {
        @SubscribeEvent
        public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.player instanceof EntityPlayerMP) {
                // Login sends every book's state. send() skips clients without the core.
                sync((EntityPlayerMP) event.player);
            }
        }
    }
}
