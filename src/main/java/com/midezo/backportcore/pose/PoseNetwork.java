package com.midezo.backportcore.pose;

import com.midezo.backportcore.CoreConfig;
import com.midezo.backportcore.pose.client.PoseClient;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetworkManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.NetworkDispatcher;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Core's network channel: pose packets for tracking players and the server's movement switches for
 * joining clients.
 */
public final class PoseNetwork
{
	/**
	 * Also used as the key into the client's reported mod list. Renaming it changes both the
	 * channel and the version lookup.
	 */
	public static final String CHANNEL = "backportcore";

	private static SimpleNetworkWrapper channel;

	private PoseNetwork() {}

	public static void init()
	{
		SimpleNetworkWrapper wrapper = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);

		channel = wrapper;
		// Discriminators 0 and 1 must match on both ends, and both packets are handled on the
		// client.
		wrapper.registerMessage(PosePacket.Handler.class, PosePacket.class, 0, Side.CLIENT);
		wrapper.registerMessage(SwimSwitchPacket.Handler.class, SwimSwitchPacket.class, 1, Side.CLIENT);
	}

	/** Sends the server's swim, crawl and crouch switches to a player whose client can read them.
	 * Fake players and players without a connection get nothing. */
	static void sendSwimSwitch(EntityPlayerMP player)
	{
		// If any link from player to netty channel is missing, nothing is sent and nothing is
		// marked.
		if (channel == null || player instanceof FakePlayer || player.field_71135_a == null || player.field_71135_a.func_147362_b() == null || player.field_71135_a.func_147362_b().channel() == null)
		{
			return;
		}

		// A client too old to read the packet gets nothing and is not marked for swimming or
		// moves.
		if (!clientReadsSwimSwitch(player))
		{
			return;
		}

		// Marking happens before the send. A client can read the swim switch yet still be left out
		// of the moves when its version is below CoreMoves.SINCE.
		Swimming.markCoreClient(player);

		if (clientReadsMoves(player))
		{
			CoreMoves.markClient(player);
		}

		channel.sendTo(new SwimSwitchPacket(CoreConfig.movement.swimming, CoreConfig.movement.crawling, CoreConfig.movement.shortCrouch), player);
	}

	/** Whether the connected client reads the swim switch: always for local connections, else by the
	 * backportcore version the client reported. */
	static boolean clientReadsSwimSwitch(EntityPlayerMP player)
	{
		NetworkManager manager = player.field_71135_a.func_147362_b();

		// A local connection runs the same backportcore, so it always reads the packet.
		if (manager.func_150731_c())
		{
			return true;
		}

		NetworkDispatcher dispatcher = NetworkDispatcher.get(manager);
		Map<String, String> mods = dispatcher == null ? null : dispatcher.getModList();

		// With no dispatcher or mod list, the version is null and counts as old.
		return readsSwimSwitch(mods == null ? null : mods.get(CHANNEL));
	}

	/** Whether the connected client runs Core's moves: always for local connections, else when its
	 * backportcore version is at least {@link CoreMoves#SINCE}. */
	static boolean clientReadsMoves(EntityPlayerMP player)
	{
		NetworkManager manager = player.field_71135_a.func_147362_b();

		if (manager.func_150731_c())
		{
			return true;
		}

		NetworkDispatcher dispatcher = NetworkDispatcher.get(manager);
		Map<String, String> mods = dispatcher == null ? null : dispatcher.getModList();

		return readsSince(mods == null ? null : mods.get(CHANNEL), CoreMoves.SINCE);
	}

	/** Whether {@code version} is at least {@code since}; a version not starting with a digit counts
	 * as new, a missing one as old. */
	static boolean readsSince(String version, String since)
	{
		if (version == null || version.isEmpty())
		{
			return false;
		}
		else if (!Character.isDigit(version.charAt(0)))
		{
			// For example, a version such as "dev" counts as new.
			return true;
		}

		// The comparison is numeric per part. "1.10.0" is at least "1.6.1", although a string
		// comparison would rank it lower.
		return new DefaultArtifactVersion(version).compareTo(new DefaultArtifactVersion(since)) >= 0;
	}

	/** Whether a backportcore of that version reads the swim-switch packet. */
	public static boolean readsSwimSwitch(String version)
	{
		return readsSince(version, SWIM_SWITCH_SINCE);
	}

	/** Earliest backportcore release that reads the swim-switch packet. */
	static final String SWIM_SWITCH_SINCE = "1.6.1";

	/** Sends a pose change to every player tracking the player. */
	static void sendToTrackers(EntityPlayer player, Pose pose)
	{
		if (channel != null)
		{
			channel.sendToAllTracking(new PosePacket(player.func_145782_y(), pose), player);
		}
	}

	/** Sends the pose of {@code whose} to {@code to}. */
	static void sendTo(EntityPlayerMP to, EntityPlayer whose, Pose pose)
	{
		if (channel != null)
		{
			channel.sendTo(new PosePacket(whose.func_145782_y(), pose), to);
		}
	}

	public static final class SwimSwitchPacket implements IMessage
	{
		boolean on;

		boolean crawl;

		boolean crouch;

		public SwimSwitchPacket() {}

		public SwimSwitchPacket(boolean on)
		{
			// The crawl and crouch switches are sent as off.
			this(on, false, false);
		}

		/** The server's switches for swimming, crawling and the short crouch. */
		public SwimSwitchPacket(boolean on, boolean crawl, boolean crouch)
		{
			this.on = on;
			this.crawl = crawl;
			this.crouch = crouch;
		}

		@Override
		public void fromBytes(ByteBuf buf)
		{
			// Packets with only the swim switch leave crawl and crouch off.
			this.on = buf.readBoolean();
			this.crawl = buf.isReadable() && buf.readBoolean();
			this.crouch = buf.isReadable() && buf.readBoolean();
		}

		@Override
		public void toBytes(ByteBuf buf)
		{
			// Write order on, crawl, crouch must match fromBytes. Older readers take only the
			// first byte.
			buf.writeBoolean(this.on);
			buf.writeBoolean(this.crawl);
			buf.writeBoolean(this.crouch);
		}

		public boolean on()
		{
			return this.on;
		}

		public boolean crawl()
		{
			return this.crawl;
		}

		public boolean crouch()
		{
			return this.crouch;
		}

		/** Stores the server's switches on the client. */
		public static final class Handler implements IMessageHandler<SwimSwitchPacket, IMessage>
		{
			@Override
			public IMessage onMessage(SwimSwitchPacket message, MessageContext context)
			{
				// Runs on the network thread and only stores into the volatile fields.
				Swimming.receivedServerSwitch(message.on());
				CoreMoves.receivedServerSwitches(message.crawl(), message.crouch());
				return null;
			}
		}
	}

	public static final class PosePacket implements IMessage
	{
		int entityId;

		Pose pose = Pose.STANDING;

		public PosePacket() {}

		public PosePacket(int entityId, Pose pose)
		{
			this.entityId = entityId;
			this.pose = pose;
		}

		@Override
		public void fromBytes(ByteBuf buf)
		{
			this.entityId = buf.readInt();
			// One byte holding the ordinal written by toBytes. How unknown ids are handled is left
			// to Pose.byId.
			this.pose = Pose.byId(buf.readByte());
		}

		@Override
		public void toBytes(ByteBuf buf)
		{
			buf.writeInt(this.entityId);
			// The ordinal goes on the wire, so reordering the Pose constants changes the protocol.
			buf.writeByte(this.pose.ordinal());
		}

		public int entityId()
		{
			return this.entityId;
		}

		public Pose pose()
		{
			return this.pose;
		}

		public static final class Handler implements IMessageHandler<PosePacket, IMessage>
		{
			@Override
			public IMessage onMessage(PosePacket message, MessageContext context)
			{
				// Hands on the ordinal, not the Pose.
				PoseClient.receive(message.entityId, message.pose.ordinal());
				return null;
			}
		}
	}
}
