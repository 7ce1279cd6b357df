package com.midezo.backportcore.pose;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The shared crawl rule. Mods claim it with an owner id and a switch; without any owner Core's own
 * crawl switch decides.
 */
public final class Crawling
{
	/** Speed factor of a crawling player. */
	public static final float SPEED = 0.3F;

	/**
	 * Maps owner ids to their switches. A second claim by the same owner replaces its switch.
	 */
	private static final Map<String, BooleanSupplier> OWNERS = new ConcurrentHashMap<>();

	private static final PoseRules RULES = new PoseRules() {

		@Override
		public boolean enabled()
		{
			return on();
		}

		@Override
		public boolean crawls()
		{
			return true;
		}

		@Override
		public boolean appliesTo(EntityPlayer player)
		{
			// Claimed by an owner it applies to everyone; Core's own crawl only where allowed.
			return !OWNERS.isEmpty() || CoreMoves.allowed(player);
		}
	};

	private Crawling() {}

	/** Claims crawling for {@code owner}; {@code on} is the owner's switch. Both must be non-null. */
	static synchronized void enable(String owner, BooleanSupplier on)
	{
		if (owner == null || on == null)
		{
			throw new IllegalArgumentException("Backport Core: crawling needs an owner and a switch");
		}

		OWNERS.put(owner, on);
	}

	/** Registers the crawl rule. */
	static synchronized void init()
	{
		Poses.register(RULES);
	}

	/** Whether crawling is on: without owners Core's switch decides, otherwise any owner's switch
	 * being on suffices. */
	public static boolean on()
	{
		// With no claims, Core's own switch decides, and the rule still applies only to allowed()
		// players.
		if (OWNERS.isEmpty())
		{
			return CoreMoves.crawl();
		}

		// Any single owner whose switch is on turns crawling on for everyone.
		for (BooleanSupplier on : OWNERS.values())
		{
			if (on.getAsBoolean())
			{
				return true;
			}
		}

		return false;
	}

	/** Whether {@code owner} claimed crawling and its switch is on. */
	public static boolean on(String owner)
	{
		BooleanSupplier on = OWNERS.get(owner);

		return on != null && on.getAsBoolean();
	}

	/** Whether {@code owner} claimed crawling at all. */
	public static boolean asked(String owner)
	{
		return OWNERS.containsKey(owner);
	}

	/** Whether this rule slows crawling players: crawling is on and no other enabled crawl rule is
	 * registered. */
	public static boolean slowedHere()
	{
		if (!on())
		{
			return false;
		}

		for (PoseRules rules : Poses.rules())
		{
			// Only enabled rules that crawl count. If one exists, it slows the player instead of
			// this rule, so the slow-down is never applied twice.
			if (rules != RULES && rules.enabled() && rules.crawls())
			{
				return false;
			}
		}

		return true;
	}
}
