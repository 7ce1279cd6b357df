package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.terrain.NetherHeights;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * {@code Jigsaw}: assemble a structure from weighted template-pool pieces.
 *
 * <p>Assembly starts from a random element of the start pool at a random rotation and grows breadth-first: each placed piece's
 * connectors, in random order, draw candidates from the pool they name (and then its fallback pool), try them over all four
 * rotations, and place the first whose box fits in the free space. Rigid children keep their parent's level; others settle on
 * the ground height of the connector's column.
 */
public final class Jigsaw {
  /** Creates the piece for a placed element. */
  @FunctionalInterface
  public interface PieceFactory {
    JigsawPiece create(JigsawElement element, BlockPos position, int groundLevelDelta, Rotation rotation, StructureBoundingBox box);
  }

  /** Assembles from {@code startPool} with the given depth limit and default settings otherwise. */
  public static List<JigsawPiece> assemble(World world, ResourceLocation startPool, int maxDepth, BlockPos origin, Random random) {
    return of(startPool).maxDepth(maxDepth).assemble(world, origin, random);
  }

  public static Jigsaw of(ResourceLocation startPool) {
    return new Jigsaw(startPool);
  }

  private final ResourceLocation startPool;
  private int maxDepth = 7;
  private boolean expansionHack;
  private boolean projectStartToHeightmap;
  private @Nullable IntBinaryOperator surface;
  private PieceFactory factory = JigsawPiece::new;

  private Jigsaw(ResourceLocation startPool) {
    this.startPool = startPool;
  }

  /** The depth limit of the piece tree; at this depth only fallback pools are drawn from. */
  public Jigsaw maxDepth(int maxDepth) {
    this.maxDepth = maxDepth;
    return this;
  }

  /** Reserves height above small candidates for the largest elements their inward connectors may open onto. */
  public Jigsaw expansionHack(boolean expansionHack) {
    this.expansionHack = expansionHack;
    return this;
  }

  /** Adds the ground height at the start piece's center to the start y. */
  public Jigsaw projectStartToHeightmap(boolean project) {
    this.projectStartToHeightmap = project;
    return this;
  }

  /** The ground height per column used for non-rigid pieces; the dimension's surface if unset. */
  public Jigsaw surface(@Nullable IntBinaryOperator surface) {
    this.surface = surface;
    return this;
  }

  /** How placed pieces are instantiated; {@code JigsawPiece::new} by default. */
  public Jigsaw pieces(PieceFactory factory) {
    this.factory = factory;
    return this;
  }

  /** The room pieces may occupy: an optional outer bound and the boxes already taken. */
  private static final class Space {
    final @Nullable StructureBoundingBox outside;
    final List<StructureBoundingBox> taken = new ArrayList<>();

    Space(@Nullable StructureBoundingBox outside) {
      this.outside = outside;
    }

    boolean fits(StructureBoundingBox box) {
      if (outside != null && (outside.field_78897_a > box.field_78897_a || box.field_78893_d > outside.field_78893_d || outside.field_78895_b > box.field_78895_b || box.field_78894_e > outside.field_78894_e || outside.field_78896_c > box.field_78896_c || box.field_78892_f > outside.field_78892_f)) {
        return false;
      }

      for (StructureBoundingBox t : taken) {
        if (t.func_78884_a(box)) {
          return false;
        }
      }

      return true;
    }
  }

  /** A placed piece waiting to grow children, with its free space and depth. */
  private static final class State {
    final JigsawPiece piece;
    final Space free;
    final int depth;

    State(JigsawPiece piece, Space free, int depth) {
      this.piece = piece;
      this.free = free;
      this.depth = depth;
    }
  }

