package com.midezo.backportcore.gamerules;

import com.midezo.backportcore.BackportCore;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.command.CommandGameRule;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** The channel of the rules card: the client asks for the server's game
 * rules and sends back the changed ones. Both requests are checked for
 * permission on the server. */
public final class GameRulesNetwork
{
    public static final String CHANNEL = "backportcore_rules";

    /** Limits on what a peer may send. */
    static final int MAX_RULES = 1024;
    /**
     * Counted in UTF-16 chars, as String.length counts.
     */
    static final int MAX_TEXT = 256;

    /**
     * Set by init. Any send before init throws a NullPointerException.
     */
    private static SimpleNetworkWrapper channel;
    /** Who waits for the answer to an ask; null when nobody does. */
    @Nullable
    static volatile Consumer<Values> clientAnswer;
    /** How many rule changes were applied so far. */
    public static volatile int applied;

    private GameRulesNetwork()
    {
    }

    /** Registers the channel and its messages. */
    public static void init()
    {
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
        // The discriminators 0, 1 and 2 and their sides must be the same on client and server.
        channel.registerMessage(AskHandler.class, Ask.class, 0, Side.SERVER);
        channel.registerMessage(ValuesHandler.class, Values.class, 1, Side.CLIENT);
        channel.registerMessage(SetHandler.class, Set.class, 2, Side.SERVER);
    }

    /** Asks the server for its rules; the answer goes to the given consumer. */
    public static void ask(Consumer<Values> answer)
    {
        // A later ask replaces the waiting consumer. Any Values that arrive afterwards, including
        // answers to earlier asks, go to the newest one.
        clientAnswer = answer;
        channel.sendToServer(new Ask());
    }

    /** Stops waiting for an answer. */
    public static void forget()
    {
        clientAnswer = null;
    }

    /** Sends the changed rules to the server; sends nothing when nothing
     * changed. */
    public static void send(Map<String, String> changed)
    {
        if (!changed.isEmpty())
        {
            channel.sendToServer(new Set(changed));
        }
    }

    /** Whether the player may use the gamerule command. */
    public static boolean permitted(EntityPlayerMP player)
    {
        return player.func_70003_b(2, "gamerule");
    }

    /** The overworld's rules with their stored values and kinds. */
    public static Values values(MinecraftServer server)
    {
        Values out = new Values();
        // Only this path sets allowed. The empty Values sent to a player without permission keeps
        // the default false.
        out.allowed = true;
        GameRules rules = server.func_71218_a(0).func_82736_K();
        for (String id : rules.func_82763_b())
        {
            // Rules whose value is neither boolean nor int, ids over MAX_TEXT, and rules past the
            // first MAX_RULES are left out. This keeps the count and ids within the limits
            // fromBytes checks.
            Boolean numeric = GameRuleTable.numeric(rules, id);
            if (numeric != null && id.length() <= MAX_TEXT
                    && out.ids.size() < MAX_RULES)
            {
                out.ids.add(id);
                out.values.add(rules.func_82767_a(id));
                out.numeric.add(numeric);
            }
        }
        return out;
    }

    /** Sets the valid, changed values of existing rules in the overworld and
     * notifies as the gamerule command does. Returns the number of rules
     * changed. */
    public static int apply(MinecraftServer server, Map<String, String> changed)
    {
        // Only the overworld's rules are changed, the same ones values reports.
        GameRules rules = server.func_71218_a(0).func_82736_K();
        int n = 0;
        for (Map.Entry<String, String> e : changed.entrySet())
        {
            String id = e.getKey();
            String value = e.getValue();
            // Ids the world does not have are skipped, so a peer cannot create rules.
            if (!rules.func_82765_e(id)) continue;
            Boolean numeric = GameRuleTable.numeric(rules, id);
            if (numeric == null) continue;
            GameRuleTable.Rule rule = GameRuleTable.unknown(id, numeric, value);
            // The table's kind must agree with the world's, so a table entry never imposes its
            // bounds on a rule of another kind.
            if (rule.numeric != numeric || !rule.valid(rule.shown(value))) continue;
            // Skip values that are already set.
            if (rules.func_82767_a(id).equals(value)) continue;

            rules.func_82764_b(id, value);
            CommandGameRule.func_184898_a(rules, id, server);
            n++;
        }
        GameRulesNetwork.applied += n;
        return n;
    }

