package com.midezo.backportcore.recipe.book;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Per-player data for one {@link SmeltingBook}: panel state, the filter toggle,
 * and the unlocked-recipe set, kept under {@code entityData.PlayerPersisted}
 * via {@link EntityPlayer#getEntityData()}.
 *
 * The unlocked list is written back to the tag on every change.
 *
 * Keys are namespaced: these live in the player's own persisted-data
 * compound, so generic names like "open" or "recipes" would collide with
 * other mods' data on the same player.
 */
public final class BookData {
    /** Namespaced root key for our persisted-data compound. */
    static final String ROOT = "backportcore:recipe_books";

    private final NBTTagCompound tag;
    /**
     * Insertion order is kept, so the stored list and the State packet list recipes in unlock
     * order. Duplicate ids in a stored list collapse to one entry.
     */
    private final Set<String> unlocked = new LinkedHashSet<>();

    private BookData(NBTTagCompound tag) {
        this.tag = tag;
        // Tag type 8 is a string list. A missing or differently typed "recipes" entry reads as an
        // empty list, so a new player starts with nothing unlocked.
        NBTTagList list = tag.func_150295_c("recipes", 8);
        for (int i = 0; i < list.func_74745_c(); i++) {
            unlocked.add(list.func_150307_f(i));
        }
    }

    /**
     * Each level is created when it is missing or is not a compound (type 10). The result wraps
     * the live compound in the player's data, so setters and write() change persisted data
     * directly.
     */
    static BookData of(EntityPlayer player, SmeltingBook book) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b("PlayerPersisted", 10)) {
            data.func_74782_a("PlayerPersisted", new NBTTagCompound());
        }
        NBTTagCompound persisted = data.func_74775_l("PlayerPersisted");
        if (!persisted.func_150297_b(ROOT, 10)) {
            persisted.func_74782_a(ROOT, new NBTTagCompound());
        }
        NBTTagCompound books = persisted.func_74775_l(ROOT);
        String key = book.id.toString();
        if (!books.func_150297_b(key, 10)) {
            books.func_74782_a(key, new NBTTagCompound());
        }
        return new BookData(books.func_74775_l(key));
    }

    public boolean isOpen() {
        // An absent key reads as false, so a new book starts closed and unfiltered.
        return tag.func_74767_n("open");
    }

    public boolean isFiltering() {
        return tag.func_74767_n("filter");
    }

    public void setOpen(boolean open) {
        tag.func_74757_a("open", open);
    }

    public void setFiltering(boolean filter) {
        tag.func_74757_a("filter", filter);
    }

    public boolean isUnlocked(String recipe) {
        return unlocked.contains(recipe);
    }

    /** Every recipe id this player has unlocked. A live view. */
    public Set<String> unlocked() {
        return Collections.unmodifiableSet(unlocked);
    }

    /**
     * Unlock recipes. Returns only the ids that were not already unlocked,
     * which is what the caller announces.
     */
    public List<String> unlock(Collection<String> recipes) {
        List<String> added = new ArrayList<>();
        for (String r : recipes) {
            if (unlocked.add(r)) {
                added.add(r);
            }
        }
        // The tag is rewritten only when something new was added.
        if (!added.isEmpty()) {
            write();
        }
        return added;
    }

    public boolean lock(String recipe) {
        boolean removed = unlocked.remove(recipe);
        if (removed) {
            write();
        }
        return removed;
    }

    /**
     * Rebuilds the whole list from the set and replaces the stored "recipes" entry.
     */
    private void write() {
        NBTTagList list = new NBTTagList();
        for (String r : unlocked) {
            list.func_74742_a(new NBTTagString(r));
        }
        tag.func_74782_a("recipes", list);
    }
}
