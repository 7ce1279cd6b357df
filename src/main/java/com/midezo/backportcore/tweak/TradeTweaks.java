package com.midezo.backportcore.tweak;

import com.midezo.backportcore.trade.TradeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.village.MerchantRecipe;

/**
 * Additions to and removals from the villager and wandering trader trade pools.
 *
 * <p>Changes are recorded in the order they are asked for. A removal applies to a pool's own
 * trades and to trades added before it; trades added after it are untouched.
 */
public final class TradeTweaks {

    /** What an operation does. */
    private enum Kind { ADD, REMOVE, REMOVE_ALL }

    /**
     * One recorded change. Its position in the list decides which additions a removal reaches.
     */
    private static final class Op {
        final Kind kind;
        /** Who the operation is about, or {@code null} for anyone. */
        @Nullable final String scope;
        /** The level, or {@code 0} for any. */
        final int level;
        @Nullable final Object trade;
        /** What a removal refuses; {@code null} for additions and full removals. */
        @Nullable final Predicate<MerchantRecipe> filter;

        Op(Kind kind, @Nullable String scope, int level, @Nullable Object trade,
                @Nullable Predicate<MerchantRecipe> filter) {
            this.kind = kind;
            this.scope = scope;
            this.level = level;
            this.trade = trade;
            this.filter = filter;
        }

        /**
         * On the operation's side a null scope or level 0 matches anything. Scopes are compared
         * exactly, case included.
         */
        boolean covers(String scope, int level) {
            return (this.scope == null || this.scope.equals(scope))
                && (this.level == 0 || this.level == level);
        }
    }

    private static final List<Op> VILLAGER = new ArrayList<>();
    private static final List<Op> TRADER = new ArrayList<>();

    private TradeTweaks() {}

    // ---- villagers ----

    public static synchronized void addVillagerTrade(String careerKey, int level, TradeRegistry.VillagerTrade trade) {
        VILLAGER.add(new Op(Kind.ADD, careerKey, level, trade, null));
    }

    /**
     * Removes the trades of a career and level whose offers match the filter.
     *
     * @param careerKey {@code "modid:path"}, or {@code null} for every career.
     * @param level  1 to 5, or 0 for every level.
     */
    public static synchronized void removeVillagerTrades(@Nullable String careerKey, int level, Predicate<MerchantRecipe> filter) {
        VILLAGER.add(new Op(Kind.REMOVE, careerKey, level, null, filter));
    }

    /** Removes every trade of a career and level that is there so far. */
    public static synchronized void removeAllVillagerTrades(@Nullable String careerKey, int level) {
        VILLAGER.add(new Op(Kind.REMOVE_ALL, careerKey, level, null, null));
    }

    public static synchronized boolean changesVillagers() {
        return !VILLAGER.isEmpty();
    }

    /**
     * The pool for a career and level: its own trades and the added ones, each filtered by the
     * removals recorded after it.
     */
    public static synchronized List<TradeRegistry.VillagerTrade> villagerPool(String careerKey, int level, List<TradeRegistry.VillagerTrade> own) {
        // With no operations the caller's own list comes back as the same instance; otherwise a
        // new list is built.
        if (VILLAGER.isEmpty()) return own;
        List<TradeRegistry.VillagerTrade> out = new ArrayList<>();
        // An index of -1 lets every recorded removal reach the own trades. A null result means a
        // full removal covers them, and none are kept.
        List<Predicate<MerchantRecipe>> filters = filters(VILLAGER, -1, careerKey, level);
        if (filters != null) {
            for (TradeRegistry.VillagerTrade trade : own) out.add(filtered(trade, filters));
        }
        // Additions follow the own trades in record order, each filtered only by removals recorded
        // after it. For ADD a, REMOVE f, ADD b, trade a is filtered by f and b is not.
        for (int i = 0; i < VILLAGER.size(); i++) {
            Op op = VILLAGER.get(i);
            if (op.kind != Kind.ADD || !op.covers(careerKey, level)) continue;
            List<Predicate<MerchantRecipe>> later = filters(VILLAGER, i, careerKey, level);
            // Only addVillagerTrade records ADD in VILLAGER, so the cast always holds.
            if (later != null) out.add(filtered((TradeRegistry.VillagerTrade) op.trade, later));
        }
        return out;
    }

