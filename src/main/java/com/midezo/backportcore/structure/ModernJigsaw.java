package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.terrain.TerrainHeights;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Pool driven jigsaw piece assembly.
 *
 * <p>
 * Starting from one piece, pieces from each connector's pool (or its fallback
 * pool) are attached, in order of placement priority, up to a maximum depth.
 * Placed pieces never overlap each other.
 *
 * <ul>
 * <li><b>rigid</b> elements keep their Y relative to a rigid parent, non-rigid
 * elements follow the surface height;</li>
 * <li><b>rollable</b> connectors skip top matching;</li>
 * <li>pool names can be aliased with {@link #aliases(Map)}, the aliases can be
 * resolved from weighted and nested bindings with {@link PoolAliases};</li>
 * <li>the surface height model can be swapped with
 * {@link #surface(IntBinaryOperator)}.</li>
 * </ul>
 */
public final class ModernJigsaw<P extends JigsawPiece & ModernJigsaw.Joined> {
	/**
	 * Creates the pieces placed by the assembly.
	 */
	@FunctionalInterface
	public interface PieceFactory<P> {
		P create(JigsawElement element, BlockPos position, int groundLevelDelta, Rotation rotation, StructureBoundingBox box);
	}

	/**
	 * Pieces that are told about the junctions found during assembly.
	 */
	public interface Joined {
		void addJunction(int x, int groundY, int z);
	}

	private final PieceFactory<P> factory;
	private int maxDepth = 7;
	private boolean expansionHack;
	private boolean priorities;
	private boolean namelessFeatures;
	private Map<String, String> aliases = Collections.emptyMap();
	@Nullable
	private IntBinaryOperator surface;

	private ModernJigsaw(PieceFactory<P> factory) {
		this.factory = factory;
	}

	public static <P extends JigsawPiece & Joined> ModernJigsaw<P> of(PieceFactory<P> factory) {
		return new ModernJigsaw<>(factory);
	}

	public ModernJigsaw<P> maxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
		return this;
	}

	/**
	 * When set, candidate pieces at most 16 blocks tall whose connectors point into
	 * their own box get their reserved box raised to fit the largest piece of the
	 * pools those connectors lead to.
	 */
	public ModernJigsaw<P> expansionHack(boolean expansionHack) {
		this.expansionHack = expansionHack;
		return this;
	}

	public ModernJigsaw<P> priorities(boolean priorities) {
		this.priorities = priorities;
		return this;
	}

	public ModernJigsaw<P> namelessFeatures(boolean nameless) {
		namelessFeatures = nameless;
		return this;
	}

	/**
	 * Full pool names mapped to the pools used in their place.
	 */
	public ModernJigsaw<P> aliases(Map<String, String> aliases) {
		this.aliases = aliases;
		return this;
	}

	/**
	 * Surface height model for non-rigid pieces, given {@code x, z}; without one
	 * the connector's own Y is used.
	 */
	public ModernJigsaw<P> surface(@Nullable IntBinaryOperator surface) {
		this.surface = surface;
		return this;
	}

	/** Full pool name, with the {@code minecraft:} namespace added if missing and aliases applied. */
	public String pool(String pool) {
		String full = full(pool);
		// Aliases are looked up by full name, and the mapped value is returned unchanged.
		String to = aliases.get(full);
		return to == null ? full : to;
	}

	/**
	 * Places pieces off {@code start} within {@code bounds}. All pieces get the
	 * bottom centre of the start piece's box as pivot.
	 */
	public List<P> assemble(P start, StructureBoundingBox bounds, Random random) {
		List<P> pieces = new ArrayList<>();
		pieces.add(start);
		// With maxDepth 0 or below, only the start piece is returned.
		if (maxDepth > 0) {
			Space cube = new Space(new StructureBoundingBox(bounds));
			// The start's box is marked taken, so children cannot overlap it.
			cube.taken.add(new StructureBoundingBox(start.func_74874_b()));

			Placing<P> placing = new Placing<>();
			placing.add(new State<>(start, cube, 0), 0);
			State<P> next;
			while ((next = placing.next()) != null) {
				tryPlacingChildren(next.piece, next.free, next.depth, pieces, placing, random);
			}
		}

		StructureBoundingBox b = start.func_74874_b();
		// The pivot is the bottom centre of the start box, rounding up on even widths. For
		// example, minX 0 and maxX 9 give 0 + 10 / 2 = 5.
		BlockPos pivot = new BlockPos(b.field_78897_a + (b.field_78893_d - b.field_78897_a + 1) / 2, b.field_78895_b, b.field_78896_c + (b.field_78892_f - b.field_78896_c + 1) / 2);
		for (P piece : pieces) {
			piece.setPivot(pivot);
		}

		return pieces;
	}

	/** Pieces placed by {@link #layout} and {@link #generate}; junctions are ignored. */
	public static class GeneratedPiece extends JigsawPiece implements Joined {
		public GeneratedPiece() {
		}

		public GeneratedPiece(JigsawElement element, BlockPos position, int groundLevelDelta, Rotation rotation, StructureBoundingBox box) {
			super(element, position, groundLevelDelta, rotation, box);
		}

		@Override
		public void addJunction(int x, int groundY, int z) {
		}
	}

	// -------------------------------------------------------------------------
	// Pool-Based Generation
	// -------------------------------------------------------------------------

	/**
	 * Lays out a structure from a random element of the {@code poolId} start pool,
	 * with its connector named {@code target} at {@code position}. Returns
	 * {@code null} when no start piece can be placed.
	 */
	@Nullable
	public static List<GeneratedPiece> layout(World world, ResourceLocation poolId, String target, int levels, BlockPos position) {
		JigsawPools.Pool pool = JigsawPools.pool(poolId);
		if (pool == null) {
			BackportCore.LOGGER.error("Jigsaw generate: no pool {}", poolId);
			return null;
		}
		// The random depends only on the world seed and the chunk coordinates. Changing the order
		// of draws from it changes every layout.
		Random random = StructureRandoms.start(world.func_72905_C(), position.func_177958_n() >> 4, position.func_177952_p() >> 4);
		Rotation rotation = Rotation.values()[random.nextInt(Rotation.values().length)];

		// Start piece selection
		if (pool.size() == 0) return null;
		JigsawElement element = pool.random(random);
		if (element.isEmpty()) return null;

		TerrainHeights terrain = TerrainHeights.forWorld(world);
		ModernJigsaw<GeneratedPiece> placer = ModernJigsaw.of(GeneratedPiece::new)
			.maxDepth(levels)
			.priorities(true)
			.namelessFeatures(true)
			.expansionHack(false)
			.surface(terrain != null ? terrain::height : (x, z) -> world.func_189649_b(x, z));

		// Target connector selection
		BlockPos anchor = null;
		String wanted = full(target);
		for (JigsawElement.Connector c : placer.shuffledJoints(element, position, rotation, random)) {
			if (wanted.equals(full(c.name))) {
				anchor = c.pos;
				break;
			}
		}
		if (anchor == null) {
			BackportCore.LOGGER.error("No starting jigsaw {} found in start pool {}", target, poolId);
			return null;
		}

		// Placing start piece.
		BlockPos local = anchor.func_177973_b(position);
		// This equals 2 * position - anchor. Placing the piece at position minus the connector's
		// offset puts that connector exactly on position.
		BlockPos adjusted = position.func_177973_b(local); // Puts its start connector at {@code position}
		GeneratedPiece start = new GeneratedPiece(element, adjusted, element.groundLevelDelta(), rotation, element.box(adjusted, rotation));
		StructureBoundingBox box = start.func_74874_b();
		int centerX = (box.field_78893_d + box.field_78897_a) / 2;
		int centerZ = (box.field_78892_f + box.field_78896_c) / 2;

		// Shift the start piece by its ground level delta
		int bottomY = adjusted.func_177956_o();
		// The box's bottom plus groundLevelDelta ends up at bottomY. For example, a bottom of 64,
		// a delta of 1 and a bottomY of 64 shift the piece by -1.
		start.func_181138_a(0, bottomY - (box.field_78895_b + start.groundLevelDelta()), 0);
		// Because adjusted.Y = position.Y - local.Y, this is position's Y.
		int centerY = bottomY + local.func_177956_o();
		int top = world.func_72800_K() - 1;

		// Pieces stay within 128 blocks of the start piece's centre
		StructureBoundingBox bounds = new StructureBoundingBox(centerX - 128, Math.max(centerY - 128, 0), centerZ - 128, centerX + 128, Math.min(centerY + 128, top), centerZ + 128);

		List<GeneratedPiece> pieces = placer.assemble(start, bounds, random);
		for (GeneratedPiece piece : pieces) {
			// This replaces the start-centre pivot that assemble sets.
			piece.setPivot(position);
		}
		return pieces;
	}

	/**
	 * Lays out a structure with {@link #layout} and builds all its pieces into the
	 * world. {@code keepJigsaws} is passed on to each piece. Returns {@code false}
	 * when nothing was laid out.
	 */
	public static boolean generate(World world, ResourceLocation poolId, String target, int levels, BlockPos position, boolean keepJigsaws) {
		ModernTemplate.forgetWorldTemplates();

		List<GeneratedPiece> pieces = layout(world, poolId, target, levels, position);
		if (pieces == null) return false;

		// The box covers the whole world horizontally, so no piece gets clipped while it is built.
		StructureBoundingBox everywhere = new StructureBoundingBox(-30000000, 0, -30000000, 30000000, world.func_72800_K() - 1, 30000000);
		for (GeneratedPiece piece : pieces) {
			piece.setKeepJigsaws(keepJigsaws);
			piece.func_74875_a(world, world.field_73012_v, everywhere);
		}
		return true;
	}

	// -------------------------------------------------------------------------
	// Assembly Loop
	// -------------------------------------------------------------------------

	private static final class Space {
		@Nullable
		final StructureBoundingBox outside;
		final List<StructureBoundingBox> taken = new ArrayList<>();

		Space(@Nullable StructureBoundingBox outside) {
			this.outside = outside;
		}

		/** @return {@code true}: the box lies inside {@code outside} and overlaps nothing taken */
		boolean fits(StructureBoundingBox box) {
			if (outside != null && (outside.field_78897_a > box.field_78897_a || box.field_78893_d > outside.field_78893_d
				|| outside.field_78895_b > box.field_78895_b || box.field_78894_e > outside.field_78894_e
				|| outside.field_78896_c > box.field_78896_c || box.field_78892_f > outside.field_78892_f)) {
				return false;
			}
			for (StructureBoundingBox t : taken) {
				// func_78884_a treats boxes sharing even one block as overlapping.
				if (t.func_78884_a(box)) return false;
			}
			return true;
		}
	}

	private static final class State<P> {
		final P piece;
		final Space free;
		final int depth;

		State(P piece, Space free, int depth) {
			this.piece = piece;
			this.free = free;
			this.depth = depth;
		}
	}

	/**
	 * Pieces waiting to be expanded: highest priority first, first in first out
	 * within one priority.
	 */
	private static final class Placing<P> {
		private final TreeMap<Integer, ArrayDeque<State<P>>> queues = new TreeMap<>();

		void add(State<P> s, int priority) {
			ArrayDeque<State<P>> q = queues.get(priority);
			if (q == null) {
				q = new ArrayDeque<>();
				queues.put(priority, q);
			}
			q.addLast(s);
		}

		@Nullable
		State<P> next() {
			while (!queues.isEmpty()) {
				// lastEntry is the highest priority. Deques are removed once drained, so the loop
				// ends when nothing is left.
				Map.Entry<Integer, ArrayDeque<State<P>>> top = queues.lastEntry();
				State<P> s = top.getValue().pollFirst();
				if (top.getValue().isEmpty()) {
					queues.remove(top.getKey());
				}
				if (s != null) return s;
			}
			return null;
		}
	}

	private static final Comparator<JigsawElement.Connector> HIGHEST_SELECTION_PRIORITY_FIRST =
		Comparator.<JigsawElement.Connector>comparingInt(c -> c.selectionPriority).reversed();

	private List<JigsawElement.Connector> shuffledJoints(JigsawElement element, BlockPos pos, Rotation rotation, Random random) {
		List<JigsawElement.Connector> out = shuffled(element.connectors(pos, rotation), random);
		// List.sort is stable, so connectors with equal priority keep their shuffled order.
		if (priorities) out.sort(HIGHEST_SELECTION_PRIORITY_FIRST);
		return out;
	}

	/** Position of the highest selection priority connector with the given name, or {@code null}. */
	@Nullable
	static BlockPos namedJoint(JigsawElement element, BlockPos pos, Rotation rotation, Random random, String name) {
		List<JigsawElement.Connector> out = shuffled(element.connectors(pos, rotation), random);
		out.sort(HIGHEST_SELECTION_PRIORITY_FIRST);
		String full = full(name);
		for (JigsawElement.Connector c : out) {
			if (full.equals(full(c.name))) return c.pos;
		}
		return null;
	}

	/** The connectors face each other, their tops match unless rollable, and the source targets the other's name unless nameless. */
	private boolean canAttach(JigsawElement.Connector source, JigsawElement.Connector target, boolean targetNameless) {
		boolean rollable = "rollable".equals(source.joint);
		// func_176734_d is the opposite facing. Names are compared with the default namespace
		// added where missing.
		return source.front == target.front.func_176734_d()
			&& (rollable || source.top == target.top)
			&& (targetNameless || full(source.target).equals(full(target.name)));
	}

	/** Attaches a piece at each of the parent's connectors where one fits. */
	private void tryPlacingChildren(P parent, Space outerFree, int depth, List<P> pieces, Placing<P> placing, Random rng) {
		JigsawElement element = parent.element();
		BlockPos position = parent.position();
		Rotation rotation = parent.rotation();
		boolean parentRigid = element.rigid();
		Space inner = null; // created lazily, bounded by the parent's box

		StructureBoundingBox parentBox = parent.func_74874_b();
		int parentMinY = parentBox.field_78895_b;

		connectors:
		for (JigsawElement.Connector connector : shuffledJoints(element, position, rotation, rng)) {
			EnumFacing front = connector.front;
			BlockPos at = connector.pos;
			BlockPos target = at.func_177972_a(front);
			// This is the connector's height above the parent's bottom, not an absolute Y.
			int connectorY = at.func_177956_o() - parentMinY;
			// Integer.MIN_VALUE marks the height as not yet looked up, so the surface is queried
			// at most once per connector.
			int surfaceY = Integer.MIN_VALUE; // surface height, looked up only when needed

			ResourceLocation poolId = new ResourceLocation(pool(connector.pool));
			JigsawPools.Pool pool = JigsawPools.pool(poolId);
			// The EMPTY pool is accepted even though it has no elements. Any other empty pool, or
			// a missing one, skips the connector.
			if (pool == null || (pool.size() == 0 && !poolId.equals(JigsawPools.EMPTY))) {
				BackportCore.LOGGER.warn("Empty or non-existent pool: {}", poolId);
				continue;
			}
			ResourceLocation fallbackId = pool.fallback();
			JigsawPools.Pool fallback = JigsawPools.pool(fallbackId);
			if (fallback == null || (fallback.size() == 0 && !fallbackId.equals(JigsawPools.EMPTY))) {
				BackportCore.LOGGER.warn("Empty or non-existent fallback pool: {}", fallbackId);
				continue;
			}

			// Targets inside the parent's own box are placed in a separate space
			// bounded by that box.
			Space free;
			// Children whose target lies inside the parent's box are checked only against the
			// parent's box and each other, not against the outer taken list. Their descendants
			// inherit that same inner space.
			if (parentBox.func_175898_b(target)) {
				if (inner == null) inner = new Space(new StructureBoundingBox(parentBox));
				free = inner;
			} else {
				free = outerFree;
			}

			List<JigsawElement> candidates = new ArrayList<>();
			if (depth != maxDepth) candidates.addAll(shuffled(pool.elements(), rng)); // at max depth only the fallback pool is used
			candidates.addAll(shuffled(fallback.elements(), rng));

			// The parent connector's priority decides when the child is expanded, not the child's
			// own connectors.
			int placementPriority = priorities ? connector.placementPriority : 0;

			for (JigsawElement candidate : candidates) {
				// An empty element ends the search for this connector, leaving it unattached.
				// Candidates after it are never tried.
				if (candidate.isEmpty()) break;

				boolean nameless = namelessFeatures && candidate instanceof JigsawElement.Feature;

				for (Rotation r : shuffled(Arrays.asList(Rotation.values()), rng)) {
					List<JigsawElement.Connector> theirs = shuffledJoints(candidate, BlockPos.field_177992_a, r, rng);
					int expandTo = 0;
					if (expansionHack) {
						StructureBoundingBox hackBox = candidate.box(BlockPos.field_177992_a, r);
						if (hackBox.func_78882_c() <= 16) {
							for (JigsawElement.Connector j : theirs) {
								if (!hackBox.func_175898_b(j.pos.func_177972_a(j.front))) continue;
								JigsawPools.Pool child = JigsawPools.pool(new ResourceLocation(pool(j.pool)));
								// room for the largest piece of the child pool or its fallback
								int size = child == null ? 0 : child.maxSize();
								JigsawPools.Pool childFallback = child == null ? null : JigsawPools.pool(child.fallback());
								int fallbackSize = childFallback == null ? 0 : childFallback.maxSize();
								expandTo = Math.max(expandTo, Math.max(size, fallbackSize));
							}
						}
					}
					for (JigsawElement.Connector their : theirs) {
						if (!canAttach(connector, their, nameless)) continue;
						BlockPos theirPos = their.pos;
						// The candidate's connectors were computed at the origin, so this offset
						// moves its matching connector onto the target block.
						BlockPos offset = target.func_177973_b(theirPos);
						StructureBoundingBox childBox = candidate.box(offset, r);
						boolean childRigid = candidate.rigid();
						int theirY = theirPos.func_177956_o();
						// func_96559_d is +1 for up, -1 for down and 0 sideways. For example,
						// connectorY 3, theirY 0 and facing up give delta 4, so a rigid child sits
						// 4 above the parent's bottom.
						int delta = connectorY - theirY + front.func_96559_d();
						// bottom Y of the child's box
						int targetMinY;
						if (parentRigid && childRigid) {
							targetMinY = parentMinY + delta;
						} else {
							if (surfaceY == Integer.MIN_VALUE) surfaceY = ground(at);
							// The child is placed so that its connector lies at the surface
							// height: targetMinY + theirY = surfaceY.
							targetMinY = surfaceY - theirY;
						}

						int dy = targetMinY - childBox.field_78895_b;
						StructureBoundingBox moved = new StructureBoundingBox(childBox);
						moved.func_78886_a(0, dy, 0);
						BlockPos childPos = offset.func_177982_a(0, dy, 0);
						if (expandTo > 0) {
							// Reserve room above for the child's own children
							int newSize = Math.max(expandTo + 1, moved.field_78894_e - moved.field_78895_b);
							moved.field_78894_e = Math.max(moved.field_78894_e, moved.field_78895_b + newSize);
						}
						if (!free.fits(moved)) continue;
						free.taken.add(new StructureBoundingBox(moved));

						// rigid children take their ground level from the parent
						int parentGround = parent.groundLevelDelta();
						// A rigid child's ground level follows the parent's, shifted by the height
						// difference between the two connectors.
						int childGround = childRigid ? parentGround - delta : candidate.groundLevelDelta();
						P child = factory.create(candidate, childPos, childGround, r, moved);
						int sourceGroundY;
						if (parentRigid) sourceGroundY = parentMinY + connectorY;
						else if (childRigid) sourceGroundY = targetMinY + theirY;
						else {
							if (surfaceY == Integer.MIN_VALUE) surfaceY = ground(at);
							// Integer division truncates toward zero. For example, delta 5 adds 2
							// and delta -3 adds -1.
							sourceGroundY = surfaceY + delta / 2;
						}

						((Joined) parent).addJunction(target.func_177958_n(), sourceGroundY - connectorY + parentGround, target.func_177952_p());
						((Joined) child).addJunction(at.func_177958_n(), sourceGroundY - theirY + childGround, at.func_177952_p());

						pieces.add(child);
						// Children at depth maxDepth are still queued, but when they are expanded
						// they only draw from fallback pools. Deeper children are never queued.
						if (depth + 1 <= maxDepth) placing.add(new State<>(child, free, depth + 1), placementPriority);
						// Only the first candidate that fits is placed per connector. The loop
						// then moves on to the parent's next connector.
						continue connectors;
					}
				}
			}
		}
	}

	private int ground(BlockPos at) {
		// Without a surface model, the connector's own Y stands in for the ground.
		return surface == null ? at.func_177956_o() : surface.applyAsInt(at.func_177958_n(), at.func_177952_p());
	}

	// -------------------------------------------------------------------------
	// Helpers
	// -------------------------------------------------------------------------

	public static <T> List<T> shuffled(List<T> in, Random random) {
		List<T> out = new ArrayList<>(in);
		Collections.shuffle(out, random);
		return out;
	}

	/** {@code minecraft:} default namespace, if it is not yet present. */
	static String full(String name) {
		// Any colon counts as a namespace, wherever it appears.
		return name.indexOf(':') < 0 ? "minecraft:" + name : name;
	}

	// -------------------------------------------------------------------------
	// Pool Aliases
	// -------------------------------------------------------------------------

	/**
	 * Pool alias bindings read from a JSON array.
	 */
	public static final class PoolAliases {
		public static final PoolAliases NONE = new PoolAliases(Collections.emptyList());

		private final List<Binding> bindings;

		private PoolAliases(List<Binding> bindings) {
			this.bindings = bindings;
		}

		public static PoolAliases read(@Nullable JsonArray array) {
			// A null or empty array returns the shared NONE instance.
			if (array == null || array.size() == 0) return NONE;
			List<Binding> out = new ArrayList<>();
			for (JsonElement e : array) {
				out.add(Binding.read(e.getAsJsonObject()));
			}
			return new PoolAliases(Collections.unmodifiableList(out));
		}

		public boolean isEmpty() {
			return bindings.isEmpty();
		}

		public int size() {
			return bindings.size();
		}

		/**
		 * Resolves all bindings to full alias and pool names, with a random seeded
		 * from both {@code seed} and {@code origin}.
		 */
		public Map<String, String> resolve(long seed, BlockPos origin) {
			Map<String, String> out = new HashMap<>();
			if (bindings.isEmpty()) return out;
			// The world seed is mixed once through Random before being combined with the position.
			long positional = new Random(seed).nextLong();
			Random random = new Random(positionSeed(origin.func_177958_n(), origin.func_177956_o(), origin.func_177952_p()) ^ positional);
			// All bindings share one random in list order, so reordering them changes which
			// targets are drawn.
			for (Binding b : bindings) b.resolve(random, out);
			return out;
		}

		/** Mixes a block position into a seed. */
		static long positionSeed(int x, int y, int z) {
			// x * 3129871 is multiplied as an int and wraps before widening. The seeds depend on
			// that wrapping.
			long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
			l = l * l * 42317861L + l * 11L;
			// This is an arithmetic shift, so negative values stay negative.
			return l >> 16;
		}
	}

	static final class Binding {
		final String type; // full type name
		@Nullable
		final String alias;
		final List<String> targets; // type-specified: direct: 1, random: n, random_group: 0
		final List<Integer> weights; // type-specified: direct: 0, random: n, random_group: n
		final List<List<Binding>> groups; // random_group data

		private Binding(String type, @Nullable String alias, List<String> targets, List<Integer> weights, List<List<Binding>> groups) {
			this.type = type;
			this.alias = alias;
			this.targets = targets;
			this.weights = weights;
			this.groups = groups;
		}

		static Binding read(JsonObject o) {
			String type = ModernJigsaw.full(o.get("type").getAsString());
			List<String> targets = new ArrayList<>();
			List<Integer> weights = new ArrayList<>();
			List<List<Binding>> groups = new ArrayList<>();
			String alias = o.has("alias") ? o.get("alias").getAsString() : null;
			switch (type) {
				case "minecraft:direct" -> targets.add(o.get("target").getAsString());
				case "minecraft:random" -> {
					for (JsonElement e : o.getAsJsonArray("targets")) {
						targets.add(e.getAsJsonObject().get("data").getAsString());
						weights.add(e.getAsJsonObject().get("weight").getAsInt());
					}
				}
				case "minecraft:random_group" -> {
					for (JsonElement e : o.getAsJsonArray("groups")) {
						List<Binding> group = new ArrayList<>();
						for (JsonElement b : e.getAsJsonObject().getAsJsonArray("data")) {
							group.add(read(b.getAsJsonObject()));
						}
						groups.add(group);
						weights.add(e.getAsJsonObject().get("weight").getAsInt());
					}
				}
				// An unknown type fails the whole read.
				default -> throw new IllegalStateException("Unknown pool alias type " + type);
			}
			return new Binding(type, alias, targets, weights, groups);
		}

		void resolve(Random random, Map<String, String> out) {
			switch (type) {
				case "minecraft:direct" -> put(out, alias, targets.get(0));
				case "minecraft:random" -> put(out, alias, targets.get(pick(weights, random)));
				// Only random_group reaches this branch, because read rejects every other type.
				default -> {
					for (Binding b : groups.get(pick(weights, random))) b.resolve(random, out);
				}
			}
		}

		private static void put(Map<String, String> out, String alias, String target) {
			// A duplicate alias throws, including when it comes from separate nested groups.
			if (out.put(full(alias), full(target)) != null) {
				throw new IllegalStateException("Pool alias " + alias + " is bound twice");
			}
		}

		/** Random Draw from {@code weights}; each choice probability proportional to its weight */
		private static int pick(List<Integer> weights, Random random) {
			int total = 0;
			for (int w : weights) total += w;
			// A total of 0 makes nextInt throw. For example, weights [1, 3] give r in 0..3: r = 0
			// picks index 0, and r = 1..3 pick index 1.
			int r = random.nextInt(total);
			for (int i = 0; i < weights.size(); i++) {
				r -= weights.get(i);
				if (r < 0) return i;
			}
			return weights.size() - 1;
		}
	}
}
