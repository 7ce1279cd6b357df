package com.midezo.backportcore.compat.crafttweaker;

import com.midezo.backportcore.trade.TradeRegistry;
import com.midezo.backportcore.tweak.TradeTweaks;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * {@code mods.backport.VillagerTrades.add(career, level, output, input, [input2], [maxUses])},
 * {@code .remove(career, level, output, [input])} and {@code .removeAll(career, [level])}.
 * Levels run 1 to 5, 0 on removals only; the career {@code "*"} on a removal means every career,
 * and the level 0 means every level. A removal without an input matches on the output alone.
 * See {@link Ct}.
 */
@ZenClass("mods.backport.VillagerTrades")
@ZenRegister
public final class CtVillagerTrades {

    private static final String SYSTEM = "VillagerTrades";

    private CtVillagerTrades() {
    }

    @ZenMethod
    public static void add(final String career, final int level, final IItemStack output,
                           final IItemStack input, @Optional final IItemStack input2,
                           @Optional(valueLong = 12L) final int maxUses) {
        // Adding needs a full career with a "/" (as in "minecraft:farmer/farmer"), a level from 1
        // to 5 and at least one use. Omitting maxUses gives 12.
        if (career == null || !career.contains("/") || level < 1 || level > 5
                || output == null || input == null || maxUses < 1) {
            Ct.error(SYSTEM, "add needs a career (\"minecraft:farmer/farmer\"), a level from 1"
                    + " to 5, an output and an input.");
            return;
        }
        // The stacks are converted once, when the script calls add, not each time a villager is
        // offered the trade.
        final ItemStack sell = Ct.stack(output);
        final ItemStack buy = Ct.stack(input);
        final ItemStack buy2 = Ct.stack(input2);
        final TradeRegistry.VillagerTrade trade = new TradeRegistry.VillagerTrade() {
            @Override
            public MerchantRecipe offer(final @Nullable EntityVillager villager, final Random rand) {
                // Each offer builds a new MerchantRecipe from the stored stacks, with 0 uses so
                // far and maxUses as its limit.
                return new MerchantRecipe(buy.func_77946_l(), buy2.func_77946_l(), sell.func_77946_l(), 0, maxUses);
            }
        };
        // The registry change runs in the lambda passed to Ct.late. Checks and the message text
        // are done here at script time.
        Ct.late(SYSTEM, "add " + output.toCommandString() + " for " + input.toCommandString()
                        + (input2 == null ? "" : " + " + input2.toCommandString())
                        + " to " + career + " level " + level,
                () -> TradeTweaks.addVillagerTrade(career, level, trade));
    }

    @ZenMethod
    public static void remove(final String career, final int level, final IIngredient output,
                              @Optional final IIngredient input) {
        // Unlike add, level 0 is allowed here and means every level. The career may also be "*" or
        // empty.
        if (career == null || level < 0 || level > 5 || output == null) {
            Ct.error(SYSTEM, "remove needs a career (or \"*\"), a level from 0 (every level) to"
                    + " 5 and an output.");
            return;
        }
        // The scope is worked out here, so the lambda passes null for "every career".
        final String scope = scope(career);
        final Predicate<MerchantRecipe> filter = trades(output, input);
        Ct.late(SYSTEM, "remove " + output.toCommandString()
                        + (input == null ? "" : " for " + input.toCommandString())
                        + " from " + career + (level == 0 ? "" : " level " + level),
                () -> TradeTweaks.removeVillagerTrades(scope, level, filter));
    }

    @ZenMethod
    public static void removeAll(final String career, @Optional final int level) {
        // An omitted level comes in as 0 and removes from every level.
        if (career == null || level < 0 || level > 5) {
            Ct.error(SYSTEM, "removeAll needs a career (or \"*\") and, optionally, a level"
                    + " from 1 to 5.");
            return;
        }
        final String scope = scope(career);
        Ct.late(SYSTEM, "remove all from " + career
                        + (level == 0 ? "" : " level " + level),
                () -> TradeTweaks.removeAllVillagerTrades(scope, level));
    }

    /**
     * An empty career or {@code "*"} means every career ({@code null}); anything else names that
     * one.
     */
    @Nullable
    private static String scope(final String career) {
        // Callers have already rejected null, so only "" and "*" widen the scope.
        return career.isEmpty() || career.equals("*") ? null : career;
    }

    /** Matches the output and, when an input is given, that input against either of the trade's inputs. */
    static Predicate<MerchantRecipe> trades(final IIngredient output,
                                            @Nullable final IIngredient input) {
        // The input may sit in either buy slot, so a trade is found whichever slot holds the
        // script's item. With no input, any trade selling the output matches.
        return trade -> Ct.matches(output, trade.func_77397_d())
                && (input == null || Ct.matches(input, trade.func_77394_a())
                        || Ct.matches(input, trade.func_77396_b()));
    }
}
