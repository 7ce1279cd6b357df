package com.midezo.backportcore.presentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The menu music pool as the installed backports change it, and the delay and weighted pick
 * used to play from it.
 */
public final class MenuMusic {

    private MenuMusic() {
    }

    public static final class Track {
        public final String soundName;
        public final int weight;
        public final float volume;

        /** A track at full volume. */
        public Track(String soundName, int weight) {
            this(soundName, weight, 1.0f);
        }

        public Track(String soundName, int weight, float volume) {
            this.soundName = soundName;
            this.weight = weight;
            this.volume = volume;
        }

        @Override
        public String toString() {
            return soundName + "x" + weight;
        }
    }

    /** Whether the installed backports actually edit the menu music pool. */
    public static boolean changed(List<Contribution> installed) {
        for (Contribution c : installed) {
            if (!c.musicAdds.isEmpty() || !c.musicRemoves.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pool the installed backports leave: base minus removes plus adds, applied backport by
     * backport. An added track replaces any entry of the same name.
     */
    public static List<Track> pool(List<Track> base, List<Contribution> installed) {
        // This works on a copy, so base is left unchanged.
        List<Track> pool = new ArrayList<>(base);
        // Backports apply in list order, so a later one's removals can drop an earlier one's
        // additions. Within one backport removals run first, so it can remove a track and add it
        // back.
        for (Contribution c : installed) {
            for (String removed : c.musicRemoves) {
                pool.removeIf(t -> matches(t.soundName, removed));
            }
            for (Contribution.MenuTrack added : c.musicAdds) {
                // Replacement compares full names exactly, unlike removal.
                pool.removeIf(t -> t.soundName.equals(added.soundName));
                pool.add(new Track(added.soundName, added.weight, added.volume));
            }
        }
        return pool;
    }

    /** A removal with a namespace matches exactly; one without matches the path in any namespace. */
    static boolean matches(String soundName, String removed) {
        // Example: removing "menu1" drops both "a:menu1" and "b:menu1", while removing "a:menu1"
        // drops only that name.
        if (removed.indexOf(':') >= 0) {
            return soundName.equals(removed);
        }
        int colon = soundName.indexOf(':');
        String path = colon >= 0 ? soundName.substring(colon + 1) : soundName;
        return path.equals(removed);
    }

    /**
     * The delay in ticks before the next track: 100 for constant music; otherwise a random value
     * between the delays, each capped at 10 minutes for frequent music and 20 minutes otherwise,
     * at 1200 ticks a minute.
     */
    public static int frequencyDelay(String frequency, int minDelay, int maxDelay, Random random) {
        if ("constant".equals(frequency)) {
            return 100;
        }
        // The cap is 12000 ticks for frequent music and 24000 otherwise.
        final int cap = ("frequent".equals(frequency) ? 10 : 20) * 1200;
        final int lo = Math.min(minDelay, cap);
        final int hi = Math.min(maxDelay, cap);
        // Both ends are inclusive: delays 200 and 400 give 200..400. A max at or below the min
        // gives the min.
        return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
    }

    /** One weighted random pick from the pool; null when the weights sum to nothing. */
    public static Track pick(List<Track> pool, Random random) {
        int total = 0;
        for (Track t : pool) {
            total += t.weight;
        }
        if (total <= 0) {
            return null;
        }
        // Example: weights 3 and 1 give a total of 4; r of 0..2 picks the first track, and 3 picks
        // the second.
        int r = random.nextInt(total);
        for (Track t : pool) {
            r -= t.weight;
            if (r < 0) {
                return t;
            }
        }
        return pool.get(pool.size() - 1);
    }
}
