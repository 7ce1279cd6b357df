/*
 * Registers the backported commands when the server starts and stops tick tracking when the server
 * has stopped. gamerule is registered unconditionally and is followed by a log check of rule names
 * against the GameRules of world 0. Tick tracking and each remaining command depend on one flag of
 * the CoreConfig.Commands object read at the start of the call.
 */
package com.midezo.backportcore.command;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.attribute.AttributeCommand;
import com.midezo.backportcore.command.random.RandomCommand;
import com.midezo.backportcore.command.swing.SwingCommand;
import com.midezo.backportcore.command.tick.TickEvents;
import com.midezo.backportcore.gamerules.GameRuleNames;

import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

/**
 * Registers the backported commands. Every command except gamerule is gated by a CoreConfig.Commands
 * switch, read per server start.
 */
public final class ModernCommands {

    private ModernCommands() {
    }

    /**
     * Runs on server start: registers the enabled commands and starts tick tracking when enabled.
     */
    public static void serverStarting(FMLServerStartingEvent event) {
        // The settings object is read once into a local, so every check during this start uses the
        // same object.
        CoreConfig.Commands on = CoreConfig.commands;
        event.registerServerCommand(new GameRuleCommand());
        // This runs during server start, when world 0 can already be fetched for its GameRules.
        GameRuleNames.logCheck(event.getServer().func_71218_a(0).func_82736_K());
        if (on.tick) {
            TickEvents.serverStarting(event);
        }
        if (on.random) {
            event.registerServerCommand(new RandomCommand());
        }
        if (on.attribute) {
            event.registerServerCommand(new AttributeCommand());
        }
        if (on.ride) {
            event.registerServerCommand(new RideCommand());
        }
        if (on.rotate) {
            event.registerServerCommand(new RotateCommand());
        }
        if (on.spectate) {
            event.registerServerCommand(new SpectateCommand());
        }
        if (on.teamMsg) {
            event.registerServerCommand(new TeamMsgCommand());
        }
        if (on.swing) {
            event.registerServerCommand(new SwingCommand());
        }
    }

    public static void serverStopped() {
        // This is called whether or not tick tracking was started, because the tick flag is not
        // consulted here.
        TickEvents.serverStopped();
    }
}
