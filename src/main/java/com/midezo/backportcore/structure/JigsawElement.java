package com.midezo.backportcore.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * One piece of a jigsaw pool. An element is either a single template, a list
 * of elements, an empty element that places nothing, or a feature to run in
 * place. Each flavor gives its connectors, its bounding box and its placed form.
 */
public abstract class JigsawElement {

    /** The JSON this element was read from, kept verbatim so a saved piece
        can be read back from it. */
    final JsonObject json;

    /** How the element meets the ground: {@code terrain_matching} follows the
        terrain, anything else is rigid. */
    final String projection;

    JigsawElement(JsonObject json, String projection) {
        this.json = json;
        this.projection = projection;
    }

    public String projection() { return this.projection; }

    /**
     * Only the exact string "terrain_matching" counts as non-rigid; any other value, null
     * included, is rigid, since equals is called on the literal.
     */
    public boolean rigid() { return !"terrain_matching".equals(this.projection); }

    /** The template behind a single-piece element, if any. */
    @Nullable
    public ResourceLocation template() {
        // Only a Single has a template; a list element returns null even when every part is a
        // Single.
        return this instanceof Single ? ((Single) this).location : null;
    }

    /** The processors of a single-template element; an empty list for every other kind. */
    public ModernProcessors.ProcessorList processors() {
        // Only a Single carries processors; list, feature and empty elements all report EMPTY.
        return this instanceof Single ? ((Single) this).processors : ModernProcessors.EMPTY;
    }

    /**
     * A list element yields its own children read-only, one level deep. Any other element yields a
     * one-item list of itself, so callers can loop over either kind.
     */
    public List<JigsawElement> parts() {
        return this instanceof ListElement
                ? Collections.unmodifiableList(((ListElement) this).elements)
                : Collections.singletonList(this);
    }

    /** True for the empty element, which places nothing. */
    public boolean isEmpty() { return false; }

    /** The ground level delta for pieces made of this element. */
    public int groundLevelDelta() { return 1; }

    /** Connectors with their faces and names in world space for this placement. */
    public abstract List<Connector> connectors(BlockPos position, Rotation rotation);

    /** The world bounding box for this placement. */
    public abstract StructureBoundingBox box(BlockPos position, Rotation rotation);

    /**
     * Put the element's blocks in the world, restricted to the chunk being
     * generated.
     *
     * @param piece the piece being placed, which supplies placement options
     *              and handles the data markers reached
     */
    abstract void place(World world, BlockPos position, Rotation rotation, StructureBoundingBox clip,
                        Random random, BlockPos gravityPivot, java.util.function.IntBinaryOperator surface,
                        JigsawPiece piece);

    /** How many blocks tall the element is. */
    int ySpan() {
        // Measured at the origin and unrotated; Single overrides this with the same computation.
        StructureBoundingBox b = box(BlockPos.field_177992_a, Rotation.NONE);
        return b.func_78882_c();
    }

    /** The element's own JSON, a fresh copy. */
    public JsonObject json() { return new JsonParser().parse(this.json.toString()).getAsJsonObject(); }

    /**
     * Prints the stored JSON, the same text that JigsawPiece saves.
     */
    @Override
    public String toString() { return this.json.toString(); }

    /** One free socket: where it is, which way it faces, and what may attach to it. */
    public static final class Connector {
        public final BlockPos pos;
        public final EnumFacing front;
        public final EnumFacing top;
        public final String name;
        /** Name of the connectors this one will mate; ours names theirs. */
        public final String target;
        /** The pool whose elements may attach here. */
        public final String pool;
        /** {@code rollable} means any rotation about the joint works. */
        public final String joint;
        public final int placementPriority;
        public final int selectionPriority;

        Connector(BlockPos pos, EnumFacing front, EnumFacing top, String name,
                  String target, String pool, String joint) {
            // Both priorities default to 0.
            this(pos, front, top, name, target, pool, joint, 0, 0);
        }

        Connector(BlockPos pos, EnumFacing front, EnumFacing top, String name,
                  String target, String pool, String joint, int placementPriority, int selectionPriority) {
            this.pos = pos;
            this.front = front;
            this.top = top;
            this.name = name;
            this.target = target;
            this.pool = pool;
            this.joint = joint;
            this.placementPriority = placementPriority;
            this.selectionPriority = selectionPriority;
        }

