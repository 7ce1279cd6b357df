/*
 * Turns an entity either to given yaw and pitch, or to face a point given as coordinates or as
 * another entity's feet or eyes. Tilde forms are resolved against the sender's rotation or
 * position. lookAt converts the target point into a yaw and pitch with atan2 and hands them to
 * setRotation, which clamps pitch. setRotation then either sends a server player a look packet or
 * writes the rotation fields of any other entity directly. Both helpers are public static and need
 * no command instance.
 */
package com.midezo.backportcore.command;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;

/** The rotate command: sets a target's yaw and pitch, or turns it to face a position or an entity's feet
 * or eyes. Yaw zero faces south along +Z and negative pitch looks upward. */
public final class RotateCommand extends CommandBase {
    @Override
    public String func_71517_b() {
        return "rotate";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.backportcore.rotate.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Every accepted form has at least three arguments: target plus yaw and pitch, target
        // facing entity, or target facing x y z.
        if (args.length < 3) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        Entity target = Args.entity(server, sender, args[0]);
        if ("facing".equals(args[1])) {
            Vec3d at;
            // "facing entity" takes four arguments, or five with an anchor, which defaults to
            // feet.
            if ("entity".equals(args[2]) && (args.length == 4 || args.length == 5)) {
                Entity facing = Args.entity(server, sender, args[3]);
                String anchor = args.length == 5 ? args[4] : "feet";
                if (!"feet".equals(anchor) && !"eyes".equals(anchor)) {
                    throw new CommandException("argument.anchor.invalid", anchor);
                }
                // The eyes anchor adds facing.func_70047_e() to the facing entity's y. The feet
                // anchor uses its position as is.
                at = new Vec3d(facing.field_70165_t,
                        facing.field_70163_u + ("eyes".equals(anchor) ? facing.func_70047_e() : 0.0),
                        facing.field_70161_v);
            } else if (args.length == 5) {
                Vec3d origin = sender.func_174791_d();
                at = new Vec3d(func_175761_b(origin.field_72450_a, args[2], true),
                        func_175761_b(origin.field_72448_b, args[3], false),
                        func_175761_b(origin.field_72449_c, args[4], true));
            } else {
                throw new WrongUsageException(func_71518_a(sender));
            }
            lookAt(target, at);
        } else if (args.length == 3) {
            // Relative yaw and pitch are based on the sender's entity. A sender with no entity
            // uses 0 for both.
            Entity self = sender.func_174793_f();
            float sourceYaw = self != null ? self.field_70177_z : 0.0F;
            float sourcePitch = self != null ? self.field_70125_A : 0.0F;
            setRotation(target, (float) func_175761_b(sourceYaw, args[1], false),
                    (float) func_175761_b(sourcePitch, args[2], false));
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
        func_152373_a(sender, this, "commands.rotate.success", new Object[] { target.func_145748_c_() });
    }

    public static void lookAt(Entity entity, Vec3d at) {
        // The direction is measured from the entity's position fields, not its eyes. Example: from
        // the origin, the point (0,0,1) gives atan2(1,0) = 90° and yaw 0 (south), while (-1,0,0)
        // gives 180° minus 90, which is yaw 90.
        double dx = at.field_72450_a - entity.field_70165_t;
        double dy = at.field_72448_b - entity.field_70163_u;
        double dz = at.field_72449_c - entity.field_70161_v;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // A point straight above has horizontal 0 and dy > 0, so atan2 gives 90° and pitch becomes
        // -90, looking up.
        float pitch = MathHelper.func_76142_g((float) -(MathHelper.func_181159_b(dy, horizontal) * (180.0F / Math.PI)));
        // vanilla yaw zero looks south (+Z), not the east the dx/dz axes from atan2 would give
        float yaw = MathHelper.func_76142_g((float) (MathHelper.func_181159_b(dz, dx) * (180.0F / Math.PI)) - 90.0F);
        setRotation(entity, yaw, pitch);
    }

    public static void setRotation(Entity entity, float yaw, float pitch) {
        // Only pitch is clamped to [-90, 90]; yaw is passed on unchanged.
        pitch = MathHelper.func_76131_a(pitch, -90.0F, 90.0F);
        if (entity instanceof EntityPlayerMP) {
            // players are moved by a position packet with relative zero offsets and absolute rotation
            EntityPlayerMP player = (EntityPlayerMP) entity;
            player.field_71135_a.func_175089_a(0, 0, 0, yaw, pitch,
                    EnumSet.of(SPacketPlayerPosLook.EnumFlags.X, SPacketPlayerPosLook.EnumFlags.Y, SPacketPlayerPosLook.EnumFlags.Z));
            // Besides the packet sent to the client, the server-side player also gets the new yaw.
            player.func_70034_d(yaw);
        } else {
            entity.field_70177_z = yaw;
            entity.field_70125_A = pitch;
            // The previous-tick fields get the same values as the current ones, so no turn between
            // the old and new angle is left to interpolate.
            entity.field_70126_B = yaw;
            entity.field_70127_C = pitch;
            entity.func_70034_d(yaw);
            if (entity instanceof EntityLivingBase) {
                EntityLivingBase living = (EntityLivingBase) entity;
                // For living entities the three extra yaw fields are all set to yaw, so they match
                // the new facing.
                living.field_70761_aq = yaw;
                living.field_70760_ar = yaw;
                living.field_70758_at = yaw;
            }
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            return func_71530_a(args, server.func_71213_z());
        }
        if (args.length == 2) {
            // The second argument is either a relative yaw or the keyword facing.
            return func_71530_a(args, "~", "facing");
        }
        if ("facing".equals(args[1])) {
            if (args.length == 3) {
                return func_71530_a(args, "entity", "~");
            }
            if ("entity".equals(args[2])) {
                return args.length == 4 ? func_71530_a(args, server.func_71213_z())
                        : args.length == 5 ? func_71530_a(args, "eyes", "feet") : Collections.emptyList();
            }
            // The coordinate form offers ~ for each of its three positions, up to five arguments.
            return args.length <= 5 ? func_71530_a(args, "~") : Collections.emptyList();
        }
        // The plain form completes only the pitch as ~; longer inputs get nothing.
        return args.length == 3 ? func_71530_a(args, "~") : Collections.emptyList();
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        return false;
    }
}
