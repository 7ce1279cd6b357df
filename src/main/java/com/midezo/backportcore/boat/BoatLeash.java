package com.midezo.backportcore.boat;

import com.midezo.backportcore.presentation.Presentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.block.BlockFence;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLeashKnot;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Leashes boats to players, mobs, other boats or fence knots.
 *
 * <p>
 *   The server keeps the leash state in a weak map keyed by the boat, saves it
 *   to the boat's entity data, and runs an elastic pull towards the holder every
 *   tick. Clients only learn the holder's entity id.
 * </p>
 */
@Mod.EventBusSubscriber(modid = "backportcore")
public final class BoatLeash
{
	/** The boat's nbt key. */
	static final String KEY = "backportcore:leash";

	/** Distance at which the leash snaps. */
	public static final double SNAP_DISTANCE = 12.0;
	/** Distance beyond which the leash starts pulling. */
	public static final double ELASTIC_DISTANCE = 6.0;
	/** Search radius for the boats a holder leads. */
	public static final double REACH = 7.0;

	/** Per-axis scale of the pull. */
	private static final Vec3d ELASTICITY = new Vec3d(0.8, 0.2, 0.8);

	/** Share of the holder's relative movement passed on to the boat. */
	private static final double FRICTION = 0.11;

	/** Leash point on the boat. */
	private static final Vec3d[] ONE_ON_ENTITY = {new Vec3d(0.0, 0.5, 0.5)};

	/** Leash point on the holder. */
	private static final Vec3d[] ONE_ON_HOLDER = {new Vec3d(0.0, 0.5, 0.0)};

	/** Four leash points, used for quad holders. */
	private static final Vec3d[] QUAD = {new Vec3d(-0.5, 0.5, 0.5),
		new Vec3d(-0.5, 0.5, -0.5), new Vec3d(0.5, 0.5, -0.5),
		new Vec3d(0.5, 0.5, 0.5)};

	/** Server-side leash state of one boat. */
	static final class Data
	{
		@Nullable
		Entity holder;

		/** Id of a holder that is not a knot, as saved to nbt. */
		@Nullable
		UUID holderId;

		/** Fence position of a knot holder, as saved to nbt. */
		@Nullable
		BlockPos knot;

		double angularMomentum;
	}

	/**
	 * Weak keys drop the state of a boat that is no longer referenced. The tick copies the entries
	 * under this map's lock before looping, because tick removes entries.
	 */
	private static final Map<Entity, Data> LEASHED =
		Collections.synchronizedMap(new WeakHashMap<>());

	/** Client side: entity id of a boat to the entity id of its holder. */
	public static final Map<Integer, Integer> CLIENT_HOLDERS = new ConcurrentHashMap<>();

	/**
	 * By default no holder uses four points.
	 */
	private static volatile Predicate<Entity> quadHolder = e -> false;
	private static SoundEvent tied = SoundEvents.field_187748_db;
	private static SoundEvent untied = SoundEvents.field_187746_da;
	private static SoundEvent snapped = SoundEvents.field_187746_da;
	private static SoundEvent snip = SoundEvents.field_187763_eJ;

	private BoatLeash() {}

	private static final List<BooleanSupplier> SWITCHES = new CopyOnWriteArrayList<>();

	/** Registers a switch for the leash; any switch that is on enables it. */
	public static void require(BooleanSupplier enabled)
	{
		SWITCHES.add(enabled);
	}

	/** Without switches, the leash is on when the newest installed version is at least 1.21. */
	public static boolean on()
	{
		// The version check applies only while no switch is registered. Once one is added, all
		// switches off means off.
		if (SWITCHES.isEmpty())
			return Presentation.installedNewest().isAtLeast("1.21");

		for (BooleanSupplier s : SWITCHES)
			if (s.getAsBoolean())
				return true;
		return false;
	}

	/** The holders that use four leash points; their pull is scaled down to match. */
	public static void quadHolder(Predicate<Entity> holders)
	{
		quadHolder = holders;
	}

