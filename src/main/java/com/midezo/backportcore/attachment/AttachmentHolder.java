package com.midezo.backportcore.attachment;

import com.midezo.backportcore.BackportCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * The value store attached to every owner through one capability.
 * <p>
 * Values live in a small {@code LinkedHashMap} that is only created once the
 * first value is stored. Values are stored as plain {@code Object}; typed
 * access goes through the {@link AttachmentType} passed by the caller.
 * <p>
 * <b>Dirty tracking:</b> the holder cannot observe in-place mutation of a
 * value it hands out. Call {@link #markChanged} after in-place edits, or use
 * {@link #update}, which stores the result through {@link #set}. Changes on
 * the server mark the owning tile's or chunk's storage dirty and queue the
 * type for network sync.
 * <p>
 * <b>Persistence:</b> deserialized entries stay encoded until first access;
 * serializing writes the still-encoded leftovers plus every materialized value
 * of a registered type.
 */
public final class AttachmentHolder implements INBTSerializable<NBTTagCompound> {

    /** The owning entity/tile/chunk/world. */
    final Object owner;

    /** Materialized values. Values are never {@code null} inside. */
    @Nullable
    private Map<ResourceLocation, Object> values;

    /** Encoded leftovers from deserialization; each entry is consumed exactly once. */
    @Nullable
    private NBTTagCompound unread;

    AttachmentHolder(Object owner) {
        this.owner = owner;
    }

    public Object owner() {
        return owner;
    }

    // ---- generic value access --------------------------------------------

    /** The attachment's value, materializing the type's default on first access. */
    public <T> T get(AttachmentType<T> type) {
        ResourceLocation id = Attachments.idOf(type);
        // A value that is absent or failed to decode falls back to the type's default.
        Object v = readIn(type, id);
        if (v == null) {
            v = type.createDefault();
            // A null default is neither stored nor marked, and null is returned.
            if (v != null) {
                values().put(id, v);
                // Marks storage dirty but passes no type, so materializing a default never queues
                // a sync.
                dirty(null);
            }
        }
        @SuppressWarnings("unchecked") T cast = (T) v;
        return cast;
    }

    /** The attachment's value, or {@code null} if absent. Never materializes a default. */
    @Nullable
    public <T> T getExisting(AttachmentType<T> type) {
        // A still-encoded entry is decoded and promoted here as well.
        @SuppressWarnings("unchecked") T v = (T) readIn(type, Attachments.idOf(type));
        return v;
    }

    public boolean has(AttachmentType<?> type) {
        return readIn(type, Attachments.idOf(type)) != null;
    }

    /**
     * Stores {@code value}; {@code null} deletes the attachment.
     * <p>
     * Returns the previous value, including one still encoded from
     * deserialization, which is decoded on the spot.
     */
    @Nullable
    public <T> T set(AttachmentType<T> type, @Nullable T value) {
        if (value == null)
            return remove(type);
        ResourceLocation id = Attachments.idOf(type);
        // readIn also consumes any leftover entry, so a stale encoded copy cannot reappear in
        // serialized output if the new value later fails to encode.
        @SuppressWarnings("unchecked") T old = (T) readIn(type, id);
        values().put(id, value);
        changed(type);
        return old;
    }

    /** Deletes the attachment and returns its previous value, or {@code null} if it had none. */
    @Nullable
    public <T> T remove(AttachmentType<T> type) {
        ResourceLocation id = Attachments.idOf(type);
        @SuppressWarnings("unchecked") T old = (T) readIn(type, id);
        // Nothing present means no dirty marking and no sync.
        if (old == null) return null;
        // A non-null result from readIn means values already exists.
        values.remove(id);
        changed(type);
        return old;
    }

    /** Transforms the value with {@code fn} and stores the result. */
    public <T> T update(AttachmentType<T> type, UnaryOperator<T> fn) {
        // fn receives the default when absent; a null result deletes the attachment through set.
        T next = fn.apply(get(type));
        set(type, next);
        return next;
    }

    /** Declares an attachment mutated in place: marks the owner dirty and queues the sync. */
    public void markChanged(AttachmentType<?> type) {
        changed(type);
    }

    /**
     * Every attachment id present on the owner: materialized ones first, then
     * still-encoded leftovers.
     */
    public List<ResourceLocation> ids() {
        List<ResourceLocation> out = new ArrayList<>();
        if (values != null) out.addAll(values.keySet());
        if (unread != null) {
            // Keys already materialized are skipped, so no id appears twice.
            for (String key : unread.func_150296_c()) {
                ResourceLocation id = new ResourceLocation(key);
                if (!out.contains(id)) out.add(id);
            }
        }
        return Collections.unmodifiableList(out);
    }

    private Map<ResourceLocation, Object> values() {
        if (values == null) values = new LinkedHashMap<>(4);
        return values;
    }

    /**
     * The value for {@code id}: materialized, or decoded from the leftover NBT
     * and promoted to live storage (consumed exactly once). On a decode failure
     * the leftover entry is dropped and {@code null} is returned.
     */
    @Nullable
    private Object readIn(AttachmentType<?> type, ResourceLocation id) {
        if (values != null) {
            Object v = values.get(id);
            if (v != null) return v;
        }
        if (unread != null) {
            String key = id.toString();
            if (unread.func_74764_b(key)) {
                NBTBase nbt = unread.func_74781_a(key);
                // The entry is removed before decoding, so a failed decode is not retried on the
                // next access.
                unread.func_82580_o(key);
                // An emptied leftover compound is dropped so serializeNBT starts from a fresh tag.
                if (unread.func_82582_d()) unread = null;
                Object v = decode(type, nbt);
                if (v != null) values().put(id, v);
                return v;
            }
        }
        return null;
    }

    @Nullable
    static <T> T decode(AttachmentType<T> type, NBTBase nbt) {
        // Only RuntimeExceptions from the codec are caught; they are logged and treated as an
        // absent value.
        try {
            return type.codec().read(nbt);
        } catch (RuntimeException e) {
            BackportCore.LOGGER.warn("Attachment {}: could not read {}, using the default ({})",
                    type.id(), nbt, e.toString());
            return null;
        }
    }

    @Nullable
    static <T> NBTBase encode(AttachmentType<T> type, Object value) {
        @SuppressWarnings("unchecked") T t = (T) value;
        try {
            return type.codec().write(t);
        } catch (RuntimeException e) {
            BackportCore.LOGGER.warn("Attachment {}: could not write {} ({})",
                    type.id(), value, e.toString());
            return null;
        }
    }

    private void changed(AttachmentType<?> type) {
        dirty(type);
    }

    /** Server side only: marks the owning tile's or chunk's storage dirty and queues a sync for synced types. */
    private void dirty(@Nullable AttachmentType<?> type) {
        World world = Attachments.worldOf(owner);
        // Client worlds and owners without a world never mark storage or queue a sync.
        if (world == null || world.field_72995_K) return;
        // tiles are only marked while in a world with their position loaded
        if (owner instanceof TileEntity) {
            TileEntity te = (TileEntity) owner;
            if (te.func_145830_o() && te.func_145831_w().func_175667_e(te.func_174877_v()))
                te.func_145831_w().func_175646_b(te.func_174877_v(), te);
        } else if (owner instanceof Chunk) {
            ((Chunk) owner).func_76630_e();
        }
        // Types with SyncMode.NONE change only storage, never the network.
        if (type != null && type.syncMode() != SyncMode.NONE) AttachmentSync.queue(this, type);
    }

    // ---- INBTSerializable --------------------------------------------------

    /** A copy of the leftover NBT with every materialized value of a registered type written over it. */
    @Override
    public NBTTagCompound serializeNBT() {
        // Works on a copy so saving leaves the leftovers intact; untouched entries, including
        // those of unregistered types, are saved as they were read.
        NBTTagCompound tag = unread == null ? new NBTTagCompound() : unread.func_74737_b();
        if (values != null) {
            for (Map.Entry<ResourceLocation, Object> e : values.entrySet()) {
                AttachmentType<?> type = Attachments.type(e.getKey());
                // Materialized values of types no longer registered are left out of the output.
                if (type == null) continue;
                NBTBase nbt = encode(type, e.getValue());
                // A value that fails to encode is left out; its leftover was already consumed on
                // read.
                if (nbt != null) tag.func_74782_a(e.getKey().toString(), nbt);
            }
        }
        return tag;
    }

    /**
     * Replaces the contents with {@code nbt}, keeping every entry encoded until
     * first access.
     */
    @Override
    public void deserializeNBT(NBTTagCompound nbt) {
        values = null;
        // The copy keeps later edits to the caller's compound out of this holder; an empty
        // compound leaves no leftovers.
        unread = nbt.func_82582_d() ? null : nbt.func_74737_b();
    }

    /**
     * Copies all attachments of {@code old}: values of registered types are
     * encoded and re-decoded (true copies), skipping those that are not copied
     * on death when {@code death} is set; entries of unregistered types move as
     * raw NBT, but only when {@code death} is not set.
     */
    void copyFrom(AttachmentHolder old, boolean death) {
        for (ResourceLocation id : old.ids()) {
            AttachmentType<?> type = Attachments.type(id);
            if (type == null) {
                // unregistered: carry the stored bytes over verbatim
                if (!death && old.unread != null && old.unread.func_74764_b(id.toString())) {
                    if (unread == null) unread = new NBTTagCompound();
                    // Copied so the two holders never share one tag.
                    unread.func_74782_a(id.toString(), old.unread.func_74781_a(id.toString()).func_74737_b());
                }
                continue;
            }
            if (death && !type.copiesOnDeath()) continue;
            copyOne(old, type);
        }
    }

    private <T> void copyOne(AttachmentHolder old, AttachmentType<T> type) {
        T v = old.getExisting(type);
        if (v == null) return;
        NBTBase nbt = encode(type, v);
        // The codec round trip yields an independent value; if either step fails the target keeps
        // its current value.
        T copy = nbt == null ? null : decode(type, nbt);
        // set marks storage dirty and queues a sync for the new player.
        if (copy != null) set(type, copy);
    }

    // ---- sync interface ----------------------------------------------------

    /** The synced types present on this owner, for full-state packets. */
    List<AttachmentType<?>> syncedTypes() {
        List<AttachmentType<?>> out = new ArrayList<>();
        for (ResourceLocation id : ids()) {
            AttachmentType<?> type = Attachments.type(id);
            // has() decodes leftovers, so types whose data fails to decode are excluded.
            if (type != null && type.syncMode() != SyncMode.NONE && has(type)) out.add(type);
        }
        return out;
    }

    @Nullable
    NBTBase syncTag(AttachmentType<?> type) {
        Object v = readIn(type, Attachments.idOf(type));
        return v == null ? null : encode(type, v);
    }

    /** Client side: replaces the value with the server's, or removes it when {@code nbt} is {@code null}. */
    public <T> void applyFromServer(AttachmentType<T> type, @Nullable NBTBase nbt) {
        ResourceLocation id = Attachments.idOf(type);
        if (nbt == null) {
            // Client-side changes never mark dirty or queue anything, so nothing is echoed back to
            // the server.
            if (values != null) values.remove(id);
            return;
        }
        T v = decode(type, nbt);
        // A failed decode keeps the previous client value.
        if (v != null) values().put(id, v);
    }

    @Override
    public String toString() {
        String what = owner instanceof Entity ? "entity " + ((Entity) owner).func_145782_y()
                : owner == null ? "null" : owner.getClass().getSimpleName();
        return "AttachmentHolder[" + what + "]";
    }

}
