// Stand-in for net.minecraft.util.FoodStats (Minecraft): a player's food level and exhaustion.
package net.minecraft.util;

public class FoodStats {
    private int foodLevel = 20;
    private float foodExhaustionLevel;

    public int func_75116_a() {
        return foodLevel;
    }

    public boolean func_75121_c() {
        return foodLevel < 20;
    }

    public void func_75113_a(float exhaustion) {
        foodExhaustionLevel = Math.min(foodExhaustionLevel + exhaustion, 40.0F);
    }
}
