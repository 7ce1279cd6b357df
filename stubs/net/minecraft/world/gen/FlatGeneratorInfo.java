// Stand-in for net.minecraft.world.gen.FlatGeneratorInfo (Minecraft): a flat world's layers, biome and features,
// read from and written to the "3;layers;biome;features" preset string.
package net.minecraft.world.gen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;

public class FlatGeneratorInfo {
    private final List<FlatLayerInfo> field_82655_a = new ArrayList<>();
    private final Map<String, Map<String, String>> field_82653_b = new HashMap<>();
    private int field_82654_c;

    public int func_82648_a() {
        return field_82654_c;
    }

    public Map<String, Map<String, String>> func_82644_b() {
        return field_82653_b;
    }

    public List<FlatLayerInfo> func_82650_c() {
        return field_82655_a;
    }

    public void func_82645_d() {
        int y = 0;
        for (FlatLayerInfo layer : field_82655_a) {
            layer.func_82660_d(y);
            y += layer.func_82657_a();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("3;");
        for (int i = 0; i < field_82655_a.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(field_82655_a.get(i));
        }
        sb.append(';').append(field_82654_c);
        if (!field_82653_b.isEmpty()) {
            sb.append(';');
            int i = 0;
            for (Map.Entry<String, Map<String, String>> e : field_82653_b.entrySet()) {
                if (i++ > 0) sb.append(',');
                sb.append(e.getKey().toLowerCase());
                if (!e.getValue().isEmpty()) {
                    sb.append('(');
                    int j = 0;
                    for (Map.Entry<String, String> o : e.getValue().entrySet()) {
                        if (j++ > 0) sb.append(' ');
                        sb.append(o.getKey()).append('=').append(o.getValue());
                    }
                    sb.append(')');
                }
            }
        }
        return sb.toString();
    }

    private static FlatLayerInfo layer(String s) {
        int count = 1;
        int star = s.indexOf('*');
        if (star >= 0) {
            count = Integer.parseInt(s.substring(0, star));
            s = s.substring(star + 1);
        }
        int meta = 0;
        String[] parts = s.split(":");
        String name = s;
        if (parts.length == 3 || (parts.length == 2 && parts[1].matches("\\d+"))) {
            meta = Integer.parseInt(parts[parts.length - 1]);
            name = s.substring(0, s.lastIndexOf(':'));
        }
        Block block = Block.func_149684_b(name);
        if (block == null) return null;
        IBlockState state = meta == 0 ? block.func_176223_P() : block.func_176203_a(meta);
        return new FlatLayerInfo(count, state);
    }

    public static FlatGeneratorInfo func_82651_a(String preset) {
        if (preset == null || preset.isEmpty()) return func_82649_e();
        String[] parts = preset.split(";", -1);
        // Only version 3 presets are read, and anything else gives the default preset. Minecraft
        // also reads older preset versions.
        if (parts.length < 2 || !parts[0].equals("3")) return func_82649_e();
        FlatGeneratorInfo info = new FlatGeneratorInfo();
        for (String s : parts[1].split(",")) {
            FlatLayerInfo layer = s.isEmpty() ? null : layer(s.trim());
            if (layer == null) return func_82649_e();
            info.field_82655_a.add(layer);
        }
        info.func_82645_d();
        info.field_82654_c = parts.length > 2 && !parts[2].isEmpty() ? Integer.parseInt(parts[2].trim()) : 1;
        // When the features part is missing, no features are set here; Minecraft adds "village" in
        // that case.
        if (parts.length > 3) {
            for (String f : parts[3].split(",")) {
                if (f.isEmpty()) continue;
                int open = f.indexOf('(');
                String name = open < 0 ? f : f.substring(0, open);
                Map<String, String> options = new HashMap<>();
                if (open >= 0 && f.endsWith(")")) {
                    for (String o : f.substring(open + 1, f.length() - 1).split(" ")) {
                        int eq = o.indexOf('=');
                        if (eq > 0) options.put(o.substring(0, eq), o.substring(eq + 1));
                    }
                }
                info.field_82653_b.put(name, options);
            }
        }
        return info;
    }

    public static FlatGeneratorInfo func_82649_e() {
        FlatGeneratorInfo info = new FlatGeneratorInfo();
        info.field_82654_c = 1;
        info.field_82655_a.add(new FlatLayerInfo(1, Block.func_149684_b("minecraft:bedrock")));
        info.field_82655_a.add(new FlatLayerInfo(2, Block.func_149684_b("minecraft:dirt")));
        info.field_82655_a.add(new FlatLayerInfo(1, Block.func_149684_b("minecraft:grass")));
        info.func_82645_d();
        info.field_82653_b.put("village", new HashMap<>());
        return info;
    }
}
