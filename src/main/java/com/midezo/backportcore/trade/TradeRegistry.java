package com.midezo.backportcore.trade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.village.MerchantRecipe;

/**
 * Villager trades, filed by career and level, and wandering trader trades, filed by pool.
 */
public final class TradeRegistry {

    /** One offer, for a villager of one career and one level. */
    public interface VillagerTrade {

        /** Whether the offer can be made at all. */
        default boolean available() {
            return true;
        }

        /**
         * The offer itself, or {@code null}.
         * <p>
         * The villager may be {@code null}.
         */
        @Nullable
        MerchantRecipe offer(@Nullable EntityVillager villager, Random random);
    }

    /** One offer of a wandering trader. */
    public interface TraderTrade {

        /** Whether the offer can be made at all. */
        default boolean available() {
            return true;
        }

        /** The offer itself, or {@code null}. */
        @Nullable
        MerchantRecipe offer(Random random);
    }

    /** The pools a wandering trader's offers are filed in. */
    public enum TraderPool { BUYING, SPECIAL, ORDINARY }

    /** Career key, then one list per level 1 to 5, in filing order. */
    private static final Map<String, List<List<VillagerTrade>>> VILLAGER = new HashMap<>();
    /**
     * Pool lists are created on first use, so a pool nothing was filed in has no entry.
     */
    private static final Map<TraderPool, List<TraderTrade>> TRADER = new EnumMap<>(TraderPool.class);

    private TradeRegistry() {}

    // ---- villagers ----

    /** Files an offer under a career and a level from 1 to 5, at the end of the filing. */
    public static synchronized void addVillagerTrade(String careerKey, int level, VillagerTrade trade) {
        // Rejecting out-of-range levels keeps levels.get(level - 1) in bounds. Reading with a bad
        // level returns empty instead of throwing.
        if (level < 1 || level > 5) throw new IllegalArgumentException("Villager levels are 1 to 5, not " + level);
        List<List<VillagerTrade>> levels = VILLAGER.get(careerKey);
        if (levels == null) {
            // All five lists are made together, so indexes 0 to 4 all exist once a career has any
            // offer.
            levels = new ArrayList<>();
            // One list per level, 1 to 5.
            for (int i = 0; i < 5; i++) levels.add(new ArrayList<>());
            VILLAGER.put(careerKey, levels);
        }
        // Level 1 goes to index 0 and level 5 to index 4.
        levels.get(level - 1).add(trade);
    }

    /**
     * A copy of the offers filed for one career and level, in filing order; empty for an unknown
     * career or a level outside 1 to 5.
     */
    public static synchronized List<VillagerTrade> villagerTrades(String careerKey, int level) {
        List<List<VillagerTrade>> levels = VILLAGER.get(careerKey);
        if (levels == null || level < 1 || level > 5) return Collections.emptyList();
        // Changes to the returned copy never reach the filing.
        return new ArrayList<>(levels.get(level - 1));
    }

    // ---- wandering merchants ----

    public static synchronized void addTraderTrade(TraderPool pool, TraderTrade trade) {
        List<TraderTrade> list = TRADER.get(pool);
        if (list == null) {
            list = new ArrayList<>();
            TRADER.put(pool, list);
        }
        list.add(trade);
    }

    /** A copy of the offers filed in one pool, in filing order. */
    public static synchronized List<TraderTrade> traderTrades(TraderPool pool) {
        List<TraderTrade> list = TRADER.get(pool);
        // An unfiled pool gives an immutable empty list, while a filed one gives a mutable copy,
        // so callers should not add to the result.
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }
}
