// Stand-in for net.minecraft.world.GameRules (Minecraft): named game rules holding typed string values.
package net.minecraft.world;

import java.util.Set;
import java.util.TreeMap;

import net.minecraft.nbt.NBTTagCompound;

public class GameRules {
    private final TreeMap<String, Value> rules = new TreeMap<>();

    public GameRules() {
        func_180262_a("doFireTick", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("mobGriefing", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("keepInventory", "false", ValueType.BOOLEAN_VALUE);
        func_180262_a("doMobSpawning", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doMobLoot", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doTileDrops", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doEntityDrops", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("commandBlockOutput", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("naturalRegeneration", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doDaylightCycle", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("logAdminCommands", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("showDeathMessages", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("randomTickSpeed", "3", ValueType.NUMERICAL_VALUE);
        func_180262_a("sendCommandFeedback", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("reducedDebugInfo", "false", ValueType.BOOLEAN_VALUE);
        func_180262_a("spectatorsGenerateChunks", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("spawnRadius", "10", ValueType.NUMERICAL_VALUE);
        func_180262_a("disableElytraMovementCheck", "false", ValueType.BOOLEAN_VALUE);
        func_180262_a("maxEntityCramming", "24", ValueType.NUMERICAL_VALUE);
        func_180262_a("doWeatherCycle", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doLimitedCrafting", "false", ValueType.BOOLEAN_VALUE);
        func_180262_a("maxCommandChainLength", "65536", ValueType.NUMERICAL_VALUE);
        func_180262_a("announceAdvancements", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("gameLoopFunction", "-", ValueType.FUNCTION);
    }

    public void func_180262_a(String key, String value, ValueType type) {
        rules.put(key, new Value(value, type));
    }

    public void func_82764_b(String key, String value) {
        Value v = rules.get(key);
        if (v != null) v.set(value);
        else func_180262_a(key, value, ValueType.ANY_VALUE);
    }

    public String func_82767_a(String key) {
        Value v = rules.get(key);
        return v == null ? "" : v.string;
    }

    public boolean func_82766_b(String key) {
        Value v = rules.get(key);
        return v != null && v.bool;
    }

    public int func_180263_c(String key) {
        Value v = rules.get(key);
        return v == null ? 0 : v.integer;
    }

    public NBTTagCompound func_82770_a() {
        NBTTagCompound tag = new NBTTagCompound();
        for (String key : rules.keySet()) tag.func_74778_a(key, rules.get(key).string);
        return tag;
    }

    public void func_82768_a(NBTTagCompound tag) {
        for (String key : tag.func_150296_c()) func_82764_b(key, tag.func_74779_i(key));
    }

    public String[] func_82763_b() {
        Set<String> keys = rules.keySet();
        return keys.toArray(new String[0]);
    }

    public boolean func_82765_e(String key) {
        return rules.containsKey(key);
    }

    public boolean func_180264_a(String key, ValueType type) {
        Value v = rules.get(key);
        return v != null && (v.type == type || type == ValueType.ANY_VALUE);
    }

    static class Value {
        private String string;
        private boolean bool;
        private int integer;
        private double decimal;
        private final ValueType type;

        Value(String value, ValueType type) {
            this.type = type;
            set(value);
        }

        void set(String value) {
            this.string = value;
            this.bool = Boolean.parseBoolean(value);
            try {
                this.integer = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // A value that is not an integer gives 0, so "true" reads as 0 through
                // func_180263_c; Minecraft sets 1 for "true" before trying to parse.
                this.integer = 0;
            }
            try {
                this.decimal = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                this.decimal = 0.0D;
            }
        }
    }

    public enum ValueType {
        ANY_VALUE, BOOLEAN_VALUE, NUMERICAL_VALUE, FUNCTION
    }
}
