package com.midezo.backportcore.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * The registered description of one attachment: its default, codec,
 * copy-on-death flag and sync mode.
 *
 * <p>Register with {@link Attachments#register}; hold the returned type in a
 * static final field.</p>
 *
 * @param <T> the attached value type
 */
public final class AttachmentType<T> {

    /**
     * Fixed at construction. Only id changes afterwards, and only once.
     */
    private final Supplier<T> defaultValue;
    private final NbtCodec<T> codec;
    private final boolean copyOnDeath;
    private final SyncMode sync;

    /** Registry name; assigned by {@link Attachments#register}, null until then. */
    private ResourceLocation id;

    /**
     * The fields are copied from the builder, so later builder calls do not alter a type already
     * built.
     */
    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.codec = b.codec;
        this.copyOnDeath = b.copyOnDeath;
        this.sync = b.sync;
    }

    /**
     * General factory: any default supplier and codec, for types the ready-made
     * {@code of*} factories below do not cover.
     *
     * @param defaultValue supplies the default value
     * @param codec        the NBT codec for persistence
     */
    public static <T> Builder<T> builder(Supplier<T> defaultValue, NbtCodec<T> codec) {
        return new Builder<>(defaultValue, codec);
    }

    // ---- ready-made factories ----

    /** Int attachment defaulting to {@code defaultValue}. */
    public static Builder<Integer> ofInt(int defaultValue) {
        return builder(() -> defaultValue, NbtCodec.INT);
    }

    /** Long attachment defaulting to {@code defaultValue}. */
    public static Builder<Long> ofLong(long defaultValue) {
        return builder(() -> defaultValue, NbtCodec.LONG);
    }

    /** Float attachment defaulting to {@code defaultValue}. */
    public static Builder<Float> ofFloat(float defaultValue) {
        return builder(() -> defaultValue, NbtCodec.FLOAT);
    }

    /** Double attachment defaulting to {@code defaultValue}. */
    public static Builder<Double> ofDouble(double defaultValue) {
        return builder(() -> defaultValue, NbtCodec.DOUBLE);
    }

    /** Boolean attachment defaulting to {@code defaultValue}. */
    public static Builder<Boolean> ofBoolean(boolean defaultValue) {
        return builder(() -> defaultValue, NbtCodec.BOOLEAN);
    }

    /** String attachment defaulting to {@code defaultValue}. */
    public static Builder<String> ofString(String defaultValue) {
        return builder(() -> defaultValue, NbtCodec.STRING);
    }

    /** Free-form compound bag (defaults to a fresh empty compound). */
    public static Builder<NBTTagCompound> ofNbt() {
        // The supplier returns a new compound on each call, so holders never share one mutable
        // default. The same holds for ofList.
        return builder(NBTTagCompound::new, NbtCodec.COMPOUND);
    }

    /** List of {@code element}-typed entries (defaults to a fresh empty list). */
    public static <E> Builder<List<E>> ofList(NbtCodec<E> element) {
        return builder(ArrayList::new, NbtCodec.list(element));
    }

    /** INBTSerializable value described with its own factory. */
    public static <S extends INBTSerializable<N>, N extends NBTBase> Builder<S> ofSerializable(
            Supplier<S> factory) {
        // The factory serves both as the default and inside the codec.
        return builder(factory, NbtCodec.serializable(factory));
    }

    /** Fluent builder. */
    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private final NbtCodec<T> codec;
        private boolean copyOnDeath;
        private SyncMode sync = SyncMode.NONE;

        private Builder(Supplier<T> defaultValue, NbtCodec<T> codec) {
            // Fails when the builder is created rather than later, on first use.
            if (defaultValue == null || codec == null) {
                throw new IllegalArgumentException("an attachment needs a default and a codec");
            }
            this.defaultValue = defaultValue;
            this.codec = codec;
        }

        /** Carry this value across player death. */
        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        /** Sets the client-sync mode (default {@link SyncMode#NONE}). */
        public Builder<T> sync(SyncMode mode) {
            // A null mode falls back to NONE.
            this.sync = mode == null ? SyncMode.NONE : mode;
            return this;
        }

        /** Builds the (not yet id-bound) type; registration binds the id. */
        public AttachmentType<T> build() {
            // Each call returns a separate type, and each can be registered once.
            return new AttachmentType<>(this);
        }
    }

    /** Registry name, or null before registration. */
    @Nullable
    public ResourceLocation id() {
        return id;
    }

    void setId(ResourceLocation id) {
        // A type instance binds to one id only. Registering it again throws, even under a
        // different id.
        if (this.id != null) {
            throw new IllegalStateException("attachment type already registered as " + this.id);
        }
        this.id = id;
    }

    // ---- metadata ----

    /** A default value from the default supplier. */
    public T createDefault() {
        return defaultValue.get();
    }

    /** The NBT codec for this type's values. */
    public NbtCodec<T> codec() {
        return codec;
    }

    /** Whether this type asked to survive death. */
    public boolean copiesOnDeath() {
        return copyOnDeath;
    }

    /** The configured client-sync mode. */
    public SyncMode syncMode() {
        return sync;
    }

    // ---- convenience operations ----

    /** Reads the holder's value. */
    public T get(ICapabilityProvider holder) {
        // get, set, update and markChanged throw IllegalArgumentException when the provider is not
        // a holder. getExisting, has and remove return null or false instead.
        return Attachments.require(holder).get(this);
    }

    /** The holder's existing value, or null when it has none or is no holder. */
    @Nullable
    public T getExisting(ICapabilityProvider holder) {
        AttachmentHolder h = Attachments.holder(holder);
        return h == null ? null : h.getExisting(this);
    }

    /** Sets the holder's value, returning the old one. */
    @Nullable
    public T set(ICapabilityProvider holder, T value) {
        return Attachments.require(holder).set(this, value);
    }

    /** Whether the holder has a value of this type. */
    public boolean has(ICapabilityProvider holder) {
        AttachmentHolder h = Attachments.holder(holder);
        return h != null && h.has(this);
    }

    /** Removes and returns the value (null when the provider is no holder). */
    @Nullable
    public T remove(ICapabilityProvider holder) {
        AttachmentHolder h = Attachments.holder(holder);
        return h == null ? null : h.remove(this);
    }

    /** Read-modify-write; see {@link AttachmentHolder#update}. */
    public T update(ICapabilityProvider holder, UnaryOperator<T> fn) {
        return Attachments.require(holder).update(this, fn);
    }

    /** Marks the holder's value as changed. */
    public void markChanged(ICapabilityProvider holder) {
        Attachments.require(holder).markChanged(this);
    }

    @Override
    public String toString() {
        // Prints "AttachmentType[null]" before registration.
        return "AttachmentType[" + id + "]";
    }
}
