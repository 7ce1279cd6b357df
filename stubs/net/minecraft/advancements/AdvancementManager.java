// Stand-in for net.minecraft.advancements.AdvancementManager (net.minecraft): the loaded advancements by id (world data/advancements JSON).
package net.minecraft.advancements;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.util.ResourceLocation;

public class AdvancementManager {
    private final File advancementsDir;
    /**
     * This stub keeps the loaded advancements per instance. Vanilla holds them in one static list
     * that every manager shares, so two managers here see separate sets.
     */
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public AdvancementManager(@Nullable File advancementsDir) {
        this.advancementsDir = advancementsDir;
        func_192779_a();
    }

    /** reload: every data/advancements/<namespace>/<path>.json of the world, parents first. */
    public void func_192779_a() {
        advancements.clear();
        Map<ResourceLocation, JsonObject> pending = new LinkedHashMap<>();
        // This stub reads only the world's own advancements folder. Vanilla's reload also loads
        // the advancements built into the game, so those ids are unknown here, and any file that
        // names one as its parent stays pending and is reported as having an unknown parent.
        if (advancementsDir != null && advancementsDir.isDirectory()) {
            File[] namespaces = advancementsDir.listFiles(File::isDirectory);
            if (namespaces != null) {
                for (File ns : namespaces) {
                    collect(ns, ns, ns.getName(), pending);
                }
            }
        }
        boolean progress = true;
        while (!pending.isEmpty() && progress) {
            progress = false;
            for (ResourceLocation id : new ArrayList<>(pending.keySet())) {
                JsonObject json = pending.get(id);
                ResourceLocation parentId = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
                if (parentId != null && !advancements.containsKey(parentId)) {
                    continue;
                }
                try {
                    func_192781_a(id, json);
                } catch (RuntimeException e) {
                    System.err.println("Parsing error loading advancement " + id + ": " + e.getMessage());
                }
                pending.remove(id);
                progress = true;
            }
        }
        for (ResourceLocation id : pending.keySet()) {
            System.err.println("Couldn't load advancement " + id + ": unknown parent");
        }
    }

    private void collect(File root, File dir, String namespace, Map<ResourceLocation, JsonObject> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(root, f, namespace, out);
            } else if (f.getName().endsWith(".json")) {
                String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                try (Reader reader = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                    out.put(new ResourceLocation(namespace, rel.substring(0, rel.length() - 5)),
                            new JsonParser().parse(reader).getAsJsonObject());
                } catch (IOException | RuntimeException e) {
                    System.err.println("Couldn't read advancement " + f + ": " + e);
                }
            }
        }
    }

    /**
     * Builds and adds one advancement from its JSON: "parent", "criteria" {name: {trigger, conditions}},
     * "requirements" [[names]] (default: every criterion is needed).
     */
    public Advancement func_192781_a(ResourceLocation id, JsonObject json) {
        Advancement parent = json.has("parent") ? advancements.get(new ResourceLocation(json.get("parent").getAsString())) : null;
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        JsonObject criteriaJson = json.getAsJsonObject("criteria");
        for (Map.Entry<String, JsonElement> e : criteriaJson.entrySet()) {
            criteria.put(e.getKey(), Criterion.func_192145_a(e.getValue().getAsJsonObject(), null));
        }
        String[][] requirements;
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            requirements = new String[groups.size()][];
            for (int i = 0; i < groups.size(); i++) {
                JsonArray group = groups.get(i).getAsJsonArray();
                requirements[i] = new String[group.size()];
                for (int j = 0; j < group.size(); j++) {
                    requirements[i][j] = group.get(j).getAsString();
                }
            }
        } else {
            requirements = new String[criteria.size()][];
            int i = 0;
            for (String name : criteria.keySet()) {
                requirements[i++] = new String[] {name};
            }
        }
        Advancement advancement = new Advancement(id, parent, criteria, requirements);
        advancements.put(id, advancement);
        return advancement;
    }

    /** getAdvancement. */
    @Nullable
    public Advancement func_192778_a(ResourceLocation id) {
        return advancements.get(id);
    }

    /** getAdvancements. */
    public Iterable<Advancement> func_192780_b() {
        return new ArrayList<>(advancements.values());
    }
}
