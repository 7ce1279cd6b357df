/*
 * Implements the `/attribute` command. It resolves a living target and one of its attributes, then
 * dispatches on the third argument. `get` reads the current value, `base` reads, sets or resets
 * the base value, and `modifier` adds, removes or reads a modifier by id. Read paths also store a
 * scaled, floored integer as the sender's query result. Write paths call
 * `CoreAttributes.refreshSize` after changing the attribute. Tab completion suggests each argument
 * by position.
 */
package com.midezo.backportcore.attribute;

import com.midezo.backportcore.command.Args;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.CommandResultStats;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

/** The {@code /attribute} command. */
public final class AttributeCommand extends CommandBase {
    /**
     * An operation's index in this array is the operation number given to `AttributeModifier`:
     * add_value is 0, add_multiplied_base is 1, add_multiplied_total is 2.
     */
    private static final String[] OPERATIONS = {"add_value", "add_multiplied_base", "add_multiplied_total"};

    @Override
    public String func_71517_b() {
        return "attribute";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.backportcore.attribute.usage";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Fewer than three arguments is a usage error before the target is even resolved.
        if (args.length < 3) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        Entity entity = Args.entity(server, sender, args[0]);
        if (!(entity instanceof EntityLivingBase)) {
            throw new CommandException("commands.attribute.failed.entity", entity.func_145748_c_());
        }
        EntityLivingBase living = (EntityLivingBase) entity;
        IAttributeInstance instance = CoreAttributes.byName(living, args[1]);
        if (instance == null) {
            throw new CommandException("commands.attribute.failed.no_attribute",
                living.func_145748_c_(), new TextComponentString(args[1]));
        }
        ITextComponent attributeName = name(instance);
        String mode = args[2];
        // `get` takes an optional fourth argument as a scale for the stored result. More than four
        // arguments falls through to the usage error.
        if ("get".equals(mode) && args.length <= 4) {
            double value = instance.func_111126_e();
            result(sender, value, args.length == 4 ? scale(args[3]) : 1.0D);
            func_152373_a(sender, this, "commands.attribute.value.get.success",
                attributeName, living.func_145748_c_(), number(value));
        } else if ("base".equals(mode) && args.length >= 4) {
            base(sender, living, instance, attributeName, args);
        } else if ("modifier".equals(mode) && args.length >= 5) {
            modifier(sender, living, instance, attributeName, args);
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    private void base(ICommandSender sender, EntityLivingBase entity, IAttributeInstance instance,
            ITextComponent attributeName, String[] args) throws CommandException {
        // args[3] selects the action. Only `get` accepts an extra scale argument, at args[4].
        if ("get".equals(args[3]) && args.length <= 5) {
            double value = instance.func_111125_b();
            result(sender, value, args.length == 5 ? scale(args[4]) : 1.0D);
            func_152373_a(sender, this, "commands.attribute.base_value.get.success",
                attributeName, entity.func_145748_c_(), number(value));
        } else if ("set".equals(args[3]) && args.length == 5) {
            double value = func_175765_c(args[4]);
            instance.func_111128_a(value);
            CoreAttributes.refreshSize(entity);
            func_152373_a(sender, this, "commands.attribute.base_value.set.success",
                attributeName, entity.func_145748_c_(), number(value));
        } else if ("reset".equals(args[3]) && args.length == 4) {
            double value = defaultBase(entity, instance);
            instance.func_111128_a(value);
            CoreAttributes.refreshSize(entity);
            func_152373_a(sender, this, "commands.attribute.base_value.reset.success",
                attributeName, entity.func_145748_c_(), number(value));
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /**
     * Builds a new entity of the same class in the same world and reads its base value for the
     * attribute, matched by the attribute's name. If creation throws a `RuntimeException`, or the
     * new entity is not living or lacks the attribute, the attribute's own default is used
     * instead.
     */
    private static double defaultBase(EntityLivingBase entity, IAttributeInstance instance) {
        try {
            Entity fresh = EntityList.func_191304_a(entity.getClass(), entity.field_70170_p);
            if (fresh instanceof EntityLivingBase) {
                IAttributeInstance defaultInstance = ((EntityLivingBase) fresh).func_110140_aT()
                    .func_111152_a(instance.func_111123_a().func_111108_a());
                if (defaultInstance != null) {
                    return defaultInstance.func_111125_b();
                }
            }
        } catch (RuntimeException ignored) {
            // Fall back to the shared attribute default.
        }
        return instance.func_111123_a().func_111110_b();
    }

    private void modifier(ICommandSender sender, EntityLivingBase entity, IAttributeInstance instance,
            ITextComponent attributeName, String[] args) throws CommandException {
        String action = args[3];
        // Expects exactly: target, attribute, `modifier`, `add`, id, amount, operation.
        if ("add".equals(action) && args.length == 7) {
            String idText = args[4];
            UUID id = uuid(idText);
            // A duplicate id is rejected before the amount or operation is parsed.
            if (instance.func_111127_a(id) != null) {
                throw new CommandException("commands.attribute.failed.modifier_already_present",
                    new TextComponentString(idText), attributeName, entity.func_145748_c_());
            }
            double amount = func_175765_c(args[5]);
            // Operation names match case-insensitively, so "ADD_VALUE" gives 0. Unknown names are
            // a usage error.
            int operation = Arrays.asList(OPERATIONS).indexOf(args[6].toLowerCase(Locale.ROOT));
            if (operation < 0) {
                throw new WrongUsageException(func_71518_a(sender));
            }
            // The id text as typed also serves as the modifier's name.
            instance.func_111121_a(new AttributeModifier(id, idText, amount, operation));
            CoreAttributes.refreshSize(entity);
            func_152373_a(sender, this, "commands.attribute.modifier.add.success",
                new TextComponentString(idText), attributeName, entity.func_145748_c_());
        } else if ("remove".equals(action) && args.length == 5) {
            String idText = args[4];
            UUID id = uuid(idText);
            if (instance.func_111127_a(id) == null) {
                throw new CommandException("commands.attribute.failed.no_modifier",
                    attributeName, entity.func_145748_c_(), new TextComponentString(idText));
            }
            instance.func_188479_b(id);
            CoreAttributes.refreshSize(entity);
            func_152373_a(sender, this, "commands.attribute.modifier.remove.success",
                new TextComponentString(idText), attributeName, entity.func_145748_c_());
        } else if ("value".equals(action) && args.length >= 6 && args.length <= 7 && "get".equals(args[4])) {
            String idText = args[5];
            AttributeModifier modifier = instance.func_111127_a(uuid(idText));
            if (modifier == null) {
                throw new CommandException("commands.attribute.failed.no_modifier",
                    attributeName, entity.func_145748_c_(), new TextComponentString(idText));
            }
            result(sender, modifier.func_111164_d(), args.length == 7 ? scale(args[6]) : 1.0D);
            func_152373_a(sender, this, "commands.attribute.modifier.value.get.success",
                new TextComponentString(idText), attributeName, entity.func_145748_c_(),
                number(modifier.func_111164_d()));
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /**
     * Text that parses as a UUID is used as-is. Any other text, such as "speed_boost", becomes a
     * name-based UUID from its UTF-8 bytes. The same text therefore always addresses the same
     * modifier across add, remove and value.
     */
    static UUID uuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException notUuid) {
            return UUID.nameUUIDFromBytes(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static double scale(String value) throws CommandException {
        return func_175765_c(value);
    }

    private static void result(ICommandSender sender, double value, double scale) {
        // Flooring rounds toward negative infinity. A value of 20.5 at scale 10 stores 205, and
        // -1.5 at scale 1 stores -2. The int cast saturates at the int range for very large
        // products.
        sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, (int) Math.floor(value * scale));
    }

    private static String number(double value) {
        return String.valueOf(value);
    }

    /**
     * Only the "minecraft:" namespace is stripped. "minecraft:foo" gives key attribute.name.foo,
     * while "mod:bar" keeps its namespace and gives attribute.name.mod:bar.
     */
    private static ITextComponent name(IAttributeInstance instance) {
        String id = CoreAttributes.modernId(instance.func_111123_a());
        String path = id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
        return new TextComponentTranslation("attribute.name." + path);
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
        // Suggestions depend on the argument position and the earlier words. Position 6 and
        // anything past 7 get no suggestions. Position 7 offers operation names only after
        // `modifier add`.
        switch (args.length) {
            case 1:
                return func_71530_a(args, server.func_71213_z());
            case 2:
                return func_175762_a(args, CoreAttributes.knownIds());
            case 3:
                return func_71530_a(args, "get", "base", "modifier");
            case 4:
                return "base".equals(args[2]) ? func_71530_a(args, "get", "set", "reset")
                    : "modifier".equals(args[2]) ? func_71530_a(args, "add", "remove", "value") : Collections.emptyList();
            case 5:
                return "modifier".equals(args[2]) && "value".equals(args[3]) ? func_71530_a(args, "get") : Collections.emptyList();
            case 7:
                return "modifier".equals(args[2]) && "add".equals(args[3]) ? func_71530_a(args, OPERATIONS) : Collections.emptyList();
            default:
                return Collections.emptyList();
        }
    }

    @Override
    public boolean func_82358_a(String[] args, int index) {
        // Returns false for every index.
        return false;
    }
}
