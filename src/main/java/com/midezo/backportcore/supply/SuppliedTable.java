package com.midezo.backportcore.supply;

import com.midezo.backportcore.BackportCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The supplied-block table, read once from blocks.txt in the jar.
 */
public final class SuppliedTable {
  /**
   * One row of the supplied-block table.
   */
  public static final class Row {
    /** The modern block this copy backports. */
    @Nonnull public final String name;
    /** The block's shape. */
    @Nonnull public final String shape;

    /** The mod that owns the original; null when there is none. */
    @Nullable public final String owner;
    /** The block's registry name in that mod. */
    @Nonnull public final String ownerName;

    /** The block's material. */
    @Nonnull public final String material;
    /** Block hardness. */
    public final float hardness;
    /** Block resistance. */
    public final float resistance;

    /** The sound type's name. */
    @Nonnull public final String sound;

    /** The modern sound type's name. */
    @Nonnull public final String modernSound;
    /** Light level emitted. */
    public final int light;
    /** Map color index. */
    public final int mapColor;
    /** The harvest tool; null when there is none. */
    @Nullable public final String tool;

    /** The harvest level. */
    public final int level;

    /** Whether the block needs its tool to drop. */
    public final boolean needsTool;
    /** What the block drops. */
    @Nonnull public final String drop;

    /** The render layer. */
    @Nonnull public final String layer;

    /** The layout; vanilla when the row has none. */
    @Nonnull public final String layout;

    /** The tint; null when there is none. */
    @Nullable public final String tint;
    /** The bounding box as six numbers; null when there is none. */
    @Nullable public final float[] box;

    /**
     * Fields 0 to 15 are required. Field 16 (layout), 17 (tint) and 18 (box) may be left out. A
     * '-' marks none for tool, owner, tint and box.
     */
    Row(@Nonnull String[] f) {
      name = f[0];
      shape = f[1];
      material = f[2];
      hardness = Float.parseFloat(f[3]);
      resistance = Float.parseFloat(f[4]);
      sound = f[5];
      modernSound = f[6];
      light = Integer.parseInt(f[7]);
      mapColor = Integer.parseInt(f[8]);
      tool = "-".equals(f[9]) ? null : f[9];
      level = Integer.parseInt(f[10]);
      // Only the exact text yes means true.
      needsTool = "yes".equals(f[11]);
      drop = f[12];
      owner = "-".equals(f[13]) ? null : f[13];
      ownerName = f[14];
      layer = f[15];
      layout = f.length > 16 ? f[16] : "vanilla";
      tint = f.length > 17 && !"-".equals(f[17]) ? f[17] : null;
      float[] b = null;
      // The box field holds six comma-separated numbers. Fewer throw, which ends the whole read in
      // rows().
      if (f.length > 18 && !"-".equals(f[18])) {
        String[] n = f[18].split(",");
        b = new float[6];
        for (int i = 0; i < 6; i++) {
          b[i] = Float.parseFloat(n[i]);
        }
      }
      box = b;
    }

    /** The double slab's name, made from this slab's name. */
    @Nonnull
    public String doubleSlab() {
      // The name must end in _slab: oak_slab gives oak_double_slab. A name shorter than five
      // characters throws.
      return name.substring(0, name.length() - "_slab".length()) + "_double_slab";
    }

    /** The double slab's name, made from the owner's name of this slab. */
    @Nonnull
    public String ownerDoubleSlab() {
      // Same rule as doubleSlab, applied to the owner's name.
      return ownerName.substring(0, ownerName.length() - "_slab".length())
          + "_double_slab";
    }
  }

  private SuppliedTable() {}

  /**
   * @return the table, modern name to row, read once from the jar
   */
  @Nonnull
  public static synchronized Map<String, Row> rows() {
    // Read once; a failed or partial read is kept and never retried.
    if (rows == null) {
      Map<String, Row> out = new LinkedHashMap<>();
      try (InputStream in = SuppliedTable.class
          .getResourceAsStream("/assets/backportcore/supplied/blocks.txt")) {
        if (in != null) {
          BufferedReader r =
              new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
          String line;
          while ((line = r.readLine()) != null) {
            if (line.isEmpty() || line.startsWith("#")) {
              continue;
            }
            // split drops trailing empty fields, which counts against the sixteen below.
            String[] f = line.split("\t");
            // Rows may leave out the fields after the sixteenth.
            if (f.length >= 16) {
              // A field that fails to parse throws out of the loop, so the rows after it are not
              // read.
              Row row = new Row(f);
              // A repeated name replaces the earlier row but keeps its place in the order.
              out.put(row.name, row);
            }
          }
        }
      } catch (IOException | RuntimeException e) {
        BackportCore.LOGGER.error("Could not read the supplied-block table.", e);
      }
      rows = Collections.unmodifiableMap(out);
    }
    return rows;
  }

  private static Map<String, Row> rows;
}
