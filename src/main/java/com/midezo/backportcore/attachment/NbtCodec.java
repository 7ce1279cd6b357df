/*
 * Encodes single values to NBT tags and decodes them back. The factory `of` pairs a write function
 * with a read function. `list`, `enumOf` and `serializable` build codecs from other codecs, enum
 * types or self-serializing objects. The constants cover common value types. No state is shared.
 * Each `read` casts the tag it is given, so a tag of the wrong kind throws `ClassCastException`
 * rather than returning a default.
 */
package com.midezo.backportcore.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.INBTSerializable;

/** Converts one stored value to and from an owned, detached NBT value. */
public interface NbtCodec<T> {
    @Nullable
    NBTBase write(T value);

    T read(NBTBase tag);

    static <T> NbtCodec<T> of(Function<T, NBTBase> write, Function<NBTBase, T> read) {
        return new NbtCodec<T>() {
            @Nullable
            @Override
            public NBTBase write(T value) {
                return write.apply(value);
            }

            @Override
            public T read(NBTBase tag) {
                return read.apply(tag);
            }
        };
    }

    static <T> NbtCodec<List<T>> list(NbtCodec<T> element) {
        return new NbtCodec<List<T>>() {
            @Override
            public NBTBase write(List<T> value) {
                NBTTagList list = new NBTTagList();
                for (T item : value) {
                    // Null items, and items whose element codec returns null, are dropped. So [a,
                    // null, b] writes two tags and reads back as a two-element list, with b's
                    // index shifted from 2 to 1.
                    NBTBase tag = item == null ? null : element.write(item);
                    if (tag != null) {
                        list.func_74742_a(tag);
                    }
                }
                return list;
            }

            @Override
            public List<T> read(NBTBase tag) {
                // A tag that is not an `NBTTagList` fails on this cast.
                NBTTagList list = (NBTTagList) tag;
                List<T> result = new ArrayList<>(list.func_74745_c());
                for (int i = 0; i < list.func_74745_c(); i++) {
                    result.add(element.read(list.func_179238_g(i)));
                }
                return result;
            }
        };
    }

    static <E extends Enum<E>> NbtCodec<E> enumOf(Class<E> type) {
        return of(
            value -> new NBTTagString(value.name()),
            nbt -> Enum.valueOf(type, ((NBTTagString) nbt).func_150285_a_())
        );
    }

    static <S extends INBTSerializable<N>, N extends NBTBase> NbtCodec<S> serializable(Supplier<S> factory) {
        return new NbtCodec<S>() {
            @Override
            public NBTBase write(S value) {
                return value.serializeNBT();
            }

            // The value serializes itself. Reading asks the factory for a new instance on every
            // call and fills it in place. The cast to N is unchecked, so a tag of the wrong kind
            // is only caught where the instance uses it.
            @SuppressWarnings("unchecked")
            @Override
            public S read(NBTBase tag) {
                S value = factory.get();
                value.deserializeNBT((N) tag);
                return value;
            }
        };
    }

    /**
     * Reads go through `NBTPrimitive` rather than `NBTTagInt`, so any numeric tag is accepted on
     * read. The same holds for LONG, FLOAT, DOUBLE, BOOLEAN and BLOCK_POS.
     */
    NbtCodec<Integer> INT = of(
        value -> new NBTTagInt(value),
        nbt -> ((NBTPrimitive) nbt).func_150287_d()
    );
    NbtCodec<Long> LONG = of(
        value -> new NBTTagLong(value),
        nbt -> ((NBTPrimitive) nbt).func_150291_c()
    );
    NbtCodec<Float> FLOAT = of(
        value -> new NBTTagFloat(value),
        nbt -> ((NBTPrimitive) nbt).func_150288_h()
    );
    NbtCodec<Double> DOUBLE = of(
        value -> new NBTTagDouble(value),
        nbt -> ((NBTPrimitive) nbt).func_150286_g()
    );
    /**
     * Writes a byte of 1 or 0. Read treats any non-zero result as true, so a stored 5 reads as
     * true.
     */
    NbtCodec<Boolean> BOOLEAN = of(
        value -> new NBTTagByte((byte) (value ? 1 : 0)),
        nbt -> ((NBTPrimitive) nbt).func_150290_f() != 0
    );
    NbtCodec<String> STRING = of(
        value -> new NBTTagString(value),
        nbt -> ((NBTTagString) nbt).func_150285_a_()
    );
    NbtCodec<NBTTagCompound> COMPOUND = of(
        NBTTagCompound::func_74737_b,
        nbt -> ((NBTTagCompound) nbt).func_74737_b()
    );
    /**
     * The position is packed into a single long tag and unpacked from that long on read.
     */
    NbtCodec<BlockPos> BLOCK_POS = of(
        value -> new NBTTagLong(value.func_177986_g()),
        nbt -> BlockPos.func_177969_a(((NBTPrimitive) nbt).func_150291_c())
    );
    /**
     * Stored as a compound tag, so read requires an `NBTTagCompound`.
     */
    NbtCodec<UUID> UUID = of(NBTUtil::func_186862_a, nbt -> NBTUtil.func_186860_b((NBTTagCompound) nbt));
    NbtCodec<ResourceLocation> RESOURCE_LOCATION = of(
        value -> new NBTTagString(value.toString()),
        nbt -> new ResourceLocation(((NBTTagString) nbt).func_150285_a_())
    );
    /**
     * Writes the stack into a new empty compound. Read builds a new `ItemStack` from that
     * compound.
     */
    NbtCodec<ItemStack> ITEM_STACK = of(
        value -> value.func_77955_b(new NBTTagCompound()),
        nbt -> new ItemStack((NBTTagCompound) nbt)
    );
}