	/** Replaces the sounds a leash makes. */
	public static void setSounds(SoundEvent leadTied, SoundEvent leadUntied,
	                             SoundEvent leadBreak, SoundEvent shearsSnip)
	{
		tied = leadTied;
		untied = leadUntied;
		snapped = leadBreak;
		snip = shearsSnip;
	}

	@Nullable
	public static Entity holder(Entity boat)
	{
		Data d = LEASHED.get(boat);
		return d == null ? null : d.holder;
	}

	public static boolean isLeashed(Entity boat)
	{
		return LEASHED.containsKey(boat);
	}

	public static void leash(EntityBoat boat, Entity holder)
	{
		// Only the server keeps state, so a client call does nothing. A boat can never hold
		// itself.
		if (boat.field_70170_p.field_72995_K
			|| holder == boat)
			return;

		// Leashing an already leashed boat replaces the holder without dropping a lead.
		Data d = LEASHED.get(boat);
		if (d == null)
			LEASHED.put(boat, d = new Data());

		d.holder = holder;
		// Exactly one of holderId and knot is set, and save writes that one.
		d.holderId = holder instanceof EntityLeashKnot ? null : holder.func_110124_au();
		d.knot = holder instanceof EntityLeashKnot ? ((EntityLeashKnot)holder).func_174857_n() : null;

		save(boat, d);
		sync(boat, holder.func_145782_y());
	}

	/** Unleashes the boat and drops a lead. */
	public static void dropLeash(Entity boat)
	{
		unleash(boat, true);
	}

	/** Unleashes the boat without dropping a lead. */
	public static void removeLeash(Entity boat)
	{
		unleash(boat, false);
	}

	private static void unleash(Entity boat, boolean drop)
	{
		// Removing first makes a repeated unleash a no-op, so at most one lead drops.
		if (boat.field_70170_p.field_72995_K
			|| LEASHED.remove(boat) == null)
			return;

		// Clearing the nbt stops a reload from leashing the boat again.
		boat.getEntityData().func_82580_o(KEY);
		if (drop)
			boat.func_70099_a(new ItemStack(Items.field_151058_ca), 0.0F);

		sync(boat, -1);
	}

	/** The boats within reach that this holder leads. */
	public static List<EntityBoat> heldBy(Entity holder)
	{
		List<EntityBoat> out = new ArrayList<>();
		// A cube of side 2 * REACH = 14 around the holder. Boats further than 7 on any axis are
		// not found, even though the leash only snaps past 12.
		AxisAlignedBB box = new AxisAlignedBB(
			holder.field_70165_t - REACH, holder.field_70163_u - REACH, holder.field_70161_v - REACH,
			holder.field_70165_t + REACH, holder.field_70163_u + REACH, holder.field_70161_v + REACH);

		for (EntityBoat b : holder.field_70170_p.func_72872_a(EntityBoat.class, box))
			if (holder(b) == holder)
				out.add(b);
		return out;
	}

	private static void save(Entity boat, Data d)
	{
		NBTTagCompound tag = new NBTTagCompound();

		// A knot wins over a UUID. A holder with neither writes an empty compound, which join
		// ignores.
		if (d.knot != null)
		{
			tag.func_74768_a("X", d.knot.func_177958_n());
			tag.func_74768_a("Y", d.knot.func_177956_o());
			tag.func_74768_a("Z", d.knot.func_177952_p());
		}
		else if (d.holderId != null)
			tag.func_186854_a("UUID", d.holderId);

		boat.getEntityData().func_74782_a(KEY, tag);
	}

