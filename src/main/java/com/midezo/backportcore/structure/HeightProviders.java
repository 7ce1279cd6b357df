/*
 * Turns JSON height settings into objects that pick a y coordinate, resolving each anchor against
 * a Context that holds the world's bottom, height and sea level. A bare anchor object becomes a
 * constant provider, and any other object is chosen by its "type" field; weighted lists read their
 * entries recursively. Providers keep their anchors unresolved, so one parsed tree can be sampled
 * against worlds of different bounds. When a resolved range is empty, sampling logs at debug level
 * and returns the lower bound instead of calling Random with a bound that is not positive.
 */
package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * {@code HeightProviders}: parses vertical anchors and height providers from JSON into a {@link Height}, which samples a y
 * against the bounds of a {@link Context}.
 */
public final class HeightProviders {
  /** The world's vertical bounds an anchor resolves against. */
  public static final class Context {
    public final int minY;
    public final int height;
    public final int seaLevel;

    public Context(int minY, int height, int seaLevel) {
      this.minY = minY;
      this.height = height;
      this.seaLevel = seaLevel;
    }

    /**
     * A raw {@code absolute} y. When it lies below {@code minY} and this world's floor is above -64, it is rescaled from a
     * 384-tall range starting at -64 into this world's height; otherwise it is returned unchanged.
     */
    public int absolute(int y) {
      // Example: with minY 0 and height 256, an absolute y of -10 becomes 0 + floorDiv(54 * 256,
      // 384) = 36.
      if (y < minY && minY > -64) {
        return minY + Math.floorDiv((y + 64) * height, 384);
      }

      return y;
    }
  }

  /** A vertical anchor, resolved to a concrete y against a {@link Context}. */
  public static abstract class Anchor {
    public abstract int resolve(Context c);

    public static Anchor read(JsonElement json) {
      JsonObject o = json.getAsJsonObject();
      if (o.has("absolute")) {
        int y = o.get("absolute").getAsInt();
        return new Anchor() {
          public int resolve(Context c) {
            return c.absolute(y);
          }

          public String toString() {
            return y + " absolute";
          }
        };
      }

      if (o.has("above_bottom")) {
        int n = o.get("above_bottom").getAsInt();
        return new Anchor() {
          public int resolve(Context c) {
            return c.minY + n;
          }

          public String toString() {
            return n + " above bottom";
          }
        };
      }

      if (o.has("below_top")) {
        int n = o.get("below_top").getAsInt();
        return new Anchor() {
          public int resolve(Context c) {
            // Gives the topmost y minus n: with minY -64, height 384 and n 0 it yields 384 - 1 -
            // 64 = 319.
            return c.height - 1 + c.minY - n;
          }

          public String toString() {
            return n + " below top";
          }
        };
      }

      if (o.has("relative_to_sea_level")) {
        int n = o.get("relative_to_sea_level").getAsInt();
        return new Anchor() {
          public int resolve(Context c) {
            return c.seaLevel + n;
          }

          public String toString() {
            return n + " relative to sea level";
          }
        };
      }

      // Reached when the object has none of the four keys; a JSON value that is not an object
      // fails earlier, in getAsJsonObject.
      throw new IllegalArgumentException("Not a vertical anchor: " + json);
    }

    /**
     * Checks the same four keys as read, so read never throws its IllegalArgumentException on
     * input that passed this test.
     */
    static boolean is(JsonElement json) {
      if (!json.isJsonObject()) {
        return false;
      }

      JsonObject o = json.getAsJsonObject();
      return o.has("absolute") || o.has("above_bottom") || o.has("below_top") || o.has("relative_to_sea_level");
    }
  }

  /** The parsed provider tree. */
  public static abstract class Height {
    public abstract int sample(Random random, Context c);
  }

  private HeightProviders() {}

