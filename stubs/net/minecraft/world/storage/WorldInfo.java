// Stand-in for net.minecraft.world.storage.WorldInfo (Minecraft): a world's seed, spawn, name, type, modes, times and rules.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameRules;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldType;
import net.minecraftforge.common.util.Constants;

public class WorldInfo {
    private long randomSeed;
    private WorldType terrainType = WorldType.field_77137_b;
    private String generatorOptions = "";
    private int spawnX;
    private int spawnY = 64;
    private int spawnZ;
    private long totalTime;
    private long worldTime;
    private String levelName = "world";
    private boolean raining;
    private boolean thundering;
    private GameType gameType = GameType.SURVIVAL;
    private boolean mapFeaturesEnabled = true;
    private boolean hardcore;
    private boolean allowCommands = true;
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;
    private GameRules gameRules = new GameRules();
    // Forge: the registry snapshot ("FML") of the level.dat this was read from, or null; and, once the server has
    // compared it with the registries (GameData.injectSnapshot), per registry the saved ids that mean another entry now.
    public NBTTagCompound fmlSnapshot;
    public java.util.Map<net.minecraft.util.ResourceLocation, java.util.Map<Integer, Integer>> movedIds =
            java.util.Collections.emptyMap();

    public WorldInfo() {
    }

    public WorldInfo(long seed, String name) {
        this.randomSeed = seed;
        this.levelName = name;
    }

    public WorldInfo(NBTTagCompound tag) {
        randomSeed = tag.func_74763_f("RandomSeed");
        WorldType type = WorldType.func_77130_a(tag.func_74779_i("generatorName"));
        if (type != null) terrainType = type;
        generatorOptions = tag.func_74779_i("generatorOptions");
        spawnX = tag.func_74762_e("SpawnX");
        spawnY = tag.func_74762_e("SpawnY");
        spawnZ = tag.func_74762_e("SpawnZ");
        totalTime = tag.func_74763_f("Time");
        worldTime = tag.func_74763_f("DayTime");
        levelName = tag.func_74779_i("LevelName");
        raining = tag.func_74767_n("raining");
        thundering = tag.func_74767_n("thundering");
        gameType = GameType.func_77146_a(tag.func_74762_e("GameType"));
        mapFeaturesEnabled = !tag.func_74764_b("MapFeatures") || tag.func_74767_n("MapFeatures");
        hardcore = tag.func_74767_n("hardcore");
        // A missing key gives true here; Minecraft then allows commands only in creative mode.
        allowCommands = !tag.func_74764_b("allowCommands") || tag.func_74767_n("allowCommands");
        if (tag.func_74764_b("Difficulty")) difficulty = EnumDifficulty.func_151523_a(tag.func_74771_c("Difficulty"));
        if (tag.func_150297_b("GameRules", Constants.NBT.TAG_COMPOUND)) gameRules.func_82768_a(tag.func_74775_l("GameRules"));
    }

    public NBTTagCompound func_76066_a() {
        // Only these entries are written; Minecraft's tag also carries the weather timers, world
        // border, last-played time and version entries, so a level.dat saved here drops them.
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74772_a("RandomSeed", randomSeed);
        tag.func_74778_a("generatorName", terrainType.func_77127_a());
        tag.func_74778_a("generatorOptions", generatorOptions);
        tag.func_74768_a("SpawnX", spawnX);
        tag.func_74768_a("SpawnY", spawnY);
        tag.func_74768_a("SpawnZ", spawnZ);
        tag.func_74772_a("Time", totalTime);
        tag.func_74772_a("DayTime", worldTime);
        tag.func_74778_a("LevelName", levelName);
        tag.func_74757_a("raining", raining);
        tag.func_74757_a("thundering", thundering);
        tag.func_74768_a("GameType", gameType.func_77148_a());
        tag.func_74757_a("MapFeatures", mapFeaturesEnabled);
        tag.func_74757_a("hardcore", hardcore);
        tag.func_74757_a("allowCommands", allowCommands);
        tag.func_74774_a("Difficulty", (byte) difficulty.func_151525_a());
        tag.func_74782_a("GameRules", gameRules.func_82770_a());
        return tag;
    }

    public long func_76063_b() {
        return randomSeed;
    }

    public int func_76079_c() {
        return spawnX;
    }

    public int func_76075_d() {
        return spawnY;
    }

    public int func_76074_e() {
        return spawnZ;
    }

    public long func_82573_f() {
        return totalTime;
    }

    public long func_76073_f() {
        return worldTime;
    }

    public void func_82572_b(long time) {
        this.totalTime = time;
    }

    public void func_76068_b(long time) {
        this.worldTime = time;
    }

    public String func_76065_j() {
        return levelName;
    }

    public WorldType func_76067_t() {
        return terrainType;
    }

    public void func_76085_a(WorldType type) {
        this.terrainType = type;
    }

    public String func_82571_y() {
        return generatorOptions;
    }

    public void func_82877_a(String options) {
        // Null becomes an empty string here; Minecraft stores the argument as given.
        this.generatorOptions = options == null ? "" : options;
    }

    public boolean func_76089_r() {
        return mapFeaturesEnabled;
    }

    public boolean func_76093_s() {
        return hardcore;
    }

    public EnumDifficulty func_176130_y() {
        return difficulty;
    }

    public void func_176144_a(EnumDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public GameRules func_82574_x() {
        return gameRules;
    }

    public boolean func_76061_m() {
        return raining;
    }

    public boolean func_76059_o() {
        return thundering;
    }
}
