/*
 * Rewrites legacy chunk NBT (block entities, item stacks and entities) into the field layout that
 * the newer storage format reads. It also turns item stacks and signs back into the old layout.
 * blockEntity and entity each work on a copy of their input. They strip keys the newer format does
 * not read, convert nested items through item, itemId and components, and then apply per-id
 * rewrites chosen by a switch. entity recurses into passengers, and spawner entries reuse it.
 * Three maps filled once in the static initializer are only read afterwards. Anything left out is
 * reported through the passed Notes rather than by failing, and chat JSON goes through
 * text/component one way and json/jsonOf the other.
 */
package com.midezo.backportcore.structure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagByte;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;

/**
 * Legacy chunk tags into modern storage form: component-based items, modern block-entity fields, modern entity
 * fields.
 */
final class ModernNbt {

    /**
     * Namespaced legacy entity ids mapped to their renamed ids. entity() and the spawn-egg branch
     * of itemId() read this map, and an id not in the map passes through unchanged.
     */
    private static final Map<String, String> ENTITY_RENAMES = new HashMap<String, String>();
    /**
     * Short legacy banner pattern codes, without a namespace, mapped to namespaced pattern ids.
     * patterns() skips any layer whose code is not a key here.
     */
    private static final Map<String, String> BANNER_PATTERNS = new HashMap<String, String>();
    /**
     * Block-entity id overrides that blockEntityId checks before any other rule. A null value
     * means the block entity is dropped, so callers must test containsKey rather than rely on get
     * alone.
     */
    private static final Map<String, String> TILE_RENAMES = new HashMap<String, String>();

    static {
        // Each row holds the legacy path first and the new path second. Both get the minecraft:
        // namespace when stored.
        String[][] entities = {
                {"zombie_pigman", "zombified_piglin"},
                {"snowman", "snow_golem"},
                {"villager_golem", "iron_golem"},
                {"evocation_illager", "evoker"},
                {"vindication_illager", "vindicator"},
                {"illusion_illager", "illusioner"},
                {"ender_crystal", "end_crystal"},
                {"xp_orb", "experience_orb"},
                {"xp_bottle", "experience_bottle"},
                {"eye_of_ender_signal", "eye_of_ender"},
                {"fireworks_rocket", "firework_rocket"},
                {"commandblock_minecart", "command_block_minecart"},
                {"evocation_fangs", "evoker_fangs"},
                {"potion", "splash_potion"},
                {"boat", "oak_boat"}
        };
        for (String[] e : entities) {
            // For example, the row xp_orb, experience_orb becomes the entry "minecraft:xp_orb" to
            // "minecraft:experience_orb".
            ENTITY_RENAMES.put("minecraft:" + e[0], "minecraft:" + e[1]);
        }

        String[][] patterns = {
                {"b", "base"}, {"bl", "square_bottom_left"}, {"br", "square_bottom_right"},
                {"tl", "square_top_left"}, {"tr", "square_top_right"}, {"bs", "stripe_bottom"},
                {"ts", "stripe_top"}, {"ls", "stripe_left"}, {"rs", "stripe_right"},
                {"cs", "stripe_center"}, {"ms", "stripe_middle"}, {"drs", "stripe_downright"},
                {"dls", "stripe_downleft"}, {"ss", "small_stripes"}, {"cr", "cross"},
                {"sc", "straight_cross"}, {"bt", "triangle_bottom"}, {"tt", "triangle_top"},
                {"bts", "triangles_bottom"}, {"tts", "triangles_top"}, {"ld", "diagonal_left"},
                {"rd", "diagonal_up_right"}, {"lud", "diagonal_up_left"}, {"rud", "diagonal_right"},
                {"mc", "circle"}, {"mr", "rhombus"}, {"vh", "half_vertical"},
                {"hh", "half_horizontal"}, {"vhr", "half_vertical_right"}, {"hhb", "half_horizontal_bottom"},
                {"bo", "border"}, {"cbo", "curly_border"}, {"gra", "gradient"},
                {"gru", "gradient_up"}, {"bri", "bricks"}, {"sku", "skull"},
                {"cre", "creeper"}, {"flo", "flower"}, {"moj", "mojang"},
                {"glb", "globe"}, {"pig", "piglin"}
        };
        for (String[] p : patterns) {
            BANNER_PATTERNS.put(p[0], "minecraft:" + p[1]);
        }

        // These three keys map to null, so containsKey is true while get returns null, and
        // blockEntity returns null for note blocks, flower pots and beds.
        TILE_RENAMES.put("minecraft:noteblock", null);
        TILE_RENAMES.put("minecraft:flower_pot", null);
        TILE_RENAMES.put("minecraft:bed", null);
        // The mod's own jigsaw id is mapped onto the vanilla one, so such tiles then reach the
        // jigsaw case of the switch in blockEntity.
        TILE_RENAMES.put("backportcore:jigsaw", "minecraft:jigsaw");
    }

    /**
     * Holds only static conversions and lookup tables, so no instance is ever made.
     */
    private ModernNbt() {
    }

    /**
     * SILVER is the only colour whose legacy name differs from the wanted one, so it is written as
     * "light_gray". Every other colour keeps the name the enum returns.
     */
    static String color(EnumDyeColor color) {
        return color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l();
    }