  /** The provider declared by {@code json}; a bare vertical anchor is its constant. */
  public static Height read(JsonElement json) {
    // The anchor test comes first because a bare anchor has no "type" field, and looking one up
    // would fail.
    if (Anchor.is(json)) {
      return constant(Anchor.read(json));
    }
    JsonObject o = json.getAsJsonObject();
    // The type string is passed through ModernPalette.full before it is matched, so the case
    // labels use the full prefixed names.
    String type = ModernPalette.full(o.get("type").getAsString());
    switch (type) {
      case "minecraft:constant": {
        return constant(Anchor.read(o.get("value")));
      }

      case "minecraft:uniform": {
        Anchor min = Anchor.read(o.get("min_inclusive"));
        Anchor max = Anchor.read(o.get("max_inclusive"));
        return new Height() {
          public int sample(Random random, Context c) {
            int lo = min.resolve(c);
            int hi = max.resolve(c);
            // An inverted range would make betweenInclusive call Random.nextInt with a bound that
            // is not positive, which throws.
            if (lo > hi) {
              warn(this, lo, hi);
              return lo;
            }

            return betweenInclusive(random, lo, hi);
          }

          public String toString() {
            return "uniform(" + min + ", " + max + ")";
          }
        };
      }

      case "minecraft:biased_to_bottom": {
        Anchor min = Anchor.read(o.get("min_inclusive"));
        Anchor max = Anchor.read(o.get("max_inclusive"));
        int inner = o.has("inner") ? o.get("inner").getAsInt() : 1;
        return new Height() {
          public int sample(Random random, Context c) {
            int lo = min.resolve(c);
            int hi = max.resolve(c);
            // Keeps the bound on the next line positive; with inner 1 this rejects any hi below
            // lo.
            if (hi - lo - inner + 1 <= 0) {
              warn(this, lo, hi);
              return lo;
            }

            // Two nested draws bias low. Example: lo 0, hi 10, inner 1: limit is drawn from 0..9,
            // then the result from 0..limit, so small values come up far more often.
            int limit = random.nextInt(hi - lo - inner + 1);
            return random.nextInt(limit + inner) + lo;
          }

          public String toString() {
            return "biased_to_bottom(" + min + ", " + max + ", " + inner + ")";
          }
        };
      }

      case "minecraft:very_biased_to_bottom": {
        Anchor min = Anchor.read(o.get("min_inclusive"));
        Anchor max = Anchor.read(o.get("max_inclusive"));
        int inner = o.has("inner") ? o.get("inner").getAsInt() : 1;
        return new Height() {
          public int sample(Random random, Context c) {
            int lo = min.resolve(c);
            int hi = max.resolve(c);
            if (hi - lo - inner + 1 <= 0) {
              warn(this, lo, hi);
              return lo;
            }

            // Three chained draws, each capping the next one's top. Because nextInt returns its
            // minimum for an empty range, upper - 1 falling below lo gives lo instead of throwing.
            int upper = nextInt(random, lo + inner, hi);
            int biasedUpper = nextInt(random, lo, upper - 1);
            return nextInt(random, lo, biasedUpper - 1 + inner);
          }

          public String toString() {
            return "very_biased_to_bottom(" + min + ", " + max + ", " + inner + ")";
          }
        };
      }

      case "minecraft:trapezoid": {
        Anchor min = Anchor.read(o.get("min_inclusive"));
        Anchor max = Anchor.read(o.get("max_inclusive"));
        int plateau = o.has("plateau") ? o.get("plateau").getAsInt() : 0;
        return new Height() {
          public int sample(Random random, Context c) {
            int lo = min.resolve(c);
            int hi = max.resolve(c);
            if (lo > hi) {
              warn(this, lo, hi);
              return lo;
            }

            int range = hi - lo;
            // If the plateau covers the whole span, the result is plain uniform.
            if (plateau >= range) {
              return betweenInclusive(random, lo, hi);
            }

            // Example: lo 0, hi 10, plateau 4 gives range 10, plateauStart 3 and plateauEnd 7. The
            // sum of draws from 0..7 and 0..3 covers 0..10, is most likely between 3 and 7, and
            // tapers to each end.
            int plateauStart = (range - plateau) / 2;
            int plateauEnd = range - plateauStart;
            return lo + betweenInclusive(random, 0, plateauEnd) + betweenInclusive(random, 0, plateauStart);
          }

          public String toString() {
            return "trapezoid(" + min + ", " + max + ", " + plateau + ")";
          }
        };
      }

      case "minecraft:weighted_list": {
        List<Height> heights = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int sum = 0;
        for (JsonElement e : o.getAsJsonArray("distribution")) {
          JsonObject w = e.getAsJsonObject();
          // Each entry's data goes through read again, so entries may be anchors or whole
          // providers, including further lists.
          heights.add(read(w.get("data")));
          int weight = w.get("weight").getAsInt();
          weights.add(weight);
          sum += weight;
        }

        // Also rejects an empty distribution, since nextInt(total) needs a positive bound.
        if (sum <= 0) {
          throw new IllegalArgumentException("Weighted list has no elements");
        }

        int total = sum;
        return new Height() {
          public int sample(Random random, Context c) {
            // Walks the cumulative weights. Example: weights [3, 1] give a selection in 0..3;
            // values 0 to 2 pick the first entry and 3 picks the second.
            int selection = random.nextInt(total);
            for (int i = 0; i < heights.size(); i++) {
              selection -= weights.get(i);
              if (selection < 0) {
                return heights.get(i).sample(random, c);
              }
            }

            throw new IllegalStateException();
          }

          public String toString() {
            return "weighted_list" + heights;
          }
        };
      }

      default: {
        throw new IllegalArgumentException("Unknown height provider type " + type);
      }
    }
  }

  /** A provider that always yields the y of {@code value}. */
  public static Height constant(Anchor value) {
    return new Height() {
      public int sample(Random random, Context c) {
        return value.resolve(c);
      }

      public String toString() {
        return "constant(" + value + ")";
      }
    };
  }

  /** A uniform int in {@code [min, maxInclusive]}. */
  static int betweenInclusive(Random random, int min, int maxInclusive) {
    // Needs min <= maxInclusive, because nextInt throws when its bound is not positive; the
    // callers check this first.
    return random.nextInt(maxInclusive - min + 1) + min;
  }

  /** A uniform int in {@code [minInclusive, maxInclusive]}, or {@code minInclusive} when that range holds at most one value. */
  static int nextInt(Random random, int minInclusive, int maxInclusive) {
    // Unlike betweenInclusive, an inverted or single-value range gives minInclusive without
    // drawing from random.
    return minInclusive >= maxInclusive ? minInclusive : random.nextInt(maxInclusive - minInclusive + 1) + minInclusive;
  }

  private static void warn(Height h, int lo, int hi) {
    // Logged only at debug level, since the caller carries on with lo as the result.
    BackportCore.LOGGER.debug("Empty height range: {} ({} to {})", h, lo, hi);
  }
}
