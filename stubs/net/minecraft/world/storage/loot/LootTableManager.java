// Stand-in for net.minecraft.world.storage.loot.LootTableManager (Minecraft + Forge): loot tables by name, read as JSON
// from <folder>/<namespace>/<path>.json or the classpath's assets/<namespace>/loot_tables/<path>.json (offered to
// LootTableLoadEvent handlers); a missing table is the empty one.
package net.minecraft.world.storage.loot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.conditions.LootConditionManager;
import net.minecraft.world.storage.loot.functions.LootFunction;
import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

public class LootTableManager {
    public static final Gson field_186526_b = new GsonBuilder()
            .registerTypeAdapter(RandomValueRange.class, new RandomValueRange.Serializer())
            .registerTypeAdapter(LootPool.class, new LootPool.Serializer())
            .registerTypeAdapter(LootTable.class, new LootTable.Serializer())
            .registerTypeHierarchyAdapter(LootFunction.class, new LootFunctionManager.Serializer())
            .registerTypeHierarchyAdapter(LootCondition.class, new LootConditionManager.Serializer())
            .registerTypeHierarchyAdapter(LootContext.EntityTarget.class, new LootContext.EntityTarget.Serializer())
            .create();
    private final Map<ResourceLocation, LootTable> field_186527_c = new HashMap<>();
    private final File field_186528_d;

    public LootTableManager(File folder) {
        this.field_186528_d = folder;
    }

    public LootTable func_186521_a(ResourceLocation name) {
        return field_186527_c.computeIfAbsent(name, this::load);
    }

    private LootTable load(ResourceLocation name) {
        String json = null;
        try {
            File file = field_186528_d == null ? null
                    : new File(new File(field_186528_d, name.func_110624_b()), name.func_110623_a() + ".json");
            // A folder at the table's path falls through to the classpath here; Minecraft gives
            // the empty table in that case.
            if (file != null && file.isFile()) {
                json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = LootTableManager.class.getResourceAsStream(
                        "/assets/" + name.func_110624_b() + "/loot_tables/" + name.func_110623_a() + ".json")) {
                    if (in != null) {
                        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            StringBuilder sb = new StringBuilder();
                            char[] buf = new char[4096];
                            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
                            json = sb.toString();
                        }
                    }
                }
            }
        } catch (IOException e) {
            return LootTable.field_186464_a;
        }
        if (json == null) return LootTable.field_186464_a;
        LootTable table;
        try {
            table = field_186526_b.fromJson(json, LootTable.class);
        } catch (JsonParseException | IllegalStateException e) {
            return LootTable.field_186464_a;
        }
        // The event is posted here for tables from the world folder too, and cancelling it does
        // not matter. Forge posts it only for classpath tables, turns a cancelled event into the
        // empty table and freezes the result.
        LootTableLoadEvent event = new LootTableLoadEvent(name, table);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getTable() == null ? LootTable.field_186464_a : event.getTable();
    }
}
