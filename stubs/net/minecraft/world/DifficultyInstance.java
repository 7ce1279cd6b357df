// Stand-in for net.minecraft.world.DifficultyInstance (Minecraft): the local difficulty at a place and time.
package net.minecraft.world;

public class DifficultyInstance {
    private final EnumDifficulty field_180172_a;
    private final float field_180171_b;

    public DifficultyInstance(EnumDifficulty difficulty, long worldTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.field_180172_a = difficulty;
        this.field_180171_b = calculate(difficulty, worldTime, chunkInhabitedTime, moonPhaseFactor);
    }

    private static float calculate(EnumDifficulty difficulty, long worldTime, long inhabited, float moon) {
        if (difficulty == EnumDifficulty.PEACEFUL) return 0.0F;
        boolean hard = difficulty == EnumDifficulty.HARD;
        float f = 0.75F;
        float time = Math.max(0.0F, Math.min(1.0F, (worldTime - 72000.0F) / 1440000.0F)) * 0.25F;
        f += time;
        float local = 0.0F;
        local += Math.max(0.0F, Math.min(1.0F, inhabited / 3600000.0F)) * (hard ? 1.0F : 0.75F);
        local += Math.max(0.0F, Math.min(time, moon * 0.25F));
        if (difficulty == EnumDifficulty.EASY) local *= 0.5F;
        f += local;
        return difficulty.func_151525_a() * f;
    }
}
