/*
 * Checks that a modifier registered in code changes only the table it names, and that it stops as
 * soon as it is unregistered. Two identical tables that each roll one stone are written into the
 * world folder, so only their ids differ. A modifier that turns every stack into an emerald is
 * registered against the crate table only. The crate then rolls an emerald while the other table
 * still gives stone, and after unregistering the crate gives stone again without any reload.
 */
package com.midezo.backportcore.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

/** Another mod's code modifier changes one table's loot, and stops once it is unregistered. */
class LootModifiersApiTest {

    @Test
    void aCodeModifierChangesOneTable() throws Throwable {
        InGame.run(getClass(), "code");
    }

    /**
     * Rolls the named table with a fixed seed and an empty context, so each call gives the same
     * result for the same modifiers.
     */
    static List<ItemStack> roll(WorldServer world, String table) {
        return world.func_184146_ak().func_186521_a(new ResourceLocation(table))
                .func_186462_a(new Random(1), new LootContext.Builder(world).func_186471_a());
    }

    static void code() throws Exception {
        WorldServer world = InGame.server().func_71218_a(0);
        File tables = new File(InGame.server().getWorldFolder(), "data/loot_tables/lootapi/chests");
        tables.mkdirs();
        for (String name : new String[] {"crate", "other"}) {
            Files.write(new File(tables, name + ".json").toPath(),
                    "{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"item\",\"name\":\"minecraft:stone\"}]}]}"
                            .getBytes(StandardCharsets.UTF_8));
        }
        ResourceLocation id = new ResourceLocation("lootapi", "emeralds");
        // The table id given here, lootapi:chests/crate, is the only table the modifier applies
        // to.
        LootModifiers.register(id, new ResourceLocation("lootapi", "chests/crate"),
                LootModifiers.replaceItems(s -> true, new ItemStack(Items.field_151166_bC), null));
        assertEquals(Items.field_151166_bC, roll(world, "lootapi:chests/crate").get(0).func_77973_b());
        // The other table is checked by registry name, which also shows it kept its stone.
        assertEquals("minecraft:stone", roll(world, "lootapi:chests/other").get(0).func_77973_b().getRegistryName().toString());
        LootModifiers.unregister(id);
        // No reload is needed; unregistering takes effect on the very next roll.
        assertEquals("minecraft:stone", roll(world, "lootapi:chests/crate").get(0).func_77973_b().getRegistryName().toString());
    }
}
