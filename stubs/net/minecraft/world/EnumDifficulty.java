// Stand-in for net.minecraft.world.EnumDifficulty (Minecraft): the four difficulties.
package net.minecraft.world;

public enum EnumDifficulty {
    PEACEFUL(0, "options.difficulty.peaceful"),
    EASY(1, "options.difficulty.easy"),
    NORMAL(2, "options.difficulty.normal"),
    HARD(3, "options.difficulty.hard");

    private final int id;
    private final String key;

    EnumDifficulty(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int func_151525_a() {
        return id;
    }

    public static EnumDifficulty func_151523_a(int id) {
        EnumDifficulty[] all = values();
        // Negative ids wrap (-1 gives HARD); Minecraft's plain remainder throws instead.
        return all[Math.floorMod(id, all.length)];
    }

    public String func_151526_b() {
        return key;
    }
}
