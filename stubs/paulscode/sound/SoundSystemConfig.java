// Stand-in for paulscode.sound.SoundSystemConfig (paulscode): the channel counts, held.
package paulscode.sound;

public class SoundSystemConfig {
    private static int numberNormalChannels = 28;
    private static int numberStreamingChannels = 4;

    public static synchronized int getNumberNormalChannels() {
        return numberNormalChannels;
    }

    public static synchronized void setNumberNormalChannels(int number) {
        numberNormalChannels = number;
    }

    public static synchronized int getNumberStreamingChannels() {
        return numberStreamingChannels;
    }

    public static synchronized void setNumberStreamingChannels(int number) {
        numberStreamingChannels = number;
    }
}
