/*
 * Handles mounting one entity onto another and dismounting an entity from its vehicle. Both entity
 * arguments go through Args.entity, so each selector must match exactly one entity. Mount checks
 * run in a fixed order before the ride call is attempted, and each check has its own message:
 * already riding, player as vehicle, loop, then world mismatch. Dismount records the vehicle first
 * so the success message can name it.
 */
package com.midezo.backportcore.command;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/** The ride command: /ride &lt;target&gt; mount &lt;vehicle&gt; and /ride &lt;target&gt; dismount. */
public final class RideCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "ride";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.backportcore.ride.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Only two shapes are accepted: three arguments with "mount" or two with "dismount". Any
        // other count or keyword is a usage error.
        if (args.length == 3 && "mount".equals(args[1])) {
            mount(sender, Args.entity(server, sender, args[0]), Args.entity(server, sender, args[2]));
        } else if (args.length == 2 && "dismount".equals(args[1])) {
            Entity target = Args.entity(server, sender, args[0]);
            // The vehicle is captured before dismounting so the success message can still name it
            // after the link is gone.
            Entity vehicle = target.func_184187_bx();
            if (vehicle == null) {
                throw new CommandException("commands.ride.not_riding", target.func_145748_c_());
            }
            target.func_184210_p();
            func_152373_a(sender, this, "commands.ride.dismount.success", target.func_145748_c_(),
                    vehicle.func_145748_c_());
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    private void mount(ICommandSender sender, Entity target, Entity vehicle) throws CommandException {
        Entity current = target.func_184187_bx();
        // An entity that already rides something must be dismounted first instead of being moved
        // to the new vehicle.
        if (current != null) {
            throw new CommandException("commands.ride.already_riding", target.func_145748_c_(),
                    current.func_145748_c_());
        }
        if (vehicle instanceof EntityPlayer) {
            throw new CommandException("commands.ride.mount.failure.cant_ride_players");
        }
        // This rejects mounting onto itself or onto an entity in the collection
        // target.func_184182_bu() returns, which the loop message reports.
        if (vehicle == target || target.func_184182_bu().contains(vehicle)) {
            throw new CommandException("commands.ride.mount.failure.loop");
        }
        // Worlds are compared by reference, so a target and vehicle in different world objects
        // fail here.
        if (target.field_70170_p != vehicle.field_70170_p) {
            throw new CommandException("commands.ride.mount.failure.wrong_dimension");
        }
        // The ride call can still refuse after all earlier checks pass. That case gets the generic
        // failure naming both entities.
        if (!target.func_184205_a(vehicle, true)) {
            throw new CommandException("commands.ride.mount.failure.generic", target.func_145748_c_(),
                    vehicle.func_145748_c_());
        }
        func_152373_a(sender, this, "commands.ride.mount.success", target.func_145748_c_(), vehicle.func_145748_c_());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            @Nullable BlockPos targetPos) {
        // Target and vehicle positions complete with the server's list from func_71213_z.
        if (args.length == 1 || (args.length == 3 && "mount".equals(args[1]))) {
            return func_71530_a(args, server.func_71213_z());
        }
        if (args.length == 2) {
            return func_71530_a(args, "dismount", "mount");
        }
        return Collections.emptyList();
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }
}
