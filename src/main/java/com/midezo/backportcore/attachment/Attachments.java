package com.midezo.backportcore.attachment;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

/**
 * Entry point of the attachment system: the type registry and access to each
 * holder through the capability machinery.
 *
 * <p>Usage:</p>
 * <pre>
 *   public static final AttachmentType&lt;Long&gt; MY_TOKEN =
 *       Attachments.register("mymod:my_token", AttachmentType.ofLong(0L));
 *
 *   long token = MY_TOKEN.get(te);
 *   MY_TOKEN.set(player, 42L);
 * </pre>
 */
public final class Attachments {

    /** The injected capability object every holder carries. */
    @CapabilityInject(AttachmentHolder.class)
    public static Capability<AttachmentHolder> CAPABILITY = null;

    /** Capability attach key for entities/tiles/worlds/chunks. */
    public static final ResourceLocation KEY = new ResourceLocation("backportcore", "attachments");

    /**
     * Insertion order is kept, and types() exposes it as registration order.
     */
    private static final Map<ResourceLocation, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private Attachments() {
    }

    /**
     * Registers an attachment type under an explicit id; registering the same
     * id twice is an error.
     *
     * @param id   namespaced id
     * @param type the type from {@link AttachmentType.Builder#build()}
     * @return {@code type} (fluent)
     */
    public static synchronized <T> AttachmentType<T> register(ResourceLocation id, AttachmentType<T> type) {
        if (id == null || type == null) {
            throw new IllegalArgumentException("attachment id and type must not be null");
        }
        // Both checks run before anything is stored. If either throws, TYPES is left unchanged.
        // setId throws for a type already bound elsewhere, before the put.
        if (TYPES.containsKey(id)) {
            throw new IllegalStateException("attachment " + id + " is already registered");
        }
        type.setId(id);
        TYPES.put(id, type);
        return type;
    }

    /**
     * Builds and registers the type under an explicit id.
     *
     * @see #register(ResourceLocation, AttachmentType)
     */
    public static <T> AttachmentType<T> register(ResourceLocation id, AttachmentType.Builder<T> builder) {
        return register(id, builder.build());
    }

    /** Convenience: registers under {@code new ResourceLocation("namespace:path")}. */
    public static <T> AttachmentType<T> register(String id, AttachmentType.Builder<T> builder) {
        // An id without a colon falls into the "minecraft" namespace.
        return register(new ResourceLocation(id), builder.build());
    }

    /** Resolves a registered type by id, or null. */
    @Nullable
    public static AttachmentType<?> type(ResourceLocation id) {
        return TYPES.get(id);
    }

    /** All registered types, in registration order. */
    public static Collection<AttachmentType<?>> types() {
        // A read-only view, not a copy, so it reflects later registrations.
        return Collections.unmodifiableCollection(TYPES.values());
    }

    static ResourceLocation idOf(AttachmentType<?> type) {
        ResourceLocation id = type.id();
        if (id == null) {
            throw new IllegalStateException("attachment type used before Attachments.register");
        }
        return id;
    }

    // ---- caps access ----

    /** The holder of {@code provider}, or null when it carries no attachments. */
    @Nullable
    public static AttachmentHolder holder(@Nullable ICapabilityProvider provider) {
        // CAPABILITY stays null until Forge injects it. Until then every provider reads as having
        // no holder.
        if (provider == null || CAPABILITY == null) {
            return null;
        }
        // The side is null, not a facing. Providers without the capability return null here.
        return provider.getCapability(CAPABILITY, null);
    }

    static AttachmentHolder require(ICapabilityProvider provider) {
        AttachmentHolder h = holder(provider);
        if (h == null) {
            throw new IllegalArgumentException("not an attachment holder: " + provider);
        }
        return h;
    }

    // ---- free-function conveniences (operate on any ICapabilityProvider) ----

    /** {@link AttachmentType#get} */
    public static <T> T get(ICapabilityProvider holder, AttachmentType<T> type) {
        return type.get(holder);
    }

    /** {@link AttachmentType#set} */
    @Nullable
    public static <T> T set(ICapabilityProvider holder, AttachmentType<T> type, T value) {
        return type.set(holder, value);
    }

    /** {@link AttachmentType#has} */
    public static boolean has(ICapabilityProvider holder, AttachmentType<?> type) {
        return type.has(holder);
    }

    /** {@link AttachmentType#remove} */
    @Nullable
    public static <T> T remove(ICapabilityProvider holder, AttachmentType<T> type) {
        return type.remove(holder);
    }

    /** {@link AttachmentType#update} */
    public static <T> T update(ICapabilityProvider holder, AttachmentType<T> type, UnaryOperator<T> fn) {
        return type.update(holder, fn);
    }

    /** The world behind an owner object, when it has one. */
    @Nullable
    static World worldOf(Object owner) {
        // Any other owner class, including a null owner, has no world. packet() then yields null,
        // so nothing is sent for it.
        if (owner instanceof Entity) {
            return ((Entity) owner).field_70170_p; // world
        }
        if (owner instanceof TileEntity) {
            return ((TileEntity) owner).func_145831_w();  // getWorld()
        }
        if (owner instanceof Chunk) {
            return ((Chunk) owner).func_177412_p();         // getWorld()
        }
        if (owner instanceof World) {
            return (World) owner;
        }
        return null;
    }

    /** Registers the capability, the sync channel and the event handler. */
    public static void init() {
        CapabilityManager.INSTANCE.register(AttachmentHolder.class, new Capability.IStorage<AttachmentHolder>() {
            @Override
            public NBTBase writeNBT(Capability<AttachmentHolder> capability, AttachmentHolder instance, EnumFacing side) {
                return instance.serializeNBT();
            }

            @Override
            public void readNBT(Capability<AttachmentHolder> capability, AttachmentHolder instance,
                    EnumFacing side, NBTBase nbt) {
                // A tag that is not a compound is ignored, and the holder keeps its current
                // contents.
                if (nbt instanceof NBTTagCompound) {
                    instance.deserializeNBT((NBTTagCompound) nbt);
                }
            }
        }, () -> new AttachmentHolder(null));
        // The capability is registered first, then the channel, then the event handler.
        AttachmentSync.init();
        MinecraftForge.EVENT_BUS.register(new AttachmentEvents());
    }
}
