/*
 * Exercises TradeRegistry as a plain unit test, with no running game. A villager trade is filed
 * under a career string and a level and read back by the same pair. A trader trade is filed under
 * a pool, and its offer is built with a seeded Random.
 */
package com.midezo.backportcore.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;

/** Another mod files trades by career and level, and by trader pool; a level outside 1 to 5 is refused. */
class TradeRegistryTest {

    @Test
    void filedTradesAreOfferedByCareerLevelAndPool() {
        TradeRegistry.VillagerTrade trade = (villager, rand) ->
                new MerchantRecipe(new ItemStack(Items.field_151166_bC), ItemStack.field_190927_a, new ItemStack(Items.field_151034_e), 0, 12);
        // Level 3 is inside the allowed range, so filing succeeds. The count of exactly 1 holds
        // only while nothing else files a trade for apitest:baker/baker at level 3.
        TradeRegistry.addVillagerTrade("apitest:baker/baker", 3, trade);
        assertEquals(1, TradeRegistry.villagerTrades("apitest:baker/baker", 3).size());
        // The same career at level 2 must be empty, so trades are kept apart by level and not only
        // by career.
        assertTrue(TradeRegistry.villagerTrades("apitest:baker/baker", 2).isEmpty());
        // Level 6 is one past the top of the range and must throw IllegalArgumentException instead
        // of being stored.
        assertThrows(IllegalArgumentException.class, () -> TradeRegistry.addVillagerTrade("apitest:baker/baker", 6, trade));

        TradeRegistry.addTraderTrade(TradeRegistry.TraderPool.SPECIAL, rand ->
                new MerchantRecipe(new ItemStack(Items.field_151166_bC), ItemStack.field_190927_a, new ItemStack(Items.field_151042_j), 0, 12));
        // get(0) takes the first trade in the SPECIAL pool. Random(1) fixes the seed, and the sell
        // item is compared with the one the lambda builds.
        MerchantRecipe offer = TradeRegistry.traderTrades(TradeRegistry.TraderPool.SPECIAL).get(0).offer(new Random(1));
        assertEquals(Items.field_151042_j, offer.func_77397_d().func_77973_b());
    }
}