	/** Rebuilds the state from nbt. The holder itself is resolved lazily. */
	@SubscribeEvent
	public static void join(EntityJoinWorldEvent event)
	{
		// State already set this session is kept. Only boats with a saved compound are rebuilt.
		Entity e = event.getEntity();
		// 10 is the compound tag type
		if (event.getWorld().field_72995_K
			|| !(e instanceof EntityBoat)
			|| LEASHED.containsKey(e)
			|| !e.getEntityData().func_150297_b(KEY, 10))
			return;

		NBTTagCompound tag = e.getEntityData().func_74775_l(KEY);
		Data d = new Data();

		// Read in the same order save writes. A tag with neither key leaves the boat unleashed.
		if (tag.func_186855_b("UUID"))
			d.holderId = tag.func_186857_a("UUID");
		else if (tag.func_74764_b("X"))
			d.knot = new BlockPos(tag.func_74762_e("X"), tag.func_74762_e("Y"), tag.func_74762_e("Z"));
		else
			return;

		// holder stays null here. tick resolves it through restore.
		LEASHED.put(e, d);
	}

	/** Tells clients the boat's holder id, or -1 for none. */
	private static void sync(Entity boat, int holderId)
	{
		BoatNetwork.leashChanged(boat, holderId);
	}

	/** Sends the leash to a player that starts tracking the boat. */
	@SubscribeEvent
	public static void startTracking(PlayerEvent.StartTracking event)
	{
		Entity target = event.getTarget();

		Data d = LEASHED.get(target);
		// A holder not yet restored sends nothing here. restore syncs once it finds the holder.
		if (d == null || d.holder == null
			|| !(event.getEntityPlayer() instanceof EntityPlayerMP))
			return;

		BoatNetwork.leashTo((EntityPlayerMP)event.getEntityPlayer(), target,
			d.holder.func_145782_y());
	}

	/**
	 * Leashing, shearing and unleashing boats by right-click, and moving the
	 * held boats onto a clicked fence knot.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void interact(PlayerInteractEvent.EntityInteract event)
	{
		Entity target = event.getTarget();
		if (target instanceof EntityBoat
			&& !target.field_70128_L
			&& on())
		{
			EntityBoat boat = (EntityBoat)target;
			EntityPlayer player = event.getEntityPlayer();
			ItemStack held = event.getItemStack();
			boolean server = !event.getWorld().field_72995_K;

			// Sneaking ties every boat the player holds to the clicked boat.
			if (player.func_70093_af() && server)
			{
				// Server only. On the client a sneak click falls through to the checks below.
				boolean any = false;
				for (EntityBoat b : heldBy(player))
					if (b != boat)
					{
						leash(b, boat);
						any = true;
					}

				if (any)
				{
					sound(boat, tied);
					handled(event);
					return;
				}
			}

			// Shears return here on both sides even when nothing is cut, so a shear click never
			// leashes or unleashes.
			if (held.func_77973_b() == Items.field_151097_aZ)
			{
				if (server && shearOff(boat, player))
				{
					held.func_77972_a(1, player);
					handled(event);
				}
				return;
			}

			// The client has no LEASHED state and compares the synced CLIENT_HOLDERS id instead,
			// so both sides cancel the same clicks.
			boolean mine = server
				? holder(boat) == player
				: Integer.valueOf(player.func_145782_y())
					.equals(CLIENT_HOLDERS.get(boat.func_145782_y()));

			if (mine)
			{
				if (server)
				{
					// The same capability flag decides both that no lead drops here and that no
					// lead is used up when leashing below.
					unleash(boat, !player.field_71075_bZ.field_75098_d);
					sound(boat, untied);
				}
				handled(event);
				return;
			}

			// A boat held by another player cannot be taken over. One held by a mob, boat or knot
			// can.
			if (held.func_77973_b() == Items.field_151058_ca
				&& (server ? !(holder(boat) instanceof EntityPlayer) : !isHeldByPlayer(boat)))
			{
				if (server)
				{
					// A boat held by something else is freed first, dropping its lead.
					if (isLeashed(boat))
						dropLeash(boat);

					leash(boat, player);
					sound(boat, tied);

					if (!player.field_71075_bZ.field_75098_d)
						held.func_190918_g(1);
				}
				handled(event);
			}
		}
		else if (target instanceof EntityLeashKnot
			&& !event.getWorld().field_72995_K
			&& on())
		{
			knotUsed(event, (EntityLeashKnot)target);
		}
	}

	/** Client-side check whether the boat's holder is a player. */
	private static boolean isHeldByPlayer(Entity boat)
	{
		Integer id = CLIENT_HOLDERS.get(boat.func_145782_y());
		return id != null && boat.field_70170_p.func_73045_a(id) instanceof EntityPlayer;
	}