        /** True when this socket can mate another face to face. */
        public boolean canAttach(Connector other) {
            // Only this connector's joint decides whether the tops must match, and this target is
            // checked against the other's name. Swapping the arguments can therefore give a
            // different answer.
            boolean rollable = "rollable".equals(joint);
            return this.front == other.front.func_176734_d()
                    && (rollable || this.top == other.top)
                    && ModernJigsaw.full(this.target).equals(ModernJigsaw.full(other.name));
        }

        @Override
        public String toString() {
            return name + "->" + target + "@" + pos + " " + front + "/" + top + " " + pool;
        }
    }

    /**
     * Faces on the Y axis come back unchanged for every rotation. NONE, and any rotation not
     * listed, leave the face as it is.
     */
    static EnumFacing rotate(EnumFacing facing, Rotation rotation) {
        if (facing.func_176740_k() == EnumFacing.Axis.Y) { return facing; }
        switch (rotation) {
            case CLOCKWISE_90: return facing.func_176746_e();
            case CLOCKWISE_180: return facing.func_176734_d();
            case COUNTERCLOCKWISE_90: return facing.func_176735_f();
            default: return facing;
        }
    }

    static final class Single extends JigsawElement {
        final ResourceLocation location;
        final ModernProcessors.ProcessorList processors;
        final boolean legacy;

        /**
         * Filled on the first connectors call and reused after that, so the template's jigsaw list
         * is read and sorted only once per element.
         */
        @Nullable private List<ModernTemplate.Jigsaw> sorted;

        Single(JsonObject json, String projection, ResourceLocation location,
                      ModernProcessors.ProcessorList processors, boolean legacy) {
            super(json, projection);
            this.location = location;
            this.processors = processors;
            this.legacy = legacy;
        }

        ModernTemplate loadTemplate() {
            return ModernTemplate.load(JigsawPools.templateId(this.location));
        }

        ResourceLocation location() { return this.location; }

        @Override
        public List<Connector> connectors(BlockPos position, Rotation rotation) {
            List<ModernTemplate.Jigsaw> jigsaws = this.sorted;
            if (jigsaws == null) {
                jigsaws = new ArrayList<>(loadTemplate().jigsaws());
                // Sorted by template-local Y, then X, then Z, so connector order depends only on
                // positions. Ties keep the template's order because List.sort is stable.
                jigsaws.sort(Comparator
                        .comparingInt((ModernTemplate.Jigsaw j) -> j.pos.func_177956_o())
                        .thenComparingInt(j -> j.pos.func_177958_n())
                        .thenComparingInt(j -> j.pos.func_177952_p()));
                this.sorted = jigsaws;
            }
            // No mirror here, matching box and place, so connector positions line up with the
            // placed blocks.
            TemplatePlacement placement = TemplatePlacement.of(rotation, Mirror.NONE);
            List<Connector> out = new ArrayList<>(jigsaws.size());
            for (ModernTemplate.Jigsaw j : jigsaws) {
                out.add(new Connector(
                        ModernTemplate.worldPos(position, j.pos, placement),
                        rotate(j.front, rotation), rotate(j.top, rotation),
                        j.name, j.target, j.pool, j.joint,
                        j.placementPriority, j.selectionPriority));
            }
            return out;
        }

        @Override
        public StructureBoundingBox box(BlockPos position, Rotation rotation) {
            return loadTemplate().boundingBox(position, TemplatePlacement.of(rotation, Mirror.NONE));
        }

        @Override
        void place(World world, BlockPos position, Rotation rotation, StructureBoundingBox clip,
                          Random random, BlockPos pivot, java.util.function.IntBinaryOperator surface,
                          JigsawPiece piece) {
            ModernTemplate template = loadTemplate();
            // With a null piece, water is kept and jigsaws are dropped. Data markers are then
            // skipped as well.
            TemplatePlacement placement = TemplatePlacement.of(rotation, Mirror.NONE)
                    .clip(clip)
                    .finalizeEntities(true)
                    .keepWater(piece == null || piece.applyWaterlogging())
                    .keepJigsaws(piece != null && piece.keepJigsaws());
            for (TemplateProcessor processor : this.processors.build(pivot)) {
                placement.processor(processor);
            }
            // A gravity processor and a terrain-matching projection can both apply. followTerrain
            // is then called twice: first with gravity's offset, then with -1.
            if (this.processors.gravity() != null) {
                placement.followTerrain(surface, this.processors.gravity().offset);
            }
            if (!rigid()) {
                placement.followTerrain(surface, -1);
            }
            if (this.legacy) {
                // Added after the pool processors. Blocks named minecraft:air map to null and
                // every other block passes unchanged.
                placement.processor((w, p, block, r) -> "minecraft:air".equals(block.name()) ? null : block);
            }
            template.place(world, position, placement);

            // Markers are handled only after the whole template is placed, only with a piece, and
            // only where the clip accepts the marker's world position.
            for (ModernTemplate.DataMarker marker : template.dataMarkers()) {
                BlockPos at = ModernTemplate.worldPos(position, marker.pos, placement);
                if (piece != null && clip.func_175898_b(at)) {
                    piece.handleDataMarker(marker.metadata, at, world, random, clip);
                }
            }
        }