    // ---- wandering merchants ----

    public static synchronized void addTraderTrade(TradeRegistry.TraderPool pool, TradeRegistry.TraderTrade trade) {
        // Trader operations use the pool name as scope and level 0, so covers matches on the pool
        // alone.
        TRADER.add(new Op(Kind.ADD, pool.name(), 0, trade, null));
    }

    public static synchronized void removeTraderTrades(@Nullable TradeRegistry.TraderPool pool, Predicate<MerchantRecipe> filter) {
        TRADER.add(new Op(Kind.REMOVE, pool == null ? null : pool.name(), 0, null, filter));
    }

    public static synchronized void removeAllTraderTrades(@Nullable TradeRegistry.TraderPool pool) {
        TRADER.add(new Op(Kind.REMOVE_ALL, pool == null ? null : pool.name(), 0, null, null));
    }

    public static synchronized List<TradeRegistry.TraderTrade> traderPool(TradeRegistry.TraderPool pool, List<TradeRegistry.TraderTrade> own) {
        if (TRADER.isEmpty()) return own;
        List<TradeRegistry.TraderTrade> out = new ArrayList<>();
        List<Predicate<MerchantRecipe>> filters = filters(TRADER, -1, pool.name(), 0);
        if (filters != null) {
            for (TradeRegistry.TraderTrade trade : own) out.add(filtered(trade, filters));
        }
        for (int i = 0; i < TRADER.size(); i++) {
            Op op = TRADER.get(i);
            if (op.kind != Kind.ADD || !op.covers(pool.name(), 0)) continue;
            List<Predicate<MerchantRecipe>> later = filters(TRADER, i, pool.name(), 0);
            if (later != null) out.add(filtered((TradeRegistry.TraderTrade) op.trade, later));
        }
        return out;
    }

    // ---- internals ----

    /**
     * The filters of the removals recorded after the given index that cover the scope, or
     * {@code null} if one of them removes everything.
     */
    @Nullable
    private static List<Predicate<MerchantRecipe>> filters(List<Op> ops, int after, String scope, int level) {
        List<Predicate<MerchantRecipe>> out = new ArrayList<>();
        // A full removal anywhere after the index returns null, even when filters were already
        // collected.
        for (int i = after + 1; i < ops.size(); i++) {
            Op op = ops.get(i);
            if (op.kind == Kind.ADD || !op.covers(scope, level)) continue;
            if (op.kind == Kind.REMOVE_ALL) return null;
            out.add(op.filter);
        }
        return out;
    }

    private static boolean refused(@Nullable MerchantRecipe recipe, List<Predicate<MerchantRecipe>> filters) {
        // A null offer stays null, so filters never receive null.
        if (recipe == null) return false;
        for (Predicate<MerchantRecipe> filter : filters) {
            // A single matching filter is enough. The offer becomes null while the trade stays in
            // the pool, and available() still reports the wrapped trade's value.
            if (filter.test(recipe)) return true;
        }
        return false;
    }

    private static TradeRegistry.VillagerTrade filtered(TradeRegistry.VillagerTrade trade, List<Predicate<MerchantRecipe>> filters) {
        // Without filters the trade is returned unwrapped.
        if (filters.isEmpty()) return trade;
        return new TradeRegistry.VillagerTrade() {
            @Override
            public boolean available() {
                return trade.available();
            }

            @Nullable
            @Override
            public MerchantRecipe offer(@Nullable EntityVillager villager, Random random) {
                MerchantRecipe recipe = trade.offer(villager, random);
                return refused(recipe, filters) ? null : recipe;
            }
        };
    }

    private static TradeRegistry.TraderTrade filtered(TradeRegistry.TraderTrade trade, List<Predicate<MerchantRecipe>> filters) {
        // Without filters the trade is returned unwrapped.
        if (filters.isEmpty()) return trade;
        return new TradeRegistry.TraderTrade() {
            @Override
            public boolean available() {
                return trade.available();
            }

            @Nullable
            @Override
            public MerchantRecipe offer(Random random) {
                MerchantRecipe recipe = trade.offer(random);
                return refused(recipe, filters) ? null : recipe;
            }
        };
    }
}