	private static void handled(PlayerInteractEvent.EntityInteract event)
	{
		event.setCanceled(true);
		event.setCancellationResult(EnumActionResult.SUCCESS);
	}

	/** Cuts the boat's leash and the leashes of the boats it leads. */
	private static boolean shearOff(EntityBoat boat, EntityPlayer player)
	{
		boolean any = false;
		if (isLeashed(boat))
		{
			dropLeash(boat);
			any = true;
		}

		// Only boats within REACH of this boat are cut loose.
		for (EntityBoat b : heldBy(boat))
		{
			dropLeash(b);
			any = true;
		}

		if (any)
			sound(boat, snip);
		return any;
	}

	/** Clicking a fence ties the boats the player holds to a knot on it. */
	@SubscribeEvent
	public static void useBlock(PlayerInteractEvent.RightClickBlock event)
	{
		World world = event.getWorld();
		if (world.field_72995_K
			|| event.isCanceled()
			|| !on()
			|| !(world.func_180495_p(event.getPos()).func_177230_c() instanceof BlockFence))
			return;

		List<EntityBoat> boats = heldBy(event.getEntityPlayer());
		if (boats.isEmpty())
			return;

		// Reuses a knot already on the fence, so repeated clicks do not add knots.
		EntityLeashKnot knot = knotAt(world, event.getPos());
		for (EntityBoat b : boats)
			leash(b, knot);

		knot.func_184523_o();
	}

	/** Moves the player's boats onto a knot, taking the mobs the player leads with them. */
	private static void knotUsed(PlayerInteractEvent.EntityInteract event,
	                             EntityLeashKnot knot)
	{
		EntityPlayer player = event.getEntityPlayer();
		List<EntityBoat> boats = heldBy(player);

		if (boats.isEmpty())
			return;

		for (EntityBoat b : boats)
			leash(b, knot);

		AxisAlignedBB box = new AxisAlignedBB(
			knot.field_70165_t - REACH, knot.field_70163_u - REACH, knot.field_70161_v - REACH,
			knot.field_70165_t + REACH, knot.field_70163_u + REACH, knot.field_70161_v + REACH);
		// Only mobs within REACH of the knot that the player leads are moved to it.
		for (EntityLiving mob : knot.field_70170_p.func_72872_a(EntityLiving.class, box))
			if (mob.func_110167_bD()
				&& mob.func_110166_bE() == player)
				mob.func_110162_b(knot, true);

		knot.func_184523_o();
		handled(event);
	}

	/** The knot already on the fence, or a new one. */
	private static EntityLeashKnot knotAt(World world, BlockPos pos)
	{
		EntityLeashKnot knot = EntityLeashKnot.func_174863_b(world, pos);
		return knot != null ? knot : EntityLeashKnot.func_174862_a(world, pos);
	}

	private static void sound(Entity at, SoundEvent sound)
	{
		at.field_70170_p.func_184148_a(null, at.field_70165_t, at.field_70163_u,
			at.field_70161_v, sound, SoundCategory.NEUTRAL, 1.0F, 1.0F);
	}

	/** Ticks the leashes of the boats in this server world. */
	@SubscribeEvent
	public static void worldTick(TickEvent.WorldTickEvent event)
	{
		// Runs once per world tick, in the START phase.
		if (event.phase != TickEvent.Phase.START
			|| !(event.world instanceof WorldServer)
			|| LEASHED.isEmpty())
			return;

		List<Map.Entry<Entity, Data>> boats;
		synchronized (LEASHED)
		{
			// Boats in other worlds are skipped below, so each boat is ticked only by its own
			// world.
			boats = new ArrayList<>(LEASHED.entrySet());
		}

		for (Map.Entry<Entity, Data> en : boats)
			if (en.getKey().field_70170_p == event.world)
				tick((WorldServer)event.world, en.getKey(), en.getValue());
	}

