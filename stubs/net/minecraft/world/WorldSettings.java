// Stand-in for net.minecraft.world.WorldSettings (net.minecraft): what a new world is made with (seed, game type,
// structures, hardcore, world type, bonus chest, cheats, generator options).
package net.minecraft.world;

public final class WorldSettings {
    private final long seed;
    private final GameType gameType;
    private final boolean mapFeaturesEnabled;
    private final boolean hardcoreEnabled;
    private final WorldType terrainType;
    /**
     * Nothing in this stub sets this, the bonus chest flag or the generator options, unlike
     * Minecraft's WorldSettings, which has setters for all three.
     */
    private boolean commandsAllowed;
    private boolean bonusChestEnabled;
    private String generatorOptions = "";

    public WorldSettings(long seed, GameType gameType, boolean mapFeaturesEnabled, boolean hardcoreEnabled, WorldType terrainType) {
        this.seed = seed;
        this.gameType = gameType;
        this.mapFeaturesEnabled = mapFeaturesEnabled;
        this.hardcoreEnabled = hardcoreEnabled;
        this.terrainType = terrainType;
    }

    public boolean func_77167_c() {
        return bonusChestEnabled;
    }

    public long func_77160_d() {
        return seed;
    }

    public GameType func_77162_e() {
        return gameType;
    }

    public boolean func_77158_f() {
        return hardcoreEnabled;
    }

    public boolean func_77164_g() {
        return mapFeaturesEnabled;
    }

    public WorldType func_77165_h() {
        return terrainType;
    }

    public boolean func_77163_i() {
        return commandsAllowed;
    }

    public String func_82749_j() {
        return generatorOptions;
    }
}