        @Override
        int ySpan() {
            return box(BlockPos.field_177992_a, Rotation.NONE).func_78882_c();
        }
    }

    static final class ListElement extends JigsawElement {
        final List<JigsawElement> elements;

        ListElement(JsonObject json, String projection, List<JigsawElement> elements) {
            super(json, projection);
            this.elements = elements;
        }

        @Override
        public List<Connector> connectors(BlockPos position, Rotation rotation) {
            // Connectors come from the first element only. An empty list throws
            // IndexOutOfBoundsException here.
            return this.elements.get(0).connectors(position, rotation);
        }

        @Override
        public StructureBoundingBox box(BlockPos position, Rotation rotation) {
            // The first box is copied before the others are merged into it. An empty list gives a
            // one-block box at the position.
            StructureBoundingBox out = null;
            for (JigsawElement e : this.elements) {
                StructureBoundingBox b = e.box(position, rotation);
                if (out == null) {
                    out = new StructureBoundingBox(b);
                } else {
                    out.func_78888_b(b);
                }
            }
            return out == null ? new StructureBoundingBox(position, position) : out;
        }

        @Override
        void place(World world, BlockPos position, Rotation rotation, StructureBoundingBox clip,
                          Random random, BlockPos pivot, java.util.function.IntBinaryOperator surface,
                          JigsawPiece piece) {
            // Children are placed in list order, all with the same position, rotation, clip and
            // pivot.
            for (JigsawElement e : this.elements) {
                e.place(world, position, rotation, clip, random, pivot, surface, piece);
            }
        }
    }

    static final class Feature extends JigsawElement {
        final JsonElement feature;

        Feature(JsonObject json, String projection, JsonElement feature) {
            super(json, projection);
            this.feature = feature;
        }

        @Override
        public List<Connector> connectors(BlockPos position, Rotation rotation) {
            // A single rollable connector at the feature's own position, facing down
            return Collections.singletonList(new Connector(position, EnumFacing.DOWN, EnumFacing.SOUTH,
                    "minecraft:bottom", "minecraft:empty", "minecraft:empty", "rollable"));
        }

        @Override
        public StructureBoundingBox box(BlockPos position, Rotation rotation) {
            // A one-block box at the position, whatever the rotation.
            return new StructureBoundingBox(position, position);
        }

        @Override
        void place(World world, BlockPos position, Rotation rotation, StructureBoundingBox clip,
                          Random random, BlockPos pivot, java.util.function.IntBinaryOperator surface,
                          JigsawPiece piece) {
            // Checked against the clip in the same way as data markers. A feature with no known
            // placer places nothing.
            if (!clip.func_175898_b(position)) { return; }
            JigsawPools.FeaturePlacer placer = JigsawPools.featurePlacer(this.feature);
            if (placer != null) {
                placer.place(world, position, random, this.feature);
            }
        }
    }

    static final class Empty extends JigsawElement {
        /**
         * The empty element is always rigid.
         */
        Empty(JsonObject json) { super(json, "rigid"); }

        @Override
        public boolean isEmpty() { return true; }

        @Override
        public List<Connector> connectors(BlockPos position, Rotation rotation) {
            return Collections.emptyList();
        }

        @Override
        public StructureBoundingBox box(BlockPos position, Rotation rotation) {
            return new StructureBoundingBox(position, position);
        }

        @Override
        void place(World world, BlockPos position, Rotation rotation, StructureBoundingBox clip,
                          Random random, BlockPos pivot, java.util.function.IntBinaryOperator surface,
                          JigsawPiece piece) {
            // Nothing to place.
        }
    }
}