	/** Ticks one boat's leash outside the world tick. */
	public static void step(WorldServer world, Entity boat)
	{
		Data d = LEASHED.get(boat);
		if (d != null)
			tick(world, boat, d);
	}

	static void tick(WorldServer world, Entity boat, Data d)
	{
		// An unresolved holder is looked up again every tick until it is found or restore gives
		// up.
		if (d.holder == null && !restore(world, boat, d))
			return;

		boolean drops = world.func_82736_K().func_82766_b("doEntityDrops");

		// A dead boat drops a lead only when doEntityDrops is on. A snap always drops one.
		if (boat.field_70128_L)
		{
			// A dead boat frees its lead.
			LEASHED.remove(boat);
			if (drops)
				boat.func_70099_a(new ItemStack(Items.field_151058_ca), 0.0F);
			return;
		}

		// A boat no longer registered under its id has been replaced; forget it.
		if (world.func_73045_a(boat.func_145782_y()) != boat)
		{
			LEASHED.remove(boat);
			return;
		}

		// A dead holder frees the lead.
		if (!d.holder.func_70089_S())
		{
			unleash(boat, drops);
			return;
		}

		Entity holder = d.holder;

		// Across worlds the leash is kept but nothing happens: no snap, no pull, no spin.
		if (holder.field_70170_p != boat.field_70170_p)
			return;

		double distance = center(boat).func_72438_d(center(holder));
		if (distance > SNAP_DISTANCE)
		{
			world.func_184148_a(null, holder.field_70165_t, holder.field_70163_u,
				holder.field_70161_v, snapped, SoundCategory.NEUTRAL, 1.0F, 1.0F);
			unleash(boat, true);
			return;
		}

		// Wider entities start pulling sooner. With widths 1.4 and 0.6 the pull begins beyond 4.0
		// rather than 6.0.
		if (distance > ELASTIC_DISTANCE - holder.field_70130_N - boat.field_70130_N)
			elastic(boat, holder, d);

		// Spin is applied every tick, even without a pull, and decays by angularFriction each
		// tick.
		boat.field_70177_z = (float)(boat.field_70177_z - d.angularMomentum);
		d.angularMomentum *= angularFriction(boat);
	}

	/** Finds the holder again after a reload - knots by position, the rest by id. */
	private static boolean restore(WorldServer world, Entity boat, Data d)
	{
		Entity found = null;

		if (d.knot != null)
			found = world.func_175667_e(d.knot) ? knotAt(world, d.knot) : null;
		else if (d.holderId != null)
			found = world.func_175733_a(d.holderId);

		if (found != null)
		{
			d.holder = found;
			sync(boat, found.func_145782_y());
			return true;
		}

		// Gives up once the boat has existed for more than 100 ticks.
		if (boat.field_70173_aa > 100)
			unleash(boat, true);
		return false;
	}

	private static Vec3d center(Entity e)
	{
		AxisAlignedBB box = e.func_174813_aQ();
		return new Vec3d((box.field_72340_a + box.field_72336_d) * 0.5,
			(box.field_72338_b + box.field_72337_e) * 0.5,
			(box.field_72339_c + box.field_72334_f) * 0.5);
	}