    /** Asks for the server's rules. */
    public static final class Ask implements IMessage
    {
        /**
         * Carries no data; the server knows the asker from the connection.
         */
        @Override
        public void fromBytes(ByteBuf buf)
        {
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
        }
    }

    /** The server's rules; {@code allowed} tells whether the asker may see
     * and change them. The values and kinds are parallel to the ids. */
    public static final class Values implements IMessage
    {
        public boolean allowed;
        public final List<String> ids = new ArrayList<String>();
        public final List<String> values = new ArrayList<String>();
        public final List<Boolean> numeric = new ArrayList<Boolean>();

        public Values()
        {
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            // Read in the order toBytes writes: allowed, the count, then id, value and kind for
            // each rule.
            this.allowed = buf.readBoolean();
            int n = buf.readInt();
            // A count outside 0 to MAX_RULES throws before any list grows.
            if (n < 0 || n > MAX_RULES)
            {
                throw new IllegalArgumentException("too many game rules: " + n);
            }

            for (int i = 0; i < n; i++)
            {
                this.ids.add(read(buf));
                this.values.add(read(buf));
                this.numeric.add(buf.readBoolean());
            }
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeBoolean(this.allowed);
            buf.writeInt(this.ids.size());
            for (int i = 0; i < this.ids.size(); i++)
            {
                ByteBufUtils.writeUTF8String(buf, this.ids.get(i));
                ByteBufUtils.writeUTF8String(buf, this.values.get(i));
                buf.writeBoolean(this.numeric.get(i));
            }
        }
    }

    /** New values for the rules. */
    public static final class Set implements IMessage
    {
        /**
         * Keeps the order the changes came in, which is the order apply sets them. A repeated id
         * keeps its first position and its last value.
         */
        public final Map<String, String> changed = new LinkedHashMap<String, String>();

        public Set()
        {
        }

        Set(Map<String, String> changed)
        {
            // Copied, so later changes to the caller's map do not alter the message.
            this.changed.putAll(changed);
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            int n = buf.readInt();
            if (n < 0 || n > MAX_RULES)
            {
                throw new IllegalArgumentException("too many game rules: " + n);
            }

            for (int i = 0; i < n; i++)
            {
                // The id is read before the value, matching toBytes.
                String id = read(buf);
                this.changed.put(id, read(buf));
            }
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.changed.size());
            for (Map.Entry<String, String> e : this.changed.entrySet())
            {
                ByteBufUtils.writeUTF8String(buf, e.getKey());
                ByteBufUtils.writeUTF8String(buf, e.getValue());
            }
        }
    }

    static String read(ByteBuf buf)
    {
        // The whole string is read before the length is checked. Text over MAX_TEXT chars throws.
        String s = ByteBufUtils.readUTF8String(buf);
        if (s.length() > MAX_TEXT)
        {
            throw new IllegalArgumentException("game rule text too long");
        }
        return s;
    }

    /** The server handlers do their work on the server thread. */
    public static final class AskHandler
        implements IMessageHandler<Ask, IMessage>
    {
        @Override
        public IMessage onMessage(Ask message, MessageContext ctx)
        {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = player.func_184102_h();
            if (server == null) return null;
            // Permission is checked inside the task, when it runs on the server thread.
            server.func_152344_a(() ->
            {
                // A player without permission gets an empty answer rather
                // than none.
                Values answer = permitted(player) ? values(server) : new Values();
                channel.sendTo(answer, player);
            });
            return null;
        }
    }

    public static final class ValuesHandler
        implements IMessageHandler<Values, IMessage>
    {
        @Override
        public IMessage onMessage(Values message, MessageContext ctx)
        {
            // Read once into a local, so a forget on another thread between the check and the call
            // cannot lead to a call on null.
            Consumer<Values> answer = clientAnswer;
            if (answer != null)
            {
                // The consumer runs on the handler's thread; nothing here passes it to another
                // thread.
                answer.accept(message);
            }
            return null;
        }
    }

    public static final class SetHandler
        implements IMessageHandler<Set, IMessage>
    {
        @Override
        public IMessage onMessage(Set message, MessageContext ctx)
        {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = player.func_184102_h();
            if (server == null) return null;
            server.func_152344_a(() ->
            {
                // Nothing is applied and no reply is sent.
                if (!permitted(player))
                {
                    BackportCore.LOGGER.warn("Game rules: {} may not change game rules; ignored", player.func_70005_c_());
                    return;
                }
                apply(server, message.changed);
            });
            return null;
        }
    }
}
