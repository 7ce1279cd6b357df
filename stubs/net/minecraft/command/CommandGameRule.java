// Stand-in for net.minecraft.command.CommandGameRule (net.minecraft): the /gamerule command (list, query, set).
package net.minecraft.command;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.play.server.SPacketEntityStatus;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.GameRules;

public class CommandGameRule extends CommandBase {
    @Override
    public String func_71517_b() {
        return "gamerule";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.gamerule.usage";
    }

    private GameRules rules(MinecraftServer server) {
        return server.func_71218_a(0).func_82736_K();
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        GameRules rules = rules(server);
        String key = args.length > 0 ? args[0] : "";
        String value = args.length > 1 ? func_180529_a(args, 1) : "";
        switch (args.length) {
            case 0:
                sender.func_145747_a(new TextComponentString(func_71527_a(rules.func_82763_b())));
                break;
            case 1:
                if (!rules.func_82765_e(key)) {
                    throw new CommandException("commands.gamerule.norule", key);
                }
                sender.func_145747_a(new TextComponentString(key).func_150258_a(" = ").func_150258_a(rules.func_82767_a(key)));
                sender.func_174794_a(CommandResultStats.Type.QUERY_RESULT, rules.func_180263_c(key));
                break;
            default:
                if (rules.func_180264_a(key, GameRules.ValueType.BOOLEAN_VALUE) && !"true".equals(value) && !"false".equals(value)) {
                    throw new CommandException("commands.generic.boolean.invalid", value);
                }
                rules.func_82764_b(key, value);
                func_184898_a(rules, key, server);
                func_152373_a(sender, this, "commands.gamerule.success", key, value);
        }
    }

    /** notifyGameRuleChange: reducedDebugInfo reaches the players as an entity status. */
    public static void func_184898_a(GameRules rules, String key, MinecraftServer server) {
        if ("reducedDebugInfo".equals(key)) {
            byte status = (byte) (rules.func_82766_b(key) ? 22 : 23);
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                player.field_71135_a.func_147359_a(new SPacketEntityStatus(player, status));
            }
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            return func_71530_a(args, rules(server).func_82763_b());
        }
        if (args.length == 2 && rules(server).func_180264_a(args[0], GameRules.ValueType.BOOLEAN_VALUE)) {
            return func_71530_a(args, "true", "false");
        }
        // Only boolean rules get value completions here; the real command also offers the loaded
        // function names as values for a rule of the function type.
        return Collections.emptyList();
    }
}
