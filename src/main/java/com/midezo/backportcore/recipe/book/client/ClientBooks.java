/*
 * Keeps the client's copy of each smelting book's state, keyed by book id, and applies server
 * messages to it. Each message handler defers its work to the client's main thread, updates the
 * state, then asks the open book screen, if any, to refresh. changed updates the local flags and
 * sends them to the server. Events clears everything on disconnect and swaps the vanilla furnace
 * screen for the book-enabled one; init registers both the network handler and Events.
 */
package com.midezo.backportcore.recipe.book.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.recipe.book.BookNetwork;
import com.midezo.backportcore.recipe.book.SmeltingBook;
import com.midezo.backportcore.recipe.book.SmeltingBooks;
import com.midezo.backportcore.recipe.book.SmeltingRecipe;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiFurnace;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ClientBooks implements BookNetwork.ClientSide {

    public static final class State {

        public boolean open;
        public boolean filter;

        /**
         * Unlocked recipe ids, in insertion order.
         */
        public final Set<String> unlocked = new LinkedHashSet<>();
    }


    private static final Map<ResourceLocation, State> STATES = new HashMap<>();

    private ClientBooks() {
    }

    public static void init() {
        BookNetwork.setClient(new ClientBooks());
        MinecraftForge.EVENT_BUS.register(new Events());
    }

    /**
     * Creates an empty state on first lookup, so callers never get null.
     */
    public static State state(ResourceLocation book) {
        State entry = STATES.get(book);
        if (entry == null) STATES.put(book, entry = new State());
        return entry;
    }

    public static void changed(SmeltingBook book, boolean open, boolean filter) {
        State entry = state(book.id);
        entry.open = open;
        entry.filter = filter;
        // The local copy changes at once and the same flags go to the server.
        BookNetwork.sendToServer(new BookNetwork.Settings(book.id, open, filter));
    }

    private static void refresh() {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof BookScreen) ((BookScreen) screen).smeltingBook().recipesUpdated();
    }

    @Override
    public void state(BookNetwork.State message) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            State entry = state(message.book);
            entry.open = message.open;
            entry.filter = message.filter;
            // A full state message replaces the unlocked set rather than adding to it.
            entry.unlocked.clear();
            entry.unlocked.addAll(message.recipes);
            refresh();
        });
    }

    @Override
    public void unlocked(BookNetwork.Unlocked message) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            Minecraft mc = Minecraft.func_71410_x();
            SmeltingBook book = SmeltingBooks.get(message.book);
            State entry = state(message.book);

            for (String id : message.recipes) {
                // add is true only for ids not already held, so a toast shows once per newly
                // unlocked recipe; ids are still recorded when the book or recipe is unknown here.
                if (entry.unlocked.add(id) && book != null) {
                    SmeltingRecipe r = SmeltingBooks.recipe(book, id);
                    if (r != null) RecipeUnlockToast.addOrUpdate(mc.func_193033_an(), book.toastIcon, r.output);
                }
            }
            refresh();
        });
    }

    @Override
    public void ghost(BookNetwork.Ghost message) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            Minecraft mc = Minecraft.func_71410_x();
            GuiScreen screen = mc.field_71462_r;
            // Drops the message when there is no player, the open container's window id differs
            // from the one named, or the screen has no book.
            if (mc.field_71439_g == null || mc.field_71439_g.field_71070_bA.field_75152_c != message.windowId || !(screen instanceof BookScreen))
                return;

            SmeltingBookGui gui = ((BookScreen) screen).smeltingBook();
            // Ignores ghosts aimed at a different book than the one on screen.
            if (!gui.book().id.equals(message.book)) return;

            SmeltingRecipe r = SmeltingBooks.recipe(gui.book(), message.recipe);
            if (r != null) gui.setupGhostRecipe(r, mc.field_71439_g.field_71070_bA.field_75151_b);
        });
    }

    public static final class Events {

        @SubscribeEvent
        public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // Clearing the states and invalidating SmeltingBooks makes the next connection
                // start from empty data.
                STATES.clear();
                SmeltingBooks.invalidate();
            });
        }

        /**
         * Low priority lets normal-priority handlers run first; the swap happens only if the
         * screen is still the plain vanilla furnace and a furnace book exists.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public void onOpen(GuiOpenEvent event) {
            // Only the exact vanilla furnace screen is replaced, never a subclass of it.
            if (event.getGui() != null && event.getGui().getClass() == GuiFurnace.class && SmeltingBooks.get(SmeltingBook.FURNACE) != null) {
                GuiFurnace vanilla = (GuiFurnace) event.getGui();
                try {
                    // Reads the vanilla screen's private player and furnace inventories by field
                    // name to build the replacement.
                    InventoryPlayer player = ObfuscationReflectionHelper.getPrivateValue(GuiFurnace.class, vanilla, "field_175383_v");
                    IInventory furnace = ObfuscationReflectionHelper.getPrivateValue(GuiFurnace.class, vanilla, "field_147086_v");
                    event.setGui(new GuiFurnaceBook(player, furnace));
                } catch (RuntimeException e) {
                    BackportCore.LOGGER.warn("Smelting book: could not open the furnace with its book: {}", e.toString());
                }
            }
        }
    }
}