    /** The block entity's id plus modern field names, or null when the modern block has no block entity for it. */
    @Nullable
    static NBTTagCompound blockEntity(String modernBlock, NBTTagCompound legacy, ModernExport.Notes notes) {
        // The legacy id is expanded to its namespaced form first, so lookups against the
        // "minecraft:"-keyed override table match ids that were stored without a namespace.
        String legacyId = ModernPalette.full(legacy.func_74779_i("id"));
        String id = blockEntityId(modernBlock, legacyId);
        if (id == null) {
            return null;
        }
        // The rewrite works on a copy, so the caller's legacy tag keeps its fields. Position and
        // id are removed here, and the resolved id is written back as the last step.
        NBTTagCompound t = legacy.func_74737_b();
        t.func_82580_o("x");
        t.func_82580_o("y");
        t.func_82580_o("z");
        t.func_82580_o("id");
        t.func_82580_o("ForgeData");
        t.func_82580_o("ForgeCaps");

        // Nested Items, Item and RecordItem fields are converted before the id-specific switch, so
        // every case below already sees converted stacks.
        convertItems(t, notes);
        // Type 8 is a string tag. A non-empty lock becomes a predicate matching items by custom
        // name, while an empty one is only removed. For example, Lock "key" becomes lock
        // {components: {"minecraft:custom_name": "key"}}.
        if (t.func_150297_b("Lock", 8)) {
            String lock = t.func_74779_i("Lock");
            t.func_82580_o("Lock");
            if (!lock.isEmpty()) {
                NBTTagCompound components = new NBTTagCompound();
                components.func_74778_a("minecraft:custom_name", lock);
                NBTTagCompound predicate = new NBTTagCompound();
                predicate.func_74782_a("components", components);
                t.func_74782_a("lock", predicate);
            }
        }
        // The key stays "LootTable" and only its value is rewritten, through
        // ModernPalette.modernLootTable.
        if (t.func_150297_b("LootTable", 8)) {
            t.func_74778_a("LootTable", ModernPalette.modernLootTable(t.func_74779_i("LootTable")));
        }

        // The switch tests the resolved id, not the legacy one, so a renamed tile such as the
        // mod's jigsaw lands in the case for its new id.
        switch (id) {
            case "minecraft:sign":
                sign(t);
                break;
            case "minecraft:banner":
                // The legacy base colour is removed here and not written anywhere on the block
                // entity.
                t.func_82580_o("Base");
                // Type 9 is a list and type 10 a compound, so only a list of compounds is
                // converted. Pattern codes missing from the table shorten the list.
                if (t.func_150297_b("Patterns", 9)) {
                    t.func_74782_a("patterns", patterns(t.func_150295_c("Patterns", 10)));
                    t.func_82580_o("Patterns");
                }
                break;
            case "minecraft:skull":
                // The profile has to be built before Owner and ExtraType are removed, because it
                // reads both of them.
                NBTBase profile = profile(t.func_150297_b("Owner", 10) ? t.func_74775_l("Owner") : null,
                        t.func_74779_i("ExtraType"));
                t.func_82580_o("SkullType");
                t.func_82580_o("Rot");
                t.func_82580_o("Owner");
                t.func_82580_o("ExtraType");
                if (profile != null) {
                    t.func_74782_a("profile", profile);
                }
                break;
            case "minecraft:mob_spawner":
                spawner(t, notes);
                break;
            case "minecraft:furnace":
                // renameInt moves only numeric values. lit_total_time is copied from the renamed
                // burn time, and reads 0 when BurnTime was absent.
                renameInt(t, "BurnTime", "lit_time_remaining");
                renameInt(t, "CookTime", "cooking_time_spent");
                renameInt(t, "CookTimeTotal", "cooking_total_time");
                t.func_74768_a("lit_total_time", t.func_74762_e("lit_time_remaining"));
                break;
            case "minecraft:brewing_stand":
                // The key names stay the same, but a value stored as any numeric tag type is
                // rewritten as an int.
                renameInt(t, "BrewTime", "BrewTime");
                renameInt(t, "Fuel", "Fuel");
                break;
            case "minecraft:beacon":
                // Beacon effects are stored as numeric potion ids in the legacy tag and become
                // registry names here.
                effect(t, "Primary", "primary_effect");
                effect(t, "Secondary", "secondary_effect");
                break;
            case "minecraft:end_gateway":
                // The ExitPortal compound {X, Y, Z} becomes an int array [X, Y, Z]. A missing
                // coordinate reads as 0.
                if (t.func_150297_b("ExitPortal", 10)) {
                    NBTTagCompound e = t.func_74775_l("ExitPortal");
                    t.func_74782_a("exit_portal", new NBTTagIntArray(new int[]{
                            e.func_74762_e("X"), e.func_74762_e("Y"), e.func_74762_e("Z")
                    }));
                    t.func_82580_o("ExitPortal");
                }
                break;
            case "minecraft:jukebox":
                // Only Record is dropped; RecordItem was already converted by convertItems above.
                t.func_82580_o("Record");
                break;
            case "minecraft:command_block":
                t.func_82580_o("CommandStats");
                // LastOutput holds JSON text, so it is replaced by the component form that text()
                // returns.
                if (t.func_150297_b("LastOutput", 8)) {
                    t.func_74782_a("LastOutput", text(t.func_74779_i("LastOutput")));
                }
                break;
            case "minecraft:jigsaw":
                // Final_state is a string holding block-state text, so the check uses type 8.
                if (t.func_150297_b("final_state", 8)) {
                    // the stored final state is written in legacy block-state text
                    t.func_74778_a("final_state", ModernExport.stateText(t.func_74779_i("final_state")));
                }
                // When the tile has no joint value, it is set to "rollable".
                if (!t.func_150297_b("joint", 8)) {
                    t.func_74778_a("joint", "rollable");
                }
                break;
            default:
                break;
        }
        // id is never null at this point, because a null id returned early above.
        t.func_74778_a("id", id);
        return t;
    }

    /**
     * Order of resolution: override table, then trapped chest, then the legacy path as a vanilla
     * block entity, then the block's own path, then drop, then keep. For example, a legacy
     * "mymod:tank" under block "mymod:tank" falls through every vanilla test and keeps its own id.
     */
    @Nullable
    private static String blockEntityId(String modernBlock, String legacyId) {
        if (TILE_RENAMES.containsKey(legacyId)) {
            return TILE_RENAMES.get(legacyId);
        }
        String path = new ResourceLocation(legacyId).func_110623_a();
        // Only a target block in the minecraft namespace can receive a vanilla block-entity id or
        // be dropped. A modded target block always keeps the legacy id here.
        boolean vanillaBlock = modernBlock.startsWith("minecraft:");
        // This is tested before the path rules, so a trapped chest block never takes the id
        // derived from its legacy tile path.
        if ("minecraft:trapped_chest".equals(modernBlock)) {
            return "minecraft:trapped_chest";
        }
        // ModernIds.has checks the id against the list of known block entities for the target
        // version.
        if (vanillaBlock && ModernIds.has("block_entity", "minecraft:" + path)) {
            return "minecraft:" + path;
        }
        String blockPath = new ResourceLocation(modernBlock).func_110623_a();
        // When the legacy tile path is not a known block entity, the modern block's path is tried
        // instead. This lets a block whose tile was stored under another name still get a block
        // entity.
        if (vanillaBlock && ModernIds.has("block_entity", "minecraft:" + blockPath)) {
            return "minecraft:" + blockPath;
        }
        // A modded legacy tile under a vanilla block is not dropped here; it reaches the final
        // return and keeps its id.
        if (vanillaBlock && legacyId.startsWith("minecraft:")) {
            // a vanilla block entity with no modern counterpart is dropped
            return null;
        }
        return legacyId;
    }

    /**
     * The four legacy Text1 to Text4 JSON strings become the front side's message list. The back
     * side is filled with four empty lines, and the sign is marked as not waxed.
     */
    private static void sign(NBTTagCompound t) {
        NBTBase[] lines = new NBTBase[4];
        boolean compound = false;
        for (int i = 0; i < 4; i++) {
            lines[i] = text(t.func_74779_i("Text" + (i + 1)));
            // If any line converts to a compound, every line is wrapped with asCompound, because
            // an NBT list holds elements of one tag type only. Otherwise all four stay plain
            // strings.
            compound |= lines[i] instanceof NBTTagCompound;
            t.func_82580_o("Text" + (i + 1));
        }
        // CommandStats is removed as well, so it does not stay on the converted sign.
        t.func_82580_o("CommandStats");
        NBTTagList messages = new NBTTagList();
        for (NBTBase line : lines) {
            messages.func_74742_a(compound ? asCompound(line) : line);
        }
        t.func_74782_a("front_text", signText(messages));
        // The back side gets four empty string lines built by ModernExport.strings.
        t.func_74782_a("back_text", signText(ModernExport.strings("", "", "", "")));
        t.func_74774_a("is_waxed", (byte) 0);
    }

    /**
     * Builds one sign side with the given messages, black text and no glow.
     */
    private static NBTTagCompound signText(NBTTagList messages) {
        NBTTagCompound side = new NBTTagCompound();
        side.func_74782_a("messages", messages);
        side.func_74778_a("color", "black");
        side.func_74774_a("has_glowing_text", (byte) 0);
        return side;
    }

