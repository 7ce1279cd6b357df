/*
 * Posts a block MissingMappings event on the Forge event bus by hand, as though a world held two
 * ids of gonemod that no registry now knows. A log4j appender on the Backport Core logger collects
 * each formatted message while the event is posted. The test checks that exactly one line groups
 * both blocks under that mod.
 */
package com.midezo.backportcore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Blocks a world keeps of a mod that is not installed are named, by mod, when their ids go missing. */
class MissingModsCheckTest {

    @Test
    void aMissingModIsNamed() throws Throwable {
        InGame.run(getClass(), "missing");
    }

    static void missing() throws Exception {
        InGame.server();
        List<String> said = new ArrayList<>();
        AbstractAppender listen = new AbstractAppender("missing-mods-test", null, null) {
            @Override
            public void append(LogEvent event) {
                // Only the formatted text is kept, which is all the assertions compare.
                said.add(event.getMessage().getFormattedMessage());
            }
        };
        // The appender is started before it is attached, since log4j passes events only to started
        // appenders.
        listen.start();
        Logger log = (Logger) LogManager.getLogger("Backport Core");
        log.addAppender(listen);
        try {
            // Both mappings share the gonemod namespace and differ in path, with ids 4002 and
            // 4003. The handler should count 2 for that one mod and list the paths lamp and table.
            // The numeric ids are not part of what is asserted.
            MinecraftForge.EVENT_BUS.post(new RegistryEvent.MissingMappings<>(new ResourceLocation("minecraft:blocks"),
                    ForgeRegistries.BLOCKS, Arrays.asList(
                            new RegistryEvent.MissingMappings.Mapping<Block>(ForgeRegistries.BLOCKS, new ResourceLocation("gonemod:lamp"), 4002),
                            new RegistryEvent.MissingMappings.Mapping<Block>(ForgeRegistries.BLOCKS, new ResourceLocation("gonemod:table"), 4003))));
        } finally {
            // Removing the appender in finally keeps a failing post from leaving it attached to
            // collect other tests' messages.
            log.removeAppender(listen);
        }
        // One line, not one per block, because the mappings are grouped by mod. said.toString()
        // shows what arrived if the count differs.
        assertEquals(1, said.size(), said.toString());
        // startsWith lets the handler add more text after the parenthesised list of paths.
        assertTrue(said.get(0).startsWith(BackportCheck.PREFIX + "this world has 2 blocks of gonemod, which is not installed (lamp, table)"), said.get(0));
    }
}
