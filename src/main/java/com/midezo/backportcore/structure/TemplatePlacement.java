package com.midezo.backportcore.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The settings a template is placed with, plus a processor chain. Settings are mutable; copy
 * before branching.
 */
public final class TemplatePlacement {

    /**
     * Fields are package-private and read directly by template code. The builder methods mutate
     * this instance and return it.
     */
    Rotation rotation = Rotation.NONE;
    Mirror mirror = Mirror.NONE;
    BlockPos pivot = BlockPos.field_177992_a;
    float integrity = 1.0F;
    long seed;
    @Nullable
    StructureBoundingBox clip;
    boolean ignoreAir;
    boolean keepWater = true;
    boolean entities = true;
    boolean finalizeEntities;
    boolean keepJigsaws;
    @Nullable
    IntBinaryOperator surface;
    int surfaceOffset;
    int palette = -1;
    int flags = 2;
    /**
     * copy() gets a new list, but it holds the same processor instances.
     */
    final List<TemplateProcessor> processors = new ArrayList<TemplateProcessor>();

    public static TemplatePlacement of(Rotation rotation, Mirror mirror) {
        return new TemplatePlacement().rotation(rotation).mirror(mirror);
    }

    public TemplatePlacement rotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public TemplatePlacement mirror(Mirror mirror) {
        this.mirror = mirror;
        return this;
    }

    public TemplatePlacement pivot(BlockPos pivot) {
        this.pivot = pivot;
        return this;
    }

    /** 0..1; defaults to 1. */
    public TemplatePlacement integrity(float integrity) {
        // Neither checked nor clamped; the value is stored as given.
        this.integrity = integrity;
        return this;
    }

    public TemplatePlacement seed(long seed) {
        this.seed = seed;
        return this;
    }

    /** Bounding box placement is clipped to - structure pieces pass their chunk here. */
    public TemplatePlacement clip(@Nullable StructureBoundingBox clip) {
        this.clip = clip;
        return this;
    }

    /** Whether template air is skipped. */
    public TemplatePlacement ignoreAir(boolean ignoreAir) {
        this.ignoreAir = ignoreAir;
        return this;
    }

    /** Whether water is kept; on by default. */
    public TemplatePlacement keepWater(boolean keepWater) {
        this.keepWater = keepWater;
        return this;
    }

    /** Whether entities carried in the template are placed too; on by default. */
    public TemplatePlacement entities(boolean entities) {
        this.entities = entities;
        return this;
    }

    /** Whether placed entities are finalized after spawning; off by default. */
    public TemplatePlacement finalizeEntities(boolean finalizeEntities) {
        this.finalizeEntities = finalizeEntities;
        return this;
    }

    /** Whether jigsaw cells keep their own state; off by default. */
    public TemplatePlacement keepJigsaws(boolean keepJigsaws) {
        this.keepJigsaws = keepJigsaws;
        return this;
    }

    /**
     * Fits the template to the terrain, using the given surface height query (x, z to height)
     * and offset; null turns it off.
     */
    public TemplatePlacement followTerrain(@Nullable IntBinaryOperator surface, int offset) {
        // The offset is stored even when surface is null.
        this.surface = surface;
        this.surfaceOffset = offset;
        return this;
    }

    /** Fixes the palette to use; -1 by default. */
    public TemplatePlacement palette(int palette) {
        this.palette = palette;
        return this;
    }

    /** The flags every block set carries; 2 by default. */
    public TemplatePlacement flags(int flags) {
        this.flags = flags;
        return this;
    }

    public TemplatePlacement processor(TemplateProcessor processor) {
        this.processors.add(processor);
        return this;
    }

    public Rotation rotation() {
        return this.rotation;
    }

    public Mirror mirror() {
        return this.mirror;
    }

    public BlockPos pivot() {
        return this.pivot;
    }

    public float integrity() {
        return this.integrity;
    }

    public long seed() {
        return this.seed;
    }

    @Nullable
    public StructureBoundingBox clip() {
        return this.clip;
    }

    public List<TemplateProcessor> processors() {
        // A read-only view; it reflects processors added later through processor().
        return Collections.unmodifiableList(this.processors);
    }

    /** An independent copy, with its own processor list. */
    public TemplatePlacement copy() {
        TemplatePlacement out = new TemplatePlacement();
        out.rotation = this.rotation;
        out.mirror = this.mirror;
        out.pivot = this.pivot;
        out.integrity = this.integrity;
        out.seed = this.seed;
        // The clip box and the surface operator are shared by reference, not duplicated.
        out.clip = this.clip;
        out.ignoreAir = this.ignoreAir;
        out.keepWater = this.keepWater;
        out.entities = this.entities;
        out.finalizeEntities = this.finalizeEntities;
        out.keepJigsaws = this.keepJigsaws;
        out.surface = this.surface;
        out.surfaceOffset = this.surfaceOffset;
        out.palette = this.palette;
        out.flags = this.flags;
        out.processors.addAll(this.processors);
        return out;
    }
}
