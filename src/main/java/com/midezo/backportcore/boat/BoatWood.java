package com.midezo.backportcore.boat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.entity.item.EntityBoat;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * A boat wood type: what it's called, what planks it's made of, where its textures live and which
 * items place its boat and chest boat. A wood marked {@code raft} seats its rider lower.
 *
 * <p>Obtain one with {@link #get(String)} (unknown ids fall back to oak). Further woods are added
 * via {@link #register}.
 */
public final class BoatWood {

    /** Every registered wood by id, in registration order. */
    private static final Map<String, BoatWood> BY_ID = new LinkedHashMap<String, BoatWood>();

    static {
        // Ids are "minecraft:" + the vanilla Type name.
        for (EntityBoat.Type type : EntityBoat.Type.values()) {
            // Both the id and the texture derive from n; for example "spruce" gives
            // "minecraft:spruce" and "textures/entity/boat/boat_spruce.png".
            String n = type.func_184980_a();
            // Vanilla woods are never rafts, and their supplier builds a fresh planks stack on
            // every call.
            BoatWood wood = new BoatWood("minecraft:" + n, type, n,
                    () -> new ItemStack(Blocks.field_150344_f, 1, type.func_184982_b()), false);
            // Only the boat texture is preset; chestBoatTexture stays null until setTextures
            // supplies one.
            wood.boatTexture = new ResourceLocation("textures/entity/boat/boat_" + n.replace("_", "") + ".png");
            BY_ID.put(wood.id, wood);
        }
    }

    public final String id;
    /** The stock boat type; null for a registered, non-vanilla wood. */
    @Nullable public final EntityBoat.Type vanilla;
    public final String name;
    public final boolean raft;

    private final Supplier<ItemStack> planks;
    @Nullable private ResourceLocation boatTexture;
    @Nullable private ResourceLocation chestBoatTexture;
    @Nullable private Item boatItem;
    @Nullable private Item chestBoatItem;

    private BoatWood(String id, @Nullable EntityBoat.Type vanilla, String name, Supplier<ItemStack> planks, boolean raft) {
        this.id = id;
        this.vanilla = vanilla;
        this.name = name;
        this.planks = planks;
        this.raft = raft;
    }

    /**
     * Adds a wood, or returns the one already registered under {@code id} unchanged.
     */
    public static synchronized BoatWood register(ResourceLocation id, Supplier<ItemStack> planks, boolean raft) {
        // The key is the full "namespace:path" string. A repeat call keeps the first planks and
        // raft values and ignores the new ones.
        BoatWood wood = BY_ID.get(id.toString());
        if (wood == null) {
            // The name is taken from the id, so a bare name lookup in find can reach this wood.
            wood = new BoatWood(id.toString(), null, id.func_110623_a(), planks, raft);
            BY_ID.put(wood.id, wood);
        }
        return wood;
    }

    /** The wood for a NBT id / registry name, falling back to oak so callers never branch on null. */
    public static BoatWood get(String id) {
        BoatWood wood = find(id);
        // This relies on the static block having registered "minecraft:oak"; without that entry it
        // returns null.
        return wood != null ? wood : BY_ID.get("minecraft:oak");
    }

    /**
     * As {@link #get}, but {@code null} when no wood matches. A bare, namespace-less id also
     * resolves by name among the non-vanilla woods when that name is unique.
     */
    @Nullable
    public static synchronized BoatWood find(String id) {
        BoatWood wood = BY_ID.get(id);
        // Only colon-free, non-empty ids get the name search; a missed "a:b" id returns null at
        // once.
        if (wood == null && !id.isEmpty() && id.indexOf(':') < 0) {
            // Two woods sharing a name is ambiguous, so that resolves to nothing rather than a guess.
            for (BoatWood candidate : BY_ID.values())
                if (candidate.vanilla == null && candidate.name.equals(id)) {
                    // A second match means ambiguity; for example "a:teak" and "b:teak" make
                    // find("teak") return null. Vanilla woods are skipped and resolve only by full
                    // id.
                    if (wood != null) return null;
                    wood = candidate;
                }
        }
        return wood;
    }

    /** The wood a vanilla type maps to. */
    public static BoatWood of(EntityBoat.Type type) {
        // This has no fallback, but every Type was registered under exactly this id by the static
        // block.
        return BY_ID.get("minecraft:" + type.func_184980_a());
    }

    /** Snapshot of every registered wood, vanilla's first. */
    public static synchronized List<BoatWood> all() {
        // The copy is made under the lock, so callers can iterate while another thread registers.
        return Collections.unmodifiableList(new ArrayList<BoatWood>(BY_ID.values()));
    }

    public BoatWood setTextures(@Nullable ResourceLocation boat, @Nullable ResourceLocation chestBoat) {
        // Null arguments keep the current texture, so a texture can never be reset to null here.
        if (boat != null) this.boatTexture = boat;
        if (chestBoat != null) this.chestBoatTexture = chestBoat;
        return this;
    }

    public BoatWood setBoatItem(Item item) { this.boatItem = item; return this; }

    public BoatWood setChestBoatItem(Item item) { this.chestBoatItem = item; return this; }

    /** Null only for a non-vanilla wood that has no boat item set. */
    @Nullable
    public Item boatItem() {
        // An explicitly set item wins, even for vanilla woods.
        return boatItem == null && vanilla != null ? vanillaBoat(vanilla) : boatItem;
    }

    @Nullable
    public Item chestBoatItem() { return chestBoatItem; }

    @Nullable
    public ResourceLocation boatTexture() { return boatTexture; }

    @Nullable
    public ResourceLocation chestBoatTexture() { return chestBoatTexture; }

    /** This wood's planks; empty when the supplier gives none. */
    public ItemStack planks() {
        ItemStack stack = planks.get();
        // A null result from the supplier becomes the empty stack, so callers never see null.
        return stack == null ? net.minecraft.item.ItemStack.field_190927_a : stack;
    }

    @Override
    public String toString() {
        return id;
    }

    static Item vanillaBoat(EntityBoat.Type type) {
        switch (type) {
            case SPRUCE: return Items.field_185150_aH;
            case BIRCH: return Items.field_185151_aI;
            case JUNGLE: return Items.field_185152_aJ;
            case ACACIA: return Items.field_185153_aK;
            case DARK_OAK: return Items.field_185154_aL;
            // The default covers oak and any type not listed above.
            default: return Items.field_151124_az; // OAK
        }
    }
}
