package com.midezo.backportcore.pose;

import com.midezo.backportcore.CoreConfig;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Core's own crawling and short crouch. Core only provides them while the backports that bring
 * their own are absent; on the server the config decides, on the client the switches the server
 * sent.
 */
public final class CoreMoves
{
	/** Earliest backportcore release whose clients read the crawl and crouch switches. */
	static final String SINCE = "1.6.1";

	/** Players whose client runs Core's moves. */
	private static final Set<UUID> CLIENTS = Collections.newSetFromMap(new ConcurrentHashMap<>());

	/** The switches of the connected server, volatile for the network thread. */
	private static volatile Boolean serverCrawl;

	/**
	 * Both switches stay null until the switch packet arrives, and the client treats null as off.
	 */
	private static volatile Boolean serverCrouch;

	/**
	 * Short crouch rule. It is on only while crouch() holds and applies only to players allowed().
	 */
	private static final PoseRules CROUCH = new PoseRules() {

		@Override
		public boolean enabled()
		{
			return crouch();
		}

		@Override
		public boolean shortCrouch()
		{
			return true;
		}

		@Override
		public boolean appliesTo(EntityPlayer player)
		{
			return allowed(player);
		}
	};

	private CoreMoves() {}

	/** Registers the crawl rule and the short crouch rule. */
	public static void init()
	{
		Crawling.init();
		Poses.register(CROUCH);
	}

	/** Core crawls only when neither the villager nor the aquatic backport is loaded. */
	static boolean crawlByCore()
	{
		// These backports bring their own crawling, so Core steps aside when either one is loaded.
		return !Loader.isModLoaded("villagerbackport") && !Loader.isModLoaded("updateaquaticbackport");
	}

	static boolean crouchByCore()
	{
		return !Loader.isModLoaded("villagerbackport");
	}

	/** Whether Core's crawling is on: the config on the server, the server's switch on the client. */
	static boolean crawl()
	{
		return crawlByCore() && value(CoreConfig.movement.crawling, serverCrawl);
	}

	/** Whether the short crouch is on; see {@link #crawl()}. */
	static boolean crouch()
	{
		return crouchByCore() && value(CoreConfig.movement.shortCrouch, serverCrouch);
	}

	private static boolean value(boolean config, Boolean server)
	{
		// Decided by the thread, not the world. The client thread reads the server's switches, and
		// the server thread reads the config.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
		{
			// If no packet ever came, for example from a server that never sends one, the move
			// stays off.
			return server != null && server;
		}

		return config;
	}

	/** Always on client worlds; on the server only for players whose client runs Core's moves. */
	static boolean allowed(EntityPlayer player)
	{
		// On the server, only players marked through markClient get Core's moves.
		return player.field_70170_p.field_72995_K || CLIENTS.contains(player.func_110124_au());
	}

	public static void markClient(EntityPlayerMP player)
	{
		CLIENTS.add(player.func_110124_au());
	}

	public static void forgetClient(EntityPlayer player)
	{
		CLIENTS.remove(player.func_110124_au());
	}

	/** Stores the switches the connected server sent with the swim-switch packet. */
	public static void receivedServerSwitches(Boolean crawl, Boolean crouch)
	{
		// A packet holding only the swim switch leaves both of these false.
		serverCrawl = crawl;
		serverCrouch = crouch;
	}
}