  /**
   * Grow the tree from {@code origin} and return the placed pieces in placement order. A missing or empty start pool is logged
   * and yields an empty list.
   */
  public List<JigsawPiece> assemble(World world, BlockPos origin, Random random) {
    List<JigsawPiece> pieces = new ArrayList<>();
    JigsawPools.Pool start = JigsawPools.pool(startPool);
    if (start == null || start.size() == 0) {
      BackportCore.LOGGER.warn("Jigsaw start pool {} is missing or empty.", startPool);
      return pieces;
    }

    Surface ground = new Surface(world, surface);
    // Rotation is drawn before the element. With a seeded Random, reordering these draws changes
    // every layout for the same seed.
    Rotation rotation = Rotation.values()[random.nextInt(4)];
    JigsawElement element = start.random(random);
    JigsawPiece first = factory.create(element, origin, element.groundLevelDelta(), rotation, element.box(origin, rotation));
    StructureBoundingBox box = first.func_74874_b();
    int midX = (box.field_78893_d + box.field_78897_a) / 2;
    int midZ = (box.field_78892_f + box.field_78896_c) / 2;
    // With projection, origin's y is added to the ground height, so it acts as an offset rather
    // than an absolute level.
    int y = projectStartToHeightmap ? origin.func_177956_o() + ground.at(midX, midZ) : origin.func_177956_o();
    // The offset y - floor puts the box bottom plus groundLevelDelta at y. For example, bottom 64,
    // delta 1 and y 70 give 5.
    int floor = box.field_78895_b + first.groundLevelDelta();
    first.func_181138_a(0, y - floor, 0);
    pieces.add(first);

    // With maxDepth 0 only the start piece is returned.
    if (maxDepth > 0) {
      // Pieces growing outside their parent all share this 160-wide cube centred on the start.
      Space cube = new Space(new StructureBoundingBox(midX - 80, y - 80, midZ - 80, midX + 80, y + 80, midZ + 80));
      cube.taken.add(new StructureBoundingBox(first.func_74874_b()));
      Deque<State> placing = new ArrayDeque<>();
      placing.addLast(new State(first, cube, 0));
      // The FIFO order makes growth breadth-first: shallower pieces claim space before deeper
      // ones.
      while (!placing.isEmpty()) {
        State s = placing.removeFirst();
        tryPlacingChildren(s.piece, s.free, s.depth, pieces, placing, random, ground);
      }
    }

    // Every piece pivots around the center of the start piece's footprint, at its floor.
    StructureBoundingBox b = first.func_74874_b();
    // This is computed after all placement, from the start box as finally shifted.
    BlockPos pivot = new BlockPos(b.field_78897_a + (b.field_78893_d - b.field_78897_a + 1) / 2, b.field_78895_b, b.field_78896_c + (b.field_78892_f - b.field_78896_c + 1) / 2);
    for (JigsawPiece piece : pieces) {
      piece.setPivot(pivot);
    }

    return pieces;
  }

