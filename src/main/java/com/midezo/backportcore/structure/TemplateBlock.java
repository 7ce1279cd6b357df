package com.midezo.backportcore.structure;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;

/**
 * One cell of a template, immutable: processors read its name, properties and state, and hand
 * back a modified copy or null.
 */
public final class TemplateBlock {

    private final String name;
    private final Map<String, String> props;
    @Nullable
    private final IBlockState state;
    @Nullable
    private final NBTTagCompound tile;
    private final boolean water;

    TemplateBlock(String name, Map<String, String> props, @Nullable IBlockState state,
                  @Nullable NBTTagCompound tile, boolean water) {
        this.name = name;
        // Wrapped as a read-only view, not copied. Every with* copy shares this same map.
        this.props = Collections.unmodifiableMap(props);
        this.state = state;
        this.tile = tile;
        this.water = water;
    }

    /** The namespaced name. */
    public String name() {
        return name;
    }

    /** Whether the cell's name equals the given name, with its namespace made explicit. */
    public boolean is(String modernName) {
        // Only the argument is normalised. The stored name is compared as is, so it must already
        // be in full form to match.
        return name.equals(ModernPalette.full(modernName));
    }

    /** The state's properties as the palette spells them. */
    public Map<String, String> props() {
        return props;
    }

    /** The resolved state, or null. */
    @Nullable
    public IBlockState state() {
        return state;
    }

    /** A copy of the tile payload, so a processor writing its part cannot corrupt the template. */
    @Nullable
    public NBTTagCompound tile() {
        return tile == null ? null : tile.func_74737_b();
    }

    /** Whether the cell is waterlogged. */
    public boolean water() {
        return water;
    }

    /** Swaps in a resolved state. */
    public TemplateBlock withState(@Nullable IBlockState state) {
        return new TemplateBlock(name, props, state, tile, water);
    }

    /** Sets the cell's waterlogged flag. */
    public TemplateBlock withWater(boolean water) {
        // Name, properties, state and tile are shared with this cell; only the flag differs.
        return new TemplateBlock(name, props, state, tile, water);
    }

    /** Swaps in a tile payload; copied in, so the caller's copy stays theirs. */
    public TemplateBlock withTile(@Nullable NBTTagCompound tile) {
        return new TemplateBlock(name, props, state, tile == null ? null : tile.func_74737_b(), water);
    }

    /**
     * Rebases the cell onto another state entirely - name, properties and resolved state together;
     * the cell stays waterlogged if it was or the new state is.
     */
    public TemplateBlock replacedBy(String modernState) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        // The input is trimmed before parsing. The parsed properties go into p, which then belongs
        // to the new cell.
        String n = ModernPalette.full(Flattening.parse(modernState.trim(), p));
        ModernPalette.Resolved r = ModernPalette.resolve(n, p, Integer.MAX_VALUE);
        // Waterlogging only turns on here, never off. It is kept from the old cell or added by the
        // resolved state.
        return new TemplateBlock(n, p, r.state, r.tile, water || r.water);
    }

    @Override
    public String toString() {
        return name + props + " -> " + state;
    }
}