	/** @return true if the boat was pushed. */
	static boolean elastic(Entity boat, Entity holder, Data d)
	{
		boolean quad = quadHolder.test(holder);
		Vec3d[] onBoat = quad ? QUAD : ONE_ON_ENTITY;
		Vec3d[] onHolder = quad ? QUAD : ONE_ON_HOLDER;
		Vec3d boatMove = movement(boat);

		double fx = 0.0;
		double fy = 0.0;
		double fz = 0.0;
		double torque = 0.0;
		int n = 0;

		for (int i = 0; i < onBoat.length; i++)
		{
			Vec3d arm = point(onBoat[i], boat);
			Vec3d at = new Vec3d(boat.field_70165_t, boat.field_70163_u, boat.field_70161_v).func_178787_e(arm);
			Vec3d to = new Vec3d(holder.field_70165_t, holder.field_70163_u, holder.field_70161_v)
				.func_178787_e(point(onHolder[i], holder));

			// A point pulls only by how far it exceeds ELASTIC_DISTANCE. A stretch of 8 gives a
			// force of length 2 toward the holder point.
			double stretch = at.func_72438_d(to);
			if (stretch < ELASTIC_DISTANCE)
				continue;

			Vec3d force = to.func_178788_d(at).func_72432_b()
				.func_186678_a(stretch - ELASTIC_DISTANCE);

			// Torque around the vertical axis.
			double t = arm.field_72449_c * force.field_72450_a
				- arm.field_72450_a * force.field_72449_c;

			// A pull along the boat's own movement is weakened.
			if (boatMove.func_72430_b(force) >= 0.0)
				force = force.func_186678_a(0.3F);

			// A dot product of zero, as with a still boat, also counts as weakened.
			fx += force.field_72450_a;
			fy += force.field_72448_b;
			fz += force.field_72449_c;
			torque += t;
			n++;
		}

		if (n == 0)
			return false;

		// Four leash points share the pull.
		double scale = quad ? 0.25 : 1.0;
		// angularMomentum is subtracted from yaw in degrees in tick. The factor 10 sets how many
		// degrees per tick a unit of torque adds.
		d.angularMomentum += 10 * torque * scale;

		// The boat also gains 11% of the holder's movement relative to it, on every axis.
		Vec3d relative = movement(holder).func_178788_d(boatMove);
		boat.field_70159_w += fx * scale * ELASTICITY.field_72450_a + relative.field_72450_a * FRICTION;
		boat.field_70181_x += fy * scale * ELASTICITY.field_72448_b + relative.field_72448_b * FRICTION;
		boat.field_70179_y += fz * scale * ELASTICITY.field_72449_c + relative.field_72449_c * FRICTION;

		boat.field_70133_I = true;
		return true;
	}

	/** A point relative to the entity, scaled by its size and turned with its yaw. */
	private static Vec3d point(Vec3d p, Entity e)
	{
		double x = p.field_72450_a * e.field_70130_N;
		double y = p.field_72448_b * e.field_70131_O;
		double z = p.field_72449_c * e.field_70130_N;

		// Degrees to radians (pi / 180).
		float yaw = e.field_70177_z * 0.017453292F;
		double c = MathHelper.func_76134_b(yaw);
		double s = MathHelper.func_76126_a(yaw);

		// Rotates the point around the vertical axis by the entity's yaw.
		return new Vec3d(x * c - z * s, y, z * c + x * s);
	}

	/** The last movement: the position change for players, the motion otherwise. */
	private static Vec3d movement(Entity e)
	{
		// For players the position change is used, not their motion fields.
		return e instanceof EntityPlayer
			? new Vec3d(e.field_70165_t - e.field_70142_S,
				e.field_70163_u - e.field_70137_T,
				e.field_70161_v - e.field_70136_U)
			: new Vec3d(e.field_70159_w, e.field_70181_x, e.field_70179_y);
	}

	/** Damping of the boat's spin: block slipperiness on the ground, otherwise air or liquid. */
	private static double angularFriction(Entity e)
	{
		if (e.field_70122_E)
		{
			// Samples the block half a unit below the boat's bottom. A slipperiness of 0.6 keeps
			// 0.546 of the spin each tick.
			BlockPos below = new BlockPos(e.field_70165_t, e.func_174813_aQ().field_72338_b - 0.5, e.field_70161_v);
			return e.field_70170_p.func_180495_p(below).func_177230_c()
				.getSlipperiness(e.field_70170_p.func_180495_p(below), e.field_70170_p, below, e) * 0.91F;
		}
		// Keeps 0.8 of the spin per tick in liquid and 0.91 otherwise.
		return (e.func_70090_H() || e.func_180799_ab()) ? 0.8F : 0.91F;
	}
}