  /** Every connector of {@code parent}, in random order: try its pool's and then its fallback's elements over the four rotations and place the first that fits. */
  private void tryPlacingChildren(JigsawPiece parent, Space outerFree, int depth, List<JigsawPiece> pieces, Deque<State> placing, Random random, Surface ground) {
    JigsawElement element = parent.element();
    BlockPos position = parent.position();
    Rotation rotation = parent.rotation();
    boolean parentRigid = element.rigid();
    // Space inside the parent's box, created on first use and shared by all connectors that open inward.
    final @Nullable Space[] inner = new Space[1];
    StructureBoundingBox parentBox = parent.func_74874_b();
    int parentMinY = parentBox.field_78895_b;
    List<JigsawElement.Connector> connectors = new ArrayList<>(element.connectors(position, rotation));
    Collections.shuffle(connectors, random);
    connectors:
    for (JigsawElement.Connector connector : connectors) {
      EnumFacing front = connector.front;
      BlockPos at = connector.pos;
      BlockPos joint = at.func_177972_a(front);
      // Measured from the parent's box bottom, so it is independent of where the parent ended up.
      int connectorY = at.func_177956_o() - parentMinY;
      // Ground height at the connector's column, looked up on first need.
      int surfaceY = -1;
      ResourceLocation poolId = new ResourceLocation(connector.pool);
      JigsawPools.Pool pool = JigsawPools.pool(poolId);
      // && binds tighter than ||, so an empty pool is accepted when it is JigsawPools.EMPTY, but a
      // null pool never is.
      if (pool == null || pool.size() == 0 && !poolId.equals(JigsawPools.EMPTY)) {
        BackportCore.LOGGER.warn("Empty or none existent pool: {}", poolId);
        continue;
      }

      ResourceLocation fallbackId = pool.fallback();
      JigsawPools.Pool fallback = JigsawPools.pool(fallbackId);
      if (fallback == null || fallback.size() == 0 && !fallbackId.equals(JigsawPools.EMPTY)) {
        BackportCore.LOGGER.warn("Empty or none existent fallback pool: {}", fallbackId);
        continue;
      }

      // A joint inside the parent's box is confined to that box and never checked against the
      // outer cube's taken list.
      boolean inside = parentBox.func_175898_b(joint);
      Space free;
      if (inside) {
        if (inner[0] == null) {
          inner[0] = new Space(new StructureBoundingBox(parentBox));
        }

        free = inner[0];
      } else {
        free = outerFree;
      }

      List<JigsawElement> candidates = new ArrayList<>();
      // At the depth limit only fallback elements are candidates.
      if (depth != maxDepth) {
        candidates.addAll(pool.shuffled(random));
      }

      candidates.addAll(fallback.shuffled(random));
      for (JigsawElement candidate : candidates) {
        // The first empty element ends the search for this connector, including any fallback
        // candidates after it, so the connector stays open.
        if (candidate.isEmpty()) {
          break;
        }

        // Rotations and connector order are reshuffled per candidate, so retries differ.
        List<Rotation> rotations = new ArrayList<>(Arrays.asList(Rotation.values()));
        Collections.shuffle(rotations, random);
        for (Rotation r : rotations) {
          List<JigsawElement.Connector> theirs = new ArrayList<>(candidate.connectors(BlockPos.field_177992_a, r));
          Collections.shuffle(theirs, random);
          StructureBoundingBox localBox = candidate.box(BlockPos.field_177992_a, r);
          int expansion = 0;
          if (expansionHack && localBox.func_78882_c() <= 16) {
            // Reserve room for the largest element any inward-facing connector of the candidate may open onto.
            for (JigsawElement.Connector c : theirs) {
              if (!localBox.func_175898_b(c.pos.func_177972_a(c.front))) {
                continue;
              }

              JigsawPools.Pool innerPool = JigsawPools.pool(new ResourceLocation(c.pool));
              JigsawPools.Pool innerFallback = innerPool == null ? null : JigsawPools.pool(innerPool.fallback());
              int poolSize = innerPool == null ? 0 : innerPool.maxSize();
              int fallbackSize = innerFallback == null ? 0 : innerFallback.maxSize();
              expansion = Math.max(expansion, Math.max(poolSize, fallbackSize));
            }
          }

          for (JigsawElement.Connector their : theirs) {
            if (!connector.canAttach(their)) {
              continue;
            }

            BlockPos theirPos = their.pos;
            BlockPos offset = new BlockPos(joint.func_177958_n() - theirPos.func_177958_n(), joint.func_177956_o() - theirPos.func_177956_o(), joint.func_177952_p() - theirPos.func_177952_p());
            StructureBoundingBox childBox = candidate.box(offset, r);
            int childMinY = childBox.field_78895_b;
            boolean childRigid = candidate.rigid();
            int theirY = theirPos.func_177956_o();
            // Rigid pairs line up by connector heights measured from each box's bottom.
            int delta = connectorY - theirY + front.func_96559_d();
            int targetMinY;
            if (parentRigid && childRigid) {
              targetMinY = parentMinY + delta;
            } else {
              if (surfaceY == -1) {
                surfaceY = ground.at(at.func_177958_n(), at.func_177952_p());
              }

              // Non-rigid children place their own connector at ground height, whatever the
              // parent's level.
              targetMinY = surfaceY - theirY;
            }

            // Box and position move by the same dy so they stay aligned.
            int dy = targetMinY - childMinY;
            StructureBoundingBox moved = new StructureBoundingBox(childBox);
            moved.func_78886_a(0, dy, 0);
            BlockPos childPos = offset.func_177982_a(0, dy, 0);
            // The box is raised so it spans at least expansion + 1. For example, expansion 10 on a
            // 5-tall box gives 11.
            if (expansion > 0) {
              int span = Math.max(expansion + 1, moved.field_78894_e - moved.field_78895_b);
              moved.field_78894_e = moved.field_78895_b + span;
            }

            if (free.fits(moved)) {
              // The reserved box is added to the shared Space, so siblings and all later pieces
              // using it must avoid it.
              free.taken.add(new StructureBoundingBox(moved));
              int parentGround = parent.groundLevelDelta();
              // A rigid child inherits the parent's ground offset shifted by delta: parent 1 and
              // delta 3 give -2.
              int childGround = childRigid ? parentGround - delta : candidate.groundLevelDelta();
              JigsawPiece child = factory.create(candidate, childPos, childGround, r, moved);
              pieces.add(child);
              // Pieces at maxDepth are placed but never queued, so they grow no children.
              if (depth + 1 <= maxDepth) {
                placing.addLast(new State(child, free, depth + 1));
              }

              // this connector is done.
              continue connectors;
            }
          }
        }
      }
    }
  }

  /** The ground height per column: the caller's function, else the dimension's nether heights, else sea level. */
  private static final class Surface {
    final World world;
    @Nullable IntBinaryOperator given;
    @Nullable NetherHeights heights;

    Surface(World world, @Nullable IntBinaryOperator given) {
      this.world = world;
      this.given = given;
    }

    int at(int x, int z) {
      if (given != null) {
        // A supplied function always wins, and NetherHeights is then never queried.
        return given.applyAsInt(x, z);
      }

      // If forWorld yields null, heights stays null and the lookup repeats on every call.
      if (heights == null) {
        heights = NetherHeights.forWorld(world);
      }

      int y = heights == null ? Integer.MIN_VALUE : heights.height(x, z);
      // Integer.MIN_VALUE from NetherHeights means no height for the column, so
      // world.func_181545_F() is used instead.
      return y == Integer.MIN_VALUE ? world.func_181545_F() : y;
    }
  }
}
