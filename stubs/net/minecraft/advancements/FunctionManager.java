// Stand-in for net.minecraft.advancements.FunctionManager (net.minecraft): the world's .mcfunction files, run by name, and the tick function.
package net.minecraft.advancements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;

public class FunctionManager {
    private final File functionDir;
    private final MinecraftServer server;
    private final Map<ResourceLocation, List<String>> functions = new HashMap<>();
    private String currentGameLoopFunctionId = "-";
    private List<String> gameLoopFunction;

    public FunctionManager(@Nullable File functionDir, MinecraftServer server) {
        this.functionDir = functionDir;
        this.server = server;
        func_193059_f();
    }

    /** update: runs the gameLoopFunction rule's function, if any. */
    public void func_73660_a() {
        String id = server.field_71305_c.length > 0 && server.field_71305_c[0] != null
                ? server.field_71305_c[0].func_82736_K().func_82767_a("gameLoopFunction") : "-";
        if (!id.equals(currentGameLoopFunctionId)) {
            currentGameLoopFunctionId = id;
            gameLoopFunction = func_193058_a(new ResourceLocation(id));
        }
        if (gameLoopFunction != null) {
            func_194019_a(gameLoopFunction, server);
        }
    }

    /** getFunction: its command lines, or null. */
    @Nullable
    public List<String> func_193058_a(ResourceLocation id) {
        return functions.get(id);
    }

    /** execute: each line through the command manager. */
    public int func_194019_a(List<String> lines, ICommandSender sender) {
        // Every line goes straight to the command manager and the returned counts are summed.
        // Vanilla instead queues the function's entries and stops after the number of commands set
        // by the maxCommandChainLength game rule, which this stub never reads.
        int count = 0;
        for (String line : lines) {
            count += server.func_71187_D().func_71556_a(sender, line);
        }
        return count;
    }

    /** reload: data/functions/<namespace>/<path>.mcfunction under the world folder. */
    public void func_193059_f() {
        functions.clear();
        gameLoopFunction = null;
        currentGameLoopFunctionId = "-";
        if (functionDir == null || !functionDir.isDirectory()) {
            return;
        }
        File[] namespaces = functionDir.listFiles(File::isDirectory);
        if (namespaces == null) {
            return;
        }
        for (File ns : namespaces) {
            load(ns, ns, ns.getName());
        }
    }

    private void load(File root, File dir, String namespace) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                load(root, f, namespace);
            } else if (f.getName().endsWith(".mcfunction")) {
                String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                String path = rel.substring(0, rel.length() - ".mcfunction".length());
                try {
                    List<String> lines = new ArrayList<>();
                    for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                        String t = line.trim();
                        if (!t.isEmpty() && !t.startsWith("#")) {
                            lines.add(t);
                        }
                    }
                    functions.put(new ResourceLocation(namespace, path), lines);
                } catch (IOException e) {
                    System.err.println("Couldn't read function " + f + ": " + e);
                }
            }
        }
    }
}
