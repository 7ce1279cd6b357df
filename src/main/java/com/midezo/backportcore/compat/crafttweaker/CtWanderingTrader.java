package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.trade.TradeRegistry;
import com.midezo.backportcore.tweak.TradeTweaks;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import java.util.Locale;
import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * {@code mods.backport.WanderingTrader.add(pool, output, input, [input2], [maxUses])},
 * {@code .remove(output, [input])} and {@code .removeAll([pool])}. Pools are {@code "ordinary"},
 * {@code "special"} or {@code "buying"}. Removals sweep every pool; {@code removeAll} takes one
 * pool or no argument for all. A removal without an input matches on the output alone.
 * See {@link Ct}.
 */
@ZenClass("mods.backport.WanderingTrader")
@ZenRegister
public final class CtWanderingTrader {

    private static final String SYSTEM = "WanderingTrader";

    private CtWanderingTrader() {
    }

    @ZenMethod
    public static void add(final String pool, final IItemStack output, final IItemStack input,
                           @Optional final IItemStack input2,
                           @Optional(valueLong = 12L) final int maxUses) {
        // An unknown or null pool name resolves to null and is rejected along with missing stacks
        // or a maxUses below 1.
        final TradeRegistry.TraderPool which = pool(pool);
        if (which == null || output == null || input == null || maxUses < 1) {
            Ct.error(SYSTEM, "add needs a pool (\"buying\", \"special\" or \"ordinary\"), an"
                    + " output and an input.");
            return;
        }
        final ItemStack sell = Ct.stack(output);
        final ItemStack buy = Ct.stack(input);
        final ItemStack buy2 = Ct.stack(input2);
        final TradeRegistry.TraderTrade trade = new TradeRegistry.TraderTrade() {
            @Override
            public MerchantRecipe offer(final Random rand) {
                // The trader's offer gets no villager. The rest matches the villager trades: 0
                // uses so far, maxUses as the limit.
                return new MerchantRecipe(buy.func_77946_l(), buy2.func_77946_l(), sell.func_77946_l(), 0, maxUses);
            }
        };
        Ct.late(SYSTEM, "add " + output.toCommandString() + " for " + input.toCommandString()
                        + (input2 == null ? "" : " + " + input2.toCommandString())
                        + " to " + pool,
                () -> TradeTweaks.addTraderTrade(which, trade));
    }

    @ZenMethod
    public static void remove(final IIngredient output, @Optional final IIngredient input) {
        if (output == null) {
            Ct.error(SYSTEM, "remove needs an output.");
            return;
        }
        // The same output-and-either-input match as villager trades.
        final Predicate<MerchantRecipe> filter = CtVillagerTrades.trades(output, input);
        Ct.late(SYSTEM, "remove " + output.toCommandString()
                        + (input == null ? "" : " for " + input.toCommandString()),
                () -> TradeTweaks.removeTraderTrades(null, filter));
    }

    @ZenMethod
    public static void removeAll(@Optional final String pool) {
        // An omitted or empty pool means every pool. A non-empty name that matches no pool is an
        // error, not a fallback to all.
        final boolean every = pool == null || pool.isEmpty();
        final TradeRegistry.TraderPool which = every ? null : pool(pool);
        if (!every && which == null) {
            Ct.error(SYSTEM, "removeAll takes \"buying\", \"special\", \"ordinary\" or nothing"
                    + " (every pool).");
            return;
        }
        Ct.late(SYSTEM, "remove all" + (every ? "" : " from " + pool),
                () -> TradeTweaks.removeAllTraderTrades(which));
    }

    @Nullable
    private static TradeRegistry.TraderPool pool(@Nullable final String name) {
        if (name == null) {
            return null;
        }
        // Case doesn't matter: "Buying" finds the same pool as "BUYING".
        for (final TradeRegistry.TraderPool pool : TradeRegistry.TraderPool.values()) {
            // ROOT, so a Turkish default locale ("ı") stays out of it.
            if (pool.name().equals(name.toUpperCase(Locale.ROOT))) {
                return pool;
            }
        }
        return null;
    }
}