    /**
     * Converts a list of legacy banner layers in order. Layers with an unknown code are skipped,
     * so the result can be shorter than the input.
     */
    private static NBTTagList patterns(NBTTagList legacy) {
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < legacy.func_74745_c(); i++) {
            NBTTagCompound p = legacy.func_150305_b(i);
            String pattern = BANNER_PATTERNS.get(p.func_74779_i("Pattern"));
            if (pattern == null) {
                continue;
            }
            NBTTagCompound layer = new NBTTagCompound();
            layer.func_74778_a("pattern", pattern);
            // The legacy numeric Color is looked up through EnumDyeColor and named by color(), so
            // a silver layer is written as light_gray.
            layer.func_74778_a("color", color(EnumDyeColor.func_176766_a(p.func_74762_e("Color"))));
            out.func_74742_a(layer);
        }
        return out;
    }

    /** A skull owner becomes a profile; keeping an id and skin properties where the old tag had them. */
    @Nullable
    private static NBTBase profile(@Nullable NBTTagCompound owner, String extraType) {
        // With no Owner compound, a non-empty ExtraType alone becomes a name-only string profile.
        // When ExtraType is also empty, there is no profile at all.
        if (owner == null) {
            return extraType.isEmpty() ? null : new NBTTagString(extraType);
        }
        String name = owner.func_74779_i("Name");
        // An Id counts only when it is a non-empty string.
        boolean hasId = owner.func_150297_b("Id", 8) && !owner.func_74779_i("Id").isEmpty();
        NBTTagCompound props = owner.func_74775_l("Properties");
        // With neither an id nor any properties, the profile is just the name as a string, or null
        // when the name is empty too.
        if (!hasId && props.func_150296_c().isEmpty()) {
            return name.isEmpty() ? null : new NBTTagString(name);
        }
        NBTTagCompound out = new NBTTagCompound();
        if (!name.isEmpty()) {
            out.func_74778_a("name", name);
        }
        if (hasId) {
            try {
                // A parsed UUID is written as four ints by uuid().
                out.func_74782_a("id", uuid(UUID.fromString(owner.func_74779_i("Id"))));
            } catch (IllegalArgumentException ignored) {
                // not a valid UUID: the profile is left without an id
            }
        }
        NBTTagList list = new NBTTagList();
        // Each property key holds a list, and each list entry becomes its own name/value compound.
        // For example, Properties {textures: [{Value: "v", Signature: "s"}]} becomes properties
        // [{name: "textures", value: "v", signature: "s"}].
        for (String key : props.func_150296_c()) {
            NBTTagList values = props.func_150295_c(key, 10);
            for (int i = 0; i < values.func_74745_c(); i++) {
                NBTTagCompound v = values.func_150305_b(i);
                NBTTagCompound p = new NBTTagCompound();
                p.func_74778_a("name", key);
                p.func_74778_a("value", v.func_74779_i("Value"));
                if (v.func_74764_b("Signature")) {
                    p.func_74778_a("signature", v.func_74779_i("Signature"));
                }
                list.func_74742_a(p);
            }
        }
        // The properties key is written only when at least one entry was produced, so the result
        // may hold only a name, only an id, or neither.
        if (list.func_74745_c() > 0) {
            out.func_74782_a("properties", list);
        }
        return out;
    }

    /**
     * SpawnData is wrapped as {entity: ...}, and each SpawnPotentials entry becomes {data:
     * {entity: ...}, weight: ...}. Both go through spawnEntity, which never returns null.
     */
    private static void spawner(NBTTagCompound t, ModernExport.Notes notes) {
        if (t.func_150297_b("SpawnData", 10)) {
            NBTTagCompound entity = spawnEntity(t.func_74775_l("SpawnData"), notes);
            NBTTagCompound data = new NBTTagCompound();
            data.func_74782_a("entity", entity);
            t.func_74782_a("SpawnData", data);
        }
        if (t.func_150297_b("SpawnPotentials", 9)) {
            NBTTagList legacy = t.func_150295_c("SpawnPotentials", 10);
            NBTTagList out = new NBTTagList();
            for (int i = 0; i < legacy.func_74745_c(); i++) {
                NBTTagCompound p = legacy.func_150305_b(i);
                NBTTagCompound data = new NBTTagCompound();
                // A potential with no Entity compound reads as an empty one. entity() rejects it
                // for having no id, so it becomes the fallback pig.
                data.func_74782_a("entity", spawnEntity(p.func_74775_l("Entity"), notes));
                NBTTagCompound entry = new NBTTagCompound();
                entry.func_74782_a("data", data);
                // The weight is at least 1, so a missing or zero Weight becomes 1 and a weight of
                // 5 stays 5.
                entry.func_74768_a("weight", Math.max(1, p.func_74762_e("Weight")));
                out.func_74742_a(entry);
            }
            t.func_74782_a("SpawnPotentials", out);
        }
    }

    /**
     * Converts one spawner entity. If entity() drops it (no id, or no counterpart), a bare pig is
     * used, so a spawner slot is never left empty.
     */
    private static NBTTagCompound spawnEntity(NBTTagCompound legacy, ModernExport.Notes notes) {
        NBTTagCompound e = entity(legacy, notes);
        if (e != null) {
            return e;
        }
        NBTTagCompound pig = new NBTTagCompound();
        pig.func_74778_a("id", "minecraft:pig");
        return pig;
    }

    /**
     * The legacy key is removed even when the id is unknown, so an unknown effect leaves neither
     * key behind.
     */
    private static void effect(NBTTagCompound t, String from, String to) {
        if (!t.func_74764_b(from)) {
            return;
        }
        // Potion ids are read from an int field and looked up by number.
        Potion p = Potion.func_188412_a(t.func_74762_e(from));
        t.func_82580_o(from);
        if (p != null && p.getRegistryName() != null) {
            t.func_74778_a(to, p.getRegistryName().toString());
        }
    }

    private static void renameInt(NBTTagCompound t, String from, String to) {
        // Type 99 matches any numeric tag, so byte, short, int and other numeric values are all
        // moved. A non-numeric value under the old key is left as it is.
        if (t.func_150297_b(from, 99)) {
            int v = t.func_74762_e(from);
            t.func_82580_o(from);
            t.func_74768_a(to, v);
        }
    }

    /** The block that belongs with a potted-plant tile entity, read from its {@code Item} and {@code Data}. */
    static String pottedName(NBTTagCompound tile) {
        // A string Item is looked up by registry name; otherwise Item is read as a numeric item
        // id, which reads 0 when absent.
        Item item = tile.func_150297_b("Item", 8)
                ? Item.func_111206_d(tile.func_74779_i("Item"))
                : Item.func_150899_d(tile.func_74762_e("Item"));
        // An unknown item, or one with no registry name, gives an empty flower pot.
        if (item == null || item.getRegistryName() == null) {
            return "minecraft:flower_pot";
        }
        String path = item.getRegistryName().func_110623_a();
        int data = tile.func_74762_e("Data");
        String plant;
        switch (path) {
            case "sapling":
                // Data is clamped to 0..5, so a value out of range picks the nearer end. For
                // example, Data 4 gives acacia_sapling and Data 9 gives dark_oak_sapling.
                plant = new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"}[
                        Math.max(0, Math.min(5, data))] + "_sapling";
                break;
            case "tallgrass":
                // Only tall grass with Data 2 has a potted form here, as fern; any other value
                // gives an empty pot.
                plant = data == 2 ? "fern" : null;
                break;
            case "yellow_flower":
                plant = "dandelion";
                break;
            case "red_flower":
                // Data is clamped to 0..8, so Data 3 gives azure_bluet and Data 12 gives
                // oxeye_daisy.
                plant = new String[]{"poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
                        "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy"}[Math.max(0, Math.min(8, data))];
                break;
            case "deadbush":
                plant = "dead_bush";
                break;
            case "red_mushroom":
            case "brown_mushroom":
            case "cactus":
                // For these three, the legacy path already equals the suffix of the potted block's
                // name.
                plant = path;
                break;
            default:
                plant = null;
                break;
        }
        // For example, cactus gives "minecraft:potted_cactus", and a null plant gives the empty
        // pot.
        return plant == null ? "minecraft:flower_pot" : "minecraft:potted_" + plant;
    }

    /**
     * The Items list is replaced by its converted stacks. A single Item or RecordItem that cannot
     * be converted is removed rather than left in legacy form.
     */
    private static void convertItems(NBTTagCompound t, ModernExport.Notes notes) {
        if (t.func_150297_b("Items", 9)) {
            t.func_74782_a("Items", stacks(t.func_150295_c("Items", 10), notes));
        }
        for (String key : new String[]{"Item", "RecordItem"}) {
            if (t.func_150297_b(key, 10)) {
                NBTTagCompound s = item(t.func_74775_l(key), notes);
                if (s == null) {
                    t.func_82580_o(key);
                } else {
                    t.func_74782_a(key, s);
                }
            }
        }
    }

    /**
     * Stacks that convert to null are skipped. Each kept stack carries its own Slot, so positions
     * survive the gaps.
     */
    private static NBTTagList stacks(NBTTagList legacy, ModernExport.Notes notes) {
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < legacy.func_74745_c(); i++) {
            NBTTagCompound s = item(legacy.func_150305_b(i), notes);
            if (s != null) {
                out.func_74742_a(s);
            }
        }
        return out;
    }

    /** One legacy item stack as a modern one, or null when it has no counterpart in this game. */
    @Nullable
    static NBTTagCompound item(NBTTagCompound legacy, ModernExport.Notes notes) {
        // Count is read as a byte. An empty id, a count of zero or below, or air yields null
        // without adding a note.
        String legacyId = legacy.func_74779_i("id");
        int count = legacy.func_74771_c("Count");
        if (legacyId.isEmpty() || count <= 0 || "minecraft:air".equals(ModernPalette.full(legacyId))) {
            return null;
        }
        // The item is looked up by its name in this game's registry. An unknown item is noted and
        // dropped.
        Item item = Item.func_111206_d(legacyId);
        if (item == null || item.getRegistryName() == null) {
            // the item is not registered in this game
            notes.add("Item " + legacyId + " is not in this game: left out");
            return null;
        }
        int meta = legacy.func_74765_d("Damage");
        // The tag is copied because components() removes the keys it moves into components.
        // Whatever stays behind becomes custom_data without touching the input.
        NBTTagCompound tag = legacy.func_150297_b("tag", 10) ? legacy.func_74775_l("tag").func_74737_b()
                : new NBTTagCompound();
        NBTTagCompound components = new NBTTagCompound();
        // itemId can also add components, such as damage or map id, and can edit the tag, such as
        // the spawn egg's EntityTag. For that reason it runs before components().
        String id = itemId(item, meta, tag, components);
        if (id == null) {
            notes.add("Item " + item.getRegistryName() + ":" + meta + " has no counterpart in "
                    + ModernIds.version() + ": left out");
            return null;
        }
        // A non-vanilla id is still written, and only a note records that it has no counterpart.
        if (!id.startsWith("minecraft:")) {
            notes.add("Item " + id + " has no counterpart in " + ModernIds.version() + ": kept under its own id");
        }

        components(tag, components, notes);

        NBTTagCompound out = new NBTTagCompound();
        // Slot is copied as a byte only when the legacy stack had one.
        if (legacy.func_74764_b("Slot")) {
            out.func_74774_a("Slot", legacy.func_74771_c("Slot"));
        }
        out.func_74778_a("id", id);
        out.func_74768_a("count", count);
        // An item with nothing to add carries no components key at all.
        if (!components.func_150296_c().isEmpty()) {
            out.func_74782_a("components", components);
        }
        return out;
    }

    /**
     * Modded items try, in order, a mapped name, the vanilla name with the same path, and the item
     * of the block their state converts to, before keeping their own id. That branch never returns
     * null. Vanilla items may return null when the result is not a known modern item id.
     */
    @Nullable
    private static String itemId(Item item, int meta, NBTTagCompound tag, NBTTagCompound components) {
        ResourceLocation rl = item.getRegistryName();
        String legacy = rl.toString();
        if (!"minecraft".equals(rl.func_110624_b())) {
            String mapped = ModernItems.mappedName(item, meta);
            if (mapped != null) {
                return mapped;
            }
            String vanilla = "minecraft:" + rl.func_110623_a();
            // This applies only when looking up the vanilla name in this game returns this very
            // modded item.
            if (ModernIds.has("item", vanilla) && ModernItems.stack(vanilla).func_77973_b() == item) {
                // a modded item that the vanilla name of the same path resolves to
                if (item.func_77645_m() && meta > 0) {
                    components.func_74768_a("minecraft:damage", meta);
                }
                return vanilla;
            }
            // a modded block item becomes the item of the modern block its state converts to
            if (item instanceof ItemBlock) {
                Block block = ((ItemBlock) item).func_179223_d();
                // The block state comes from the item's metadata and is converted with a throwaway
                // Notes, so warnings from this trial conversion are not reported.
                ModernExport.State state = ModernExport.state(block.func_176203_a(item.func_77647_b(meta)),
                        block.func_176203_a(item.func_77647_b(meta)), null, new ModernExport.Notes());
                if (state.name.startsWith("minecraft:") && ModernIds.has("item", state.name)) {
                    return state.name;
                }
            }
            return legacy;
        }
        String path = rl.func_110623_a();

        // Spawn eggs name their entity in EntityTag. The id is renamed and removed, and EntityTag
        // is removed when nothing else is left, so it does not end up in custom_data. For example,
        // EntityTag {id: "zombie_pigman"} gives "minecraft:zombified_piglin_spawn_egg".
        if ("spawn_egg".equals(path)) {
            NBTTagCompound entityTag = tag.func_74775_l("EntityTag");
            String entity = ModernPalette.full(entityTag.func_74779_i("id"));
            String renamed = ENTITY_RENAMES.containsKey(entity) ? ENTITY_RENAMES.get(entity) : entity;
            entityTag.func_82580_o("id");
            if (entityTag.func_150296_c().isEmpty()) {
                tag.func_82580_o("EntityTag");
            }
            String egg = renamed + "_spawn_egg";
            // An egg id not in the modern item list returns null, and item() then drops the stack.
            return ModernIds.has("item", egg) ? egg : null;
        }
        if ("filled_map".equals(path)) {
            // For a filled map, the legacy meta is its map number.
            components.func_74768_a("minecraft:map_id", meta);
            return legacy;
        }

        String id;
        // For damageable items, meta is wear rather than a variant.
        if (item.func_77645_m()) {
            // for damageable items the meta is damage, not a variant
            if (meta > 0) {
                components.func_74768_a("minecraft:damage", meta);
            }
            // The name is looked up with meta 0 so that wear never selects a variant.
            String renamed = ModernItems.modernName(legacy, 0);
            id = renamed == null ? legacy : renamed;
        } else {
            String renamed = ModernItems.modernName(legacy, meta);
            // An item without subtypes whose meta has no mapping falls back to the meta 0 name. An
            // item with subtypes keeps the legacy id, and the final check may then reject it.
            if (renamed == null && !item.func_77614_k()) {
                renamed = ModernItems.modernName(legacy, 0);
            }
            id = renamed == null ? legacy : renamed;
        }
        // A null return makes item() note the stack and drop it.
        return ModernIds.has("item", id) ? id : null;
    }

    /**
     * Moves each recognised legacy tag key into its component and removes it from the tag. The
     * keys that remain become custom_data, so that step has to run last.
     */
    private static void components(NBTTagCompound tag, NBTTagCompound c, ModernExport.Notes notes) {
        if (tag.func_150297_b("display", 10)) {
            NBTTagCompound display = tag.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) {
                // The display name is copied as the raw string it was stored as.
                c.func_74778_a("minecraft:custom_name", display.func_74779_i("Name"));
                display.func_82580_o("Name");
            }
            if (display.func_150297_b("Lore", 9)) {
                // Lore is copied as a list of strings.
                c.func_74782_a("minecraft:lore", display.func_150295_c("Lore", 8).func_74737_b());
                display.func_82580_o("Lore");
            }
            // The colour is accepted as any numeric type and written as an int.
            if (display.func_150297_b("color", 99)) {
                c.func_74768_a("minecraft:dyed_color", display.func_74762_e("color"));
                display.func_82580_o("color");
            }
            // display is removed only when no other display keys are left, so unrecognised ones
            // still reach custom_data.
            if (display.func_150296_c().isEmpty()) {
                tag.func_82580_o("display");
            }
        }

        enchantments(tag, "ench", c, "minecraft:enchantments", notes);
        enchantments(tag, "StoredEnchantments", c, "minecraft:stored_enchantments", notes);

        // Unbreakable is removed even when it is false, so a false flag never reaches custom_data.
        if (tag.func_74767_n("Unbreakable")) {
            c.func_74782_a("minecraft:unbreakable", new NBTTagCompound());
        }
        tag.func_82580_o("Unbreakable");
        // A repair cost of zero or less is dropped, and the key is removed either way.
        if (tag.func_150297_b("RepairCost", 99)) {
            if (tag.func_74762_e("RepairCost") > 0) {
                c.func_74768_a("minecraft:repair_cost", tag.func_74762_e("RepairCost"));
            }
            tag.func_82580_o("RepairCost");
        }

        // potion_contents is written when either key is present. An unknown potion name is left
        // out while a custom colour is kept, so the compound may be empty.
        if (tag.func_150297_b("Potion", 8) || tag.func_74764_b("CustomPotionColor")) {
            NBTTagCompound potion = new NBTTagCompound();
            if (tag.func_150297_b("Potion", 8)) {
                String name = ModernPalette.full(tag.func_74779_i("Potion"));
                if (ModernIds.has("potion", name)) {
                    potion.func_74778_a("potion", name);
                }
                tag.func_82580_o("Potion");
            }
            if (tag.func_74764_b("CustomPotionColor")) {
                potion.func_74768_a("custom_color", tag.func_74762_e("CustomPotionColor"));
                tag.func_82580_o("CustomPotionColor");
            }
            c.func_74782_a("minecraft:potion_contents", potion);
        }

        // A title marks a written book. Its pages are parsed as JSON text and wrapped as
        // compounds, while a writable book's pages stay plain strings. For example, a written page
        // "{\"text\":\"hi\"}" parses to "hi", and asCompound turns that into {text: "hi"}.
        if (tag.func_150297_b("pages", 9)) {
            NBTTagList pages = tag.func_150295_c("pages", 8);
            NBTTagList out = new NBTTagList();
            boolean written = tag.func_150297_b("title", 8);
            for (int i = 0; i < pages.func_74745_c(); i++) {
                NBTTagCompound page = new NBTTagCompound();
                page.func_74782_a("raw", written
                        ? asCompound(text(pages.func_150307_f(i)))
                        : new NBTTagString(pages.func_150307_f(i)));
                out.func_74742_a(page);
            }
            NBTTagCompound book = new NBTTagCompound();
            book.func_74782_a("pages", out);
            if (written) {
                NBTTagCompound title = new NBTTagCompound();
                title.func_74778_a("raw", tag.func_74779_i("title"));
                book.func_74782_a("title", title);
                book.func_74778_a("author", tag.func_74779_i("author"));
                book.func_74768_a("generation", tag.func_74762_e("generation"));
                book.func_74774_a("resolved", (byte) (tag.func_74767_n("resolved") ? 1 : 0));
                c.func_74782_a("minecraft:written_book_content", book);
            } else {
                c.func_74782_a("minecraft:writable_book_content", book);
            }
            // All five book keys are removed, even those that were absent, so none of them reach
            // custom_data.
            for (String key : new String[]{"pages", "title", "author", "generation", "resolved"}) {
                tag.func_82580_o(key);
            }
        }

        if (tag.func_74764_b("SkullOwner")) {
            // A string owner becomes a name-only profile. A compound owner goes through profile()
            // with no extra type.
            NBTBase profile = tag.func_150297_b("SkullOwner", 8)
                    ? new NBTTagString(tag.func_74779_i("SkullOwner")) : profile(tag.func_74775_l("SkullOwner"), "");
            if (profile != null) {
                c.func_74782_a("minecraft:profile", profile);
            }
            tag.func_82580_o("SkullOwner");
        }

        // Banner patterns and base colour are moved out of BlockEntityTag. Any other keys stay
        // inside it and reach custom_data.
        if (tag.func_150297_b("BlockEntityTag", 10)) {
            NBTTagCompound be = tag.func_74775_l("BlockEntityTag");
            if (be.func_150297_b("Patterns", 9)) {
                c.func_74782_a("minecraft:banner_patterns", patterns(be.func_150295_c("Patterns", 10)));
                be.func_82580_o("Patterns");
            }
            if (be.func_150297_b("Base", 99)) {
                c.func_74778_a("minecraft:base_color", color(EnumDyeColor.func_176766_a(be.func_74762_e("Base"))));
                be.func_82580_o("Base");
            }
            if (be.func_150296_c().isEmpty()) {
                tag.func_82580_o("BlockEntityTag");
            }
        }

        // This runs last so that it holds only keys no earlier step recognised. tag is the copy
        // made in item().
        if (!tag.func_150296_c().isEmpty()) {
            c.func_74782_a("minecraft:custom_data", tag);
        }
    }

    /**
     * Turns a legacy list of {id, lvl} entries into a compound mapping enchantment name to level.
     */
    private static void enchantments(NBTTagCompound tag, String key, NBTTagCompound c, String component,
                                     ModernExport.Notes notes) {
        if (!tag.func_150297_b(key, 9)) {
            return;
        }
        NBTTagList list = tag.func_150295_c(key, 10);
        NBTTagCompound map = new NBTTagCompound();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound e = list.func_150305_b(i);
            // The numeric id is looked up in this game's registry. An unknown number is skipped
            // without a note.
            Enchantment ench = Enchantment.func_185262_c(e.func_74765_d("id"));
            if (ench == null || ench.getRegistryName() == null) {
                continue;
            }
            String name = ench.getRegistryName().toString();
            // The legacy sweeping name is renamed before the modern-id check, so that check sees
            // the renamed form.
            if ("minecraft:sweeping".equals(name)) {
                name = "minecraft:sweeping_edge";
            }
            if (!ModernIds.has("enchantment", name)) {
                notes.add("Enchantment " + name + " has no counterpart in " + ModernIds.version() + ": left out");
                continue;
            }
            // The level is clamped to 1..255: lvl 0 becomes 1 and lvl 1000 becomes 255. A repeated
            // enchantment keeps the last level read.
            map.func_74768_a(name, Math.max(1, Math.min(255, e.func_74765_d("lvl"))));
        }
        // The legacy key is removed even when every entry was skipped, and an empty map adds no
        // component.
        tag.func_82580_o(key);
        if (!map.func_150296_c().isEmpty()) {
            c.func_74782_a(component, map);
        }
    }

    /** One legacy entity tag as a modern one, customised for each entity's known differences. */
    @Nullable
    static NBTTagCompound entity(NBTTagCompound legacy, ModernExport.Notes notes) {
        // An entity with no id is dropped without a note.
        if (legacy.func_74779_i("id").isEmpty()) {
            return null;
        }
        String legacyId = ModernPalette.full(legacy.func_74779_i("id"));
        String id = ENTITY_RENAMES.containsKey(legacyId) ? ENTITY_RENAMES.get(legacyId) : legacyId;
        // The legacy boat Type selects the wood, so Type "spruce" gives "minecraft:spruce_boat". A
        // wood with no modern entity is noted and dropped by the check below.
        if ("minecraft:oak_boat".equals(id) && legacy.func_150297_b("Type", 8)) {
            String wood = legacy.func_74779_i("Type");
            id = "minecraft:" + wood + "_boat";
        }
        if (!ModernIds.has("entity", id)) {
            notes.add("Entity " + legacyId + " has no counterpart in " + ModernIds.version() + ": left out");
            return null;
        }
        // The rewrite works on a copy, so the caller's tag keeps its legacy fields.
        NBTTagCompound t = legacy.func_74737_b();
        t.func_74778_a("id", id);
        // data the modern game does not read in this form
        t.func_82580_o("ForgeData");
        t.func_82580_o("ForgeCaps");
        t.func_82580_o("Attributes");
        t.func_82580_o("Dimension");
        // Only a complete pair of halves is converted into the four-int UUID form.
        if (t.func_74764_b("UUIDMost") && t.func_74764_b("UUIDLeast")) {
            t.func_74782_a("UUID", uuid(new UUID(t.func_74763_f("UUIDMost"), t.func_74763_f("UUIDLeast"))));
            t.func_82580_o("UUIDMost");
            t.func_82580_o("UUIDLeast");
        }
        // Type is removed from every entity, after the boat check has used it.
        t.func_82580_o("Type");

        convertItems(t, notes);
        equipment(t, notes);
        effects(t);
        // TileX marks a block-anchored entity. Its three coordinates become a block_pos int array,
        // and a missing Y or Z reads as 0.
        if (t.func_74764_b("TileX")) {
            t.func_74782_a("block_pos", new NBTTagIntArray(new int[]{
                    t.func_74762_e("TileX"), t.func_74762_e("TileY"), t.func_74762_e("TileZ")
            }));
            t.func_82580_o("TileX");
            t.func_82580_o("TileY");
            t.func_82580_o("TileZ");
        }

        switch (id) {
            case "minecraft:painting":
                if (t.func_150297_b("Motive", 8)) {
                    // For example, Motive "BurningSkull" becomes variant
                    // "minecraft:burning_skull".
                    t.func_74778_a("variant", "minecraft:" + snake(t.func_74779_i("Motive")));
                    t.func_82580_o("Motive");
                }
                if (t.func_74764_b("Facing")) {
                    // The byte value is kept, and only the key is renamed.
                    t.func_74774_a("facing", t.func_74771_c("Facing"));
                    t.func_82580_o("Facing");
                }
                break;
            case "minecraft:item_frame":
                // legacy horizontal facing index to the 3D facing index
                if (t.func_74764_b("Facing")) {
                    // Masking with 3 keeps the index within 0..3. Legacy 0 gives 3, 1 gives 4, 2
                    // gives 2 and 3 gives 5.
                    int[] to3d = new int[]{3, 4, 2, 5};
                    t.func_74774_a("Facing", (byte) to3d[t.func_74771_c("Facing") & 3]);
                }
                break;
            case "minecraft:villager":
                villager(t, notes);
                break;
            default:
                break;
        }

        // Each passenger is converted recursively, and those that convert to null are left out of
        // the new list.
        if (t.func_150297_b("Passengers", 9)) {
            NBTTagList passengers = t.func_150295_c("Passengers", 10);
            NBTTagList out = new NBTTagList();
            for (int i = 0; i < passengers.func_74745_c(); i++) {
                NBTTagCompound p = entity(passengers.func_150305_b(i), notes);
                if (p != null) {
                    out.func_74742_a(p);
                }
            }
            t.func_74782_a("Passengers", out);
        }
        return t;
    }

    /**
     * ArmorItems fill feet, legs, chest and head in that order, and HandItems fill mainhand then
     * offhand. Both legacy lists and both drop-chance lists are removed.
     */
    private static void equipment(NBTTagCompound t, ModernExport.Notes notes) {
        NBTTagCompound equipment = new NBTTagCompound();
        String[][] slots = {
                {"ArmorItems", "feet", "legs", "chest", "head"},
                {"HandItems", "mainhand", "offhand"}
        };
        for (String[] slot : slots) {
            if (t.func_150297_b(slot[0], 9)) {
                NBTTagList list = t.func_150295_c(slot[0], 10);
                // The i + 1 bound stops at the named slots, so extra list entries are ignored. An
                // empty or unconvertible stack simply leaves its slot out.
                for (int i = 0; i < list.func_74745_c() && i + 1 < slot.length; i++) {
                    NBTTagCompound s = item(list.func_150305_b(i), notes);
                    if (s != null) {
                        equipment.func_74782_a(slot[i + 1], s);
                    }
                }
                t.func_82580_o(slot[0]);
            }
        }
        t.func_82580_o("ArmorDropChances");
        t.func_82580_o("HandDropChances");
        if (!equipment.func_150296_c().isEmpty()) {
            t.func_74782_a("equipment", equipment);
        }
    }

    /**
     * Legacy effects become active_effects entries keyed by registry name. Unknown effect ids are
     * skipped, and the new list is written whenever the legacy list existed, even if it ends up
     * empty.
     */
    private static void effects(NBTTagCompound t) {
        if (!t.func_150297_b("ActiveEffects", 9)) {
            return;
        }
        NBTTagList legacy = t.func_150295_c("ActiveEffects", 10);
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < legacy.func_74745_c(); i++) {
            NBTTagCompound e = legacy.func_150305_b(i);
            // The byte id is masked with 255 and so read as unsigned: a stored -1 is looked up as
            // 255.
            Potion p = Potion.func_188412_a(e.func_74771_c("Id") & 255);
            if (p == null || p.getRegistryName() == null) {
                continue;
            }
            NBTTagCompound m = new NBTTagCompound();
            m.func_74778_a("id", p.getRegistryName().toString());
            m.func_74774_a("amplifier", e.func_74771_c("Amplifier"));
            m.func_74768_a("duration", e.func_74762_e("Duration"));
            m.func_74774_a("ambient", (byte) (e.func_74767_n("Ambient") ? 1 : 0));
            // Particles are shown unless ShowParticles is present and false, so a missing key
            // gives 1.
            m.func_74774_a("show_particles",
                    (byte) (e.func_74764_b("ShowParticles") && !e.func_74767_n("ShowParticles") ? 0 : 1));
            out.func_74742_a(m);
        }
        t.func_82580_o("ActiveEffects");
        t.func_74782_a("active_effects", out);
    }

    /**
     * The row index is the legacy profession, and within a row the legacy career minus one picks
     * the name.
     */
    private static final String[][] VILLAGERS = {
            {"farmer", "fisherman", "shepherd", "fletcher"},
            {"librarian", "cartographer"},
            {"cleric"},
            {"armorer", "weaponsmith", "toolsmith"},
            {"butcher", "leatherworker"},
            {"nitwit"}
    };

    /**
     * For example, Profession 1 with Career 2 gives cartographer. Career is clamped to the row
     * length, so Profession 2 with Career 3 gives cleric, and a missing Career counts as 1. A
     * profession outside the table gives "none".
     */
    private static void villager(NBTTagCompound t, ModernExport.Notes notes) {
        int profession = t.func_74762_e("Profession");
        int career = Math.max(1, t.func_74762_e("Career"));
        String name = "none";
        if (profession >= 0 && profession < VILLAGERS.length) {
            String[] careers = VILLAGERS[profession];
            name = careers[Math.min(careers.length, career) - 1];
        }
        NBTTagCompound data = new NBTTagCompound();
        data.func_74778_a("profession", "minecraft:" + name);
        // The level is clamped to 1..5, and the villager type is always plains.
        data.func_74768_a("level", Math.max(1, Math.min(5, t.func_74762_e("CareerLevel"))));
        data.func_74778_a("type", "minecraft:plains");
        t.func_74782_a("VillagerData", data);
        t.func_82580_o("Profession");
        t.func_82580_o("Career");
        t.func_82580_o("CareerLevel");
        t.func_82580_o("ProfessionName");
        t.func_82580_o("Riches");

        // Every recipe's items are converted on a copy. A recipe is kept unless buy or sell fails
        // to convert, because the ok flag stays true only when the failing key is buyB. A key that
        // is absent does not count as a failure.
        if (t.func_150297_b("Offers", 10)) {
            NBTTagList recipes = t.func_74775_l("Offers").func_150295_c("Recipes", 10);
            NBTTagList out = new NBTTagList();
            for (int i = 0; i < recipes.func_74745_c(); i++) {
                NBTTagCompound r = recipes.func_150305_b(i).func_74737_b();
                boolean ok = true;
                for (String key : new String[]{"buy", "buyB", "sell"}) {
                    if (r.func_150297_b(key, 10)) {
                        NBTTagCompound s = item(r.func_74775_l(key), notes);
                        if (s == null) {
                            r.func_82580_o(key);
                            ok &= "buyB".equals(key);
                        } else {
                            r.func_74782_a(key, s);
                        }
                    }
                }
                if (ok) {
                    out.func_74742_a(r);
                }
            }
            NBTTagCompound offers = new NBTTagCompound();
            offers.func_74782_a("Recipes", out);
            t.func_74782_a("Offers", offers);
        }
    }

    /**
     * Adds an underscore before each upper-case letter except the first and lowercases everything.
     * For example, "BurningSkull" gives "burning_skull", and "AB" gives "a_b".
     */
    static String snake(String camel) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < camel.length(); i++) {
            char ch = camel.charAt(i);
            if (Character.isUpperCase(ch) && i > 0) {
                b.append('_');
            }
            b.append(Character.toLowerCase(ch));
        }
        return b.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Splits the UUID into four ints, most significant first: the high and low halves of the most
     * significant long, then those of the least significant long.
     */
    static NBTTagIntArray uuid(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new NBTTagIntArray(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /**
     * Old-style JSON text into the component form, converted key by key; text that does not parse stays a plain
     * string.
     */
    static NBTBase text(String json) {
        // Null or empty input gives an empty string tag, not an empty compound.
        if (json == null || json.isEmpty()) {
            return new NBTTagString("");
        }
        JsonElement element;
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient parsing also accepts loose text such as bare words. Any parse failure keeps
            // the original string as a plain string tag.
            reader.setLenient(true);
            element = new JsonParser().parse(reader);
        } catch (RuntimeException e) {
            return new NBTTagString(json);
        }
        // component returns null only for JSON null, and then the raw string is kept.
        NBTBase out = component(element);
        return out == null ? new NBTTagString(json) : out;
    }

    /**
     * A primitive becomes a string. An array becomes its first element as a compound, with the
     * rest as extra. An object is copied key by key, with click and hover events moved to their
     * new key names.
     */
    @Nullable
    private static NBTBase component(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return new NBTTagString(e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            // For example, ["a", "b"] gives {text: "a", extra: [{text: "b"}]}, and [] gives an
            // empty string.
            if (array.size() == 0) {
                return new NBTTagString("");
            }
            NBTTagCompound first = asCompound(component(array.get(0)));
            NBTTagList extra = new NBTTagList();
            for (int i = 1; i < array.size(); i++) {
                extra.func_74742_a(asCompound(component(array.get(i))));
            }
            if (extra.func_74745_c() > 0) {
                first.func_74782_a("extra", extra);
            }
            return first;
        }
        JsonObject o = e.getAsJsonObject();
        NBTTagCompound out = new NBTTagCompound();
        for (Map.Entry<String, JsonElement> kv : o.entrySet()) {
            String key = kv.getKey();
            JsonElement v = kv.getValue();
            // extra and with always become a list of compounds. When their value is not an array,
            // the list is empty.
            if ("extra".equals(key) || "with".equals(key)) {
                NBTTagList list = new NBTTagList();
                if (v.isJsonArray()) {
                    for (JsonElement x : v.getAsJsonArray()) {
                        list.func_74742_a(asCompound(component(x)));
                    }
                }
                out.func_74782_a(key, list);
            } else if ("clickEvent".equals(key)) {
                NBTTagCompound click = click(v);
                if (click != null) {
                    out.func_74782_a("click_event", click);
                }
            } else if ("hoverEvent".equals(key)) {
                // Only show_text hover events are carried over; any other action leaves no
                // hover_event.
                if (v.isJsonObject() && "show_text".equals(string(v.getAsJsonObject().get("action")))) {
                    NBTBase value = component(v.getAsJsonObject().get("value"));
                    if (value != null) {
                        NBTTagCompound hover = new NBTTagCompound();
                        hover.func_74778_a("action", "show_text");
                        hover.func_74782_a("value", value);
                        out.func_74782_a("hover_event", hover);
                    }
                }
            } else if (v.isJsonPrimitive()) {
                JsonPrimitive p = v.getAsJsonPrimitive();
                // Booleans become bytes and every number becomes a double. jsonOf reverses this,
                // turning bytes back into booleans.
                if (p.isBoolean()) {
                    out.func_74774_a(key, (byte) (p.getAsBoolean() ? 1 : 0));
                } else if (p.isNumber()) {
                    out.func_74782_a(key, new NBTTagDouble(p.getAsDouble()));
                } else {
                    out.func_74778_a(key, p.getAsString());
                }
            } else if (v.isJsonObject()) {
                // A nested object is converted recursively. An array under any other key matches
                // no branch and is not carried over.
                NBTBase inner = component(v);
                if (inner != null) {
                    out.func_74782_a(key, inner);
                }
            }
        }
        // A compound holding only a string text key collapses to that plain string, so
        // {"text":"x"} gives "x".
        if (out.func_150296_c().size() == 1 && out.func_150297_b("text", 8)) {
            return new NBTTagString(out.func_74779_i("text"));
        }
        return out;
    }

    /**
     * Both action and value must be JSON primitives, or the event is dropped. For example,
     * {"action": "run_command", "value": "/say hi"} gives {action: "run_command", command: "say
     * hi"}.
     */
    @Nullable
    private static NBTTagCompound click(JsonElement v) {
        if (!v.isJsonObject()) {
            return null;
        }
        String action = string(v.getAsJsonObject().get("action"));
        String value = string(v.getAsJsonObject().get("value"));
        if (action == null || value == null) {
            return null;
        }
        NBTTagCompound out = new NBTTagCompound();
        out.func_74778_a("action", action);
        switch (action) {
            case "run_command":
            case "suggest_command":
                out.func_74778_a("command", value.startsWith("/") ? value.substring(1) : value);
                return out;
            case "open_url":
                out.func_74778_a("url", value);
                return out;
            case "change_page":
                try {
                    // A page value that does not parse as an int drops the whole click event.
                    out.func_74768_a("page", Integer.parseInt(value.trim()));
                    return out;
                } catch (NumberFormatException ignored) {
                    return null;
                }
            // Any action not listed returns null, so component() writes no click_event.
            default:
                return null;
        }
    }

    @Nullable
    private static String string(@Nullable JsonElement e) {
        // Returns the text of a primitive and null for anything else, including an absent key.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /**
     * A compound is returned as the same object. A string is wrapped as {text: ...}, and null or
     * any other tag gives {text: ""}.
     */
    static NBTTagCompound asCompound(@Nullable NBTBase text) {
        if (text instanceof NBTTagCompound) {
            return (NBTTagCompound) text;
        }
        NBTTagCompound c = new NBTTagCompound();
        c.func_74778_a("text", text instanceof NBTTagString ? ((NBTTagString) text).func_150285_a_() : "");
        return c;
    }

    /**
     * Converts one modern item stack back to the legacy NBT that 1.12 reads: this game's item id with its meta in
     * the Damage field, Count as a byte, and the components packed back into a tag.
     */
    static void toLegacyStack(NBTTagCompound stack) {
        // Works in place. A stack that already has the legacy Count key, or has no string id, is
        // left as it is, so calling this twice changes nothing more.
        if (stack.func_74764_b("Count") || !stack.func_150297_b("id", 8)) {
            return;
        }
        String modern = ModernPalette.full(stack.func_74779_i("id"));
        ItemStack s = ModernItems.stack(modern);
        // A missing count counts as 1 and is stored as a byte.
        int count = stack.func_74764_b("count") ? stack.func_74762_e("count") : 1;
        stack.func_74774_a("Count", (byte) count);
        NBTTagCompound c = stack.func_74775_l("components");

        // Meta starts from the damage of the stack this game resolves the id to, and an explicit
        // damage component replaces it.
        int meta = s.func_190926_b() ? 0 : s.func_77960_j();
        if (c.func_74764_b("minecraft:damage")) {
            meta = c.func_74762_e("minecraft:damage");
        }
        // the id becomes the registry name of the item this game resolves the modern id to
        if (!s.func_190926_b() && s.func_77973_b().getRegistryName() != null) {
            // When the modern id resolves to an empty stack, the id is left as it was given.
            stack.func_74778_a("id", s.func_77973_b().getRegistryName().toString());
        }
        stack.func_74777_a("Damage", (short) meta);

        // Starts from a copy of custom_data and then puts back the keys that components() had
        // moved out, reversing that method.
        NBTTagCompound tag = c.func_150297_b("minecraft:custom_data", 10)
                ? c.func_74775_l("minecraft:custom_data").func_74737_b() : new NBTTagCompound();
        // A missing display reads as a new empty compound. It is attached only when something was
        // written into it.
        NBTTagCompound display = tag.func_74775_l("display");
        if (c.func_150297_b("minecraft:custom_name", 8)) {
            display.func_74778_a("Name", c.func_74779_i("minecraft:custom_name"));
        }
        if (c.func_150297_b("minecraft:lore", 9)) {
            NBTTagList lore = c.func_150295_c("minecraft:lore", 8);
            if (lore.func_74745_c() > 0) {
                display.func_74782_a("Lore", lore.func_74737_b());
            }
        }
        if (c.func_150297_b("minecraft:dyed_color", 99)) {
            display.func_74768_a("color", c.func_74762_e("minecraft:dyed_color"));
        }
        if (!display.func_150296_c().isEmpty()) {
            tag.func_74782_a("display", display);
        }
        // The legacy key comes second in each call, and the entry is added only when at least one
        // enchantment resolves.
        legacyEnchantments(c, "minecraft:enchantments", tag, "ench");
        legacyEnchantments(c, "minecraft:stored_enchantments", tag, "StoredEnchantments");
        if (c.func_74764_b("minecraft:unbreakable")) {
            tag.func_74757_a("Unbreakable", true);
        }
        if (c.func_150297_b("minecraft:repair_cost", 99)) {
            tag.func_74768_a("RepairCost", c.func_74762_e("minecraft:repair_cost"));
        }
        // potion_contents is accepted either as a compound with a potion key or as a bare string
        // id.
        if (c.func_150297_b("minecraft:potion_contents", 10)) {
            NBTTagCompound p = c.func_74775_l("minecraft:potion_contents");
            if (p.func_150297_b("potion", 8)) {
                tag.func_74778_a("Potion", p.func_74779_i("potion"));
            }
        } else if (c.func_150297_b("minecraft:potion_contents", 8)) {
            tag.func_74778_a("Potion", c.func_74779_i("minecraft:potion_contents"));
        }

        // Modern-only keys are removed, and tag is written only when it holds something.
        stack.func_82580_o("count");
        stack.func_82580_o("components");
        if (!tag.func_150296_c().isEmpty()) {
            stack.func_74782_a("tag", tag);
        }
    }

    /**
     * Reads a name-to-level map, which may be nested under "levels". Each name becomes a legacy
     * {id, lvl} entry with short values, and sweeping_edge is renamed back to sweeping. Names this
     * game does not know are skipped.
     */
    private static void legacyEnchantments(NBTTagCompound c, String component, NBTTagCompound tag, String key) {
        if (!c.func_150297_b(component, 10)) {
            return;
        }
        NBTTagCompound map = c.func_74775_l(component);
        if (map.func_150297_b("levels", 10)) {
            map = map.func_74775_l("levels");
        }
        NBTTagList list = new NBTTagList();
        for (String name : map.func_150296_c()) {
            String legacy = "minecraft:sweeping_edge".equals(name) ? "minecraft:sweeping" : name;
            // Enchantments are looked up by name here, and the numeric id written below comes from
            // the same registry.
            Enchantment ench = Enchantment.func_180305_b(legacy);
            if (ench == null) {
                continue;
            }
            NBTTagCompound e = new NBTTagCompound();
            e.func_74777_a("id", (short) Enchantment.func_185258_b(ench));
            e.func_74777_a("lvl", (short) map.func_74762_e(name));
            list.func_74742_a(e);
        }
        if (list.func_74745_c() > 0) {
            tag.func_74782_a(key, list);
        }
    }

    static void toLegacySign(NBTTagCompound tile) {
        // Only front_text is used. A tile that already has Text1, or has no front_text, is left as
        // it is.
        if (!tile.func_150297_b("front_text", 10) || tile.func_74764_b("Text1")) {
            return;
        }
        // A missing messages key gives null, and each of the four lines then becomes an empty
        // string.
        NBTTagList messages = (NBTTagList) tile.func_74775_l("front_text").func_74781_a("messages");
        for (int i = 0; i < 4; i++) {
            NBTBase line = messages == null || i >= messages.func_74745_c()
                    ? new NBTTagString("") : messages.func_179238_g(i);
            tile.func_74778_a("Text" + (i + 1), json(line));
        }
        tile.func_82580_o("front_text");
        tile.func_82580_o("back_text");
        tile.func_82580_o("is_waxed");
    }

    /** The text of one component as the old TextComponent JSON. */
    static String json(NBTBase text) {
        // A string that already starts with {, [ or " after trimming is treated as JSON and passed
        // through. Any other string is quoted, so hello becomes "hello" with the quotes.
        if (text instanceof NBTTagString) {
            String s = ((NBTTagString) text).func_150285_a_();
            String trimmed = s.trim();
            if (!trimmed.startsWith("{") && !trimmed.startsWith("[") && !trimmed.startsWith("\"")) {
                return new JsonPrimitive(s).toString();
            }
            return s;
        }
        return jsonOf(text).toString();
    }

    /**
     * Bytes become booleans, which mirrors how component() stored them. Other numbers go through
     * double, so a page of 3 is written as 3.0. Lists become arrays, and compounds become objects
     * with the event keys renamed back.
     */
    private static JsonElement jsonOf(NBTBase tag) {
        if (tag instanceof NBTTagString) {
            return new JsonPrimitive(((NBTTagString) tag).func_150285_a_());
        }
        if (tag instanceof NBTTagByte) {
            return new JsonPrimitive(((NBTTagByte) tag).func_150290_f() != 0);
        }
        if (tag instanceof NBTPrimitive) {
            return new JsonPrimitive(((NBTPrimitive) tag).func_150286_g());
        }
        if (tag instanceof NBTTagList) {
            JsonArray a = new JsonArray();
            NBTTagList list = (NBTTagList) tag;
            for (int i = 0; i < list.func_74745_c(); i++) {
                a.add(jsonOf(list.func_179238_g(i)));
            }
            return a;
        }
        // Any tag that is not a string, number, list or compound, such as an int array, becomes an
        // empty JSON object.
        JsonObject o = new JsonObject();
        if (tag instanceof NBTTagCompound) {
            NBTTagCompound c = (NBTTagCompound) tag;
            for (String key : c.func_150296_c()) {
                String k = "click_event".equals(key) ? "clickEvent" : "hover_event".equals(key) ? "hoverEvent" : key;
                // Inside a click event, the modern command, url and page keys go back to the legacy value key.
                if (c.func_74764_b("action") && ("command".equals(key) || "url".equals(key) || "page".equals(key))) {
                    k = "value";
                }
                o.add(k, jsonOf(c.func_74781_a(key)));
            }
        }
        return o;
    }
}
