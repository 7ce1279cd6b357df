// Stand-in for paulscode.sound.SoundSystem (paulscode): no audio; keeps which sources play, are paused, and their distances.
package paulscode.sound;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundSystem {
    private final Set<String> playing = new HashSet<>();
    private final Set<String> paused = new HashSet<>();
    private final Map<String, Float> distances = new HashMap<>();

    public void play(String sourcename) {
        this.paused.remove(sourcename);
        this.playing.add(sourcename);
    }

    public void stop(String sourcename) {
        this.playing.remove(sourcename);
        this.paused.remove(sourcename);
    }

    public void setDistOrRoll(String sourcename, float dist) {
        this.distances.put(sourcename, dist);
    }
}
