/*
 * Rewrites a block entity's NBT compound in place, moving newer-format keys into the forms this
 * side reads: item stacks, sign text, bee occupants and flower position, and sherd ids. upgrade is
 * the entry point and runs the item, sign, bee and sherd steps in that order. Each step checks for
 * its own keys first, so it can run on any tile. Item and entity ids that are not registered are
 * mapped through ModernItems and ModernPalette. How string sign messages are converted depends on
 * the caller's dataVersion compared with COMPONENTS_AS_NBT.
 */
package com.midezo.backportcore.supply.tile;

import com.midezo.backportcore.structure.ModernItems;
import com.midezo.backportcore.structure.ModernPalette;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class ModernTileData
{
    /**
     * Data version at or above which plain string sign messages are no longer tried as JSON and
     * are always wrapped as literal text; see json.
     */
    public static final int COMPONENTS_AS_NBT = 4325;

    private ModernTileData()
    {
    }

    /**
     * te may be null, and signs are then recognised only by a front_text compound. dataVersion is
     * used only when sign messages are converted.
     */
    public static void upgrade(NBTTagCompound tile, @Nullable TileEntity te, int dataVersion)
    {
        items(tile);
        if (te instanceof TileEntitySign || tile.func_150297_b("front_text", 10)) sign(tile, dataVersion);
        bees(tile);
        sherds(tile);
    }

    public static void sherds(NBTTagCompound tile)
    {
        // Sherd ids are read as a string list and rewritten one by one through sherd, keeping
        // their order.
        if (!tile.func_150297_b("sherds", 9)) return;
        NBTTagList list = tile.func_150295_c("sherds", 8);
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < list.func_74745_c(); i++)
        {
            out.func_74742_a(new NBTTagString(sherd(list.func_150307_f(i))));
        }
        tile.func_74782_a("sherds", out);
    }

    /**
     * Returns the first registered form of id: the id itself, then the same path under
     * trailsandtalesbackport, then the item ModernItems maps it to, and otherwise the input
     * unchanged. For example, if "minecraft:foo" is unregistered but "trailsandtalesbackport:foo"
     * is registered, the latter is returned.
     */
    public static String sherd(String id)
    {
        ResourceLocation rl = new ResourceLocation(id);
        if (ForgeRegistries.ITEMS.containsKey(rl)) return rl.toString();
        ResourceLocation tnt = new ResourceLocation("trailsandtalesbackport", rl.func_110623_a());
        if (ForgeRegistries.ITEMS.containsKey(tnt)) return tnt.toString();
        ItemStack s = ModernItems.stack(rl.toString());
        return s.func_190926_b() || s.func_77973_b().getRegistryName() == null ? id : s.func_77973_b().getRegistryName().toString();
    }

    /**
     * Rewrites entity ids inside an existing Bees list in place; entries without EntityData or
     * without a string id are left as they are.
     */
    public static void beeIds(NBTTagCompound tile)
    {
        NBTTagList bees = tile.func_150295_c("Bees", 10);
        for (int i = 0; i < bees.func_74745_c(); i++)
        {
            NBTTagCompound e = bees.func_150305_b(i).func_74775_l("EntityData");
            if (e.func_150297_b("id", 8)) e.func_74778_a("id", ModernPalette.entity(e.func_74779_i("id")));
        }
    }

    private static void bees(NBTTagCompound tile)
    {
        // Converts the lower-case bees list only when no Bees list exists yet, so data already in
        // the old layout is not overwritten; the source list stays in the tag.
        if (tile.func_150297_b("bees", 9) && !tile.func_74764_b("Bees"))
        {
            NBTTagList in = tile.func_150295_c("bees", 10);
            NBTTagList out = new NBTTagList();
            for (int i = 0; i < in.func_74745_c(); i++)
            {
                NBTTagCompound b = in.func_150305_b(i);
                NBTTagCompound o = new NBTTagCompound();
                // The entity data is copied, so renaming its id leaves the source entry untouched;
                // missing tick fields read as 0.
                NBTTagCompound entity = b.func_74775_l("entity_data").func_74737_b();
                if (entity.func_150297_b("id", 8)) entity.func_74778_a("id", ModernPalette.entity(entity.func_74779_i("id")));
                o.func_74782_a("EntityData", entity);
                o.func_74768_a("TicksInHive", b.func_74762_e("ticks_in_hive"));
                o.func_74768_a("MinOccupationTicks", b.func_74762_e("min_ticks_in_hive"));
                out.func_74742_a(o);
            }
            tile.func_74782_a("Bees", out);
        }
        if (tile.func_150297_b("flower_pos", 11) && !tile.func_74764_b("FlowerPos"))
        {
            int[] p = tile.func_74759_k("flower_pos");
            // The flower position is converted only when it is an exact x, y, z triple; any other
            // array length leaves FlowerPos unset.
            if (p.length == 3)
            {
                NBTTagCompound pos = new NBTTagCompound();
                pos.func_74768_a("X", p[0]);
                pos.func_74768_a("Y", p[1]);
                pos.func_74768_a("Z", p[2]);
                tile.func_74782_a("FlowerPos", pos);
            }
        }
    }

    /**
     * Fixes each stack in an Items list and in each single-stack key that holds a compound; keys
     * holding another type are skipped.
     */
    private static void items(NBTTagCompound tag)
    {
        if (tag.func_150297_b("Items", 9))
        {
            NBTTagList items = tag.func_150295_c("Items", 10);
            for (int i = 0; i < items.func_74745_c(); i++) stack(items.func_150305_b(i));
        }
        for (String key : new String[] {"Item", "item", "Book", "RecordItem"})
        {
            if (tag.func_150297_b(key, 10)) stack(tag.func_74775_l(key));
        }
    }

    /**
     * First adds old-style Count and Slot bytes from their lower-case forms, then remaps an id
     * that is not a registered non-air item through ModernItems. A stack that has an id but no
     * count gets a Count of 1.
     */
    public static void stack(NBTTagCompound stack)
    {
        if (!stack.func_74764_b("Count") && stack.func_74764_b("count")) stack.func_74774_a("Count", (byte) stack.func_74762_e("count"));
        if (!stack.func_74764_b("Count") && stack.func_74764_b("id")) stack.func_74774_a("Count", (byte) 1);
        if (!stack.func_74764_b("Slot") && stack.func_74764_b("slot")) stack.func_74774_a("Slot", (byte) stack.func_74762_e("slot"));

        String id = stack.func_74779_i("id");
        if (id.isEmpty()) return;
        ResourceLocation rl = new ResourceLocation(id);
        Item item = ForgeRegistries.ITEMS.containsKey(rl) ? ForgeRegistries.ITEMS.getValue(rl) : null;
        // A registered item other than air needs no remapping; air is handled like an unknown id.
        if (item != null && item != Items.field_190931_a) return;
        ItemStack legacy = ModernItems.stack(rl.toString());
        if (legacy.func_190926_b() || legacy.func_77973_b().getRegistryName() == null) return;
        stack.func_74778_a("id", legacy.func_77973_b().getRegistryName().toString());
        // Damage comes from the mapped stack's metadata only when the tag has none, so an existing
        // damage value is kept.
        if (!stack.func_74764_b("Damage")) stack.func_74777_a("Damage", (short) legacy.func_77960_j());
    }

    /**
     * Moves modern sign data into legacy keys: front lines into Text1 to Text4, a non-black dye
     * into ForgeData, and the back side, glow flags and wax state into a ForgeCaps entry.
     */
    private static void sign(NBTTagCompound tile, int dataVersion)
    {
        NBTTagCompound data = tile.func_74775_l("ForgeData");
        if (tile.func_150297_b("front_text", 10))
        {
            NBTTagCompound front = tile.func_74775_l("front_text");
            NBTTagCompound back = tile.func_74775_l("back_text");
            // An existing Text1 string means the lines are already in the old layout, so they are
            // not replaced.
            if (!tile.func_150297_b("Text1", 8))
            {
                String[] lines = messages(front, dataVersion);
                for (int i = 0; i < 4; i++) tile.func_74778_a("Text" + (i + 1), lines[i]);
            }
            color(data, front.func_74779_i("color"));

            // The front side stores only its glow flag here, because its lines already went to
            // Text1 to Text4; the back side keeps its lines, its colour (black when empty) and its
            // glow flag.
            NBTTagCompound sides = new NBTTagCompound();
            NBTTagCompound f = new NBTTagCompound();
            f.func_74757_a("has_glowing_text", front.func_74767_n("has_glowing_text"));
            sides.func_74782_a("front_text", f);
            NBTTagCompound b = new NBTTagCompound();
            NBTTagList msgs = new NBTTagList();
            for (String line : messages(back, dataVersion)) msgs.func_74742_a(new NBTTagString(line));
            b.func_74782_a("messages", msgs);
            b.func_74778_a("color", back.func_74779_i("color").isEmpty() ? "black" : back.func_74779_i("color"));
            b.func_74757_a("has_glowing_text", back.func_74767_n("has_glowing_text"));
            sides.func_74782_a("back_text", b);
            sides.func_74757_a("is_waxed", tile.func_74767_n("is_waxed"));

            NBTTagCompound caps = tile.func_74775_l("ForgeCaps");
            // An existing capability entry is kept, so running the upgrade twice does not replace
            // it.
            if (!caps.func_74764_b("trailsandtalesbackport:sign"))
            {
                caps.func_74782_a("trailsandtalesbackport:sign", sides);
                tile.func_74782_a("ForgeCaps", caps);
            }
        }
        else if (tile.func_150297_b("Color", 8))
        {
            color(data, tile.func_74779_i("Color"));
        }
        // ForgeData is written back only when something was stored in it, so a sign with no dye
        // gains no empty ForgeData compound.
        if (!data.func_82582_d()) tile.func_74782_a("ForgeData", data);
    }

    /**
     * Empty and black dyes are skipped as the default, and a colour that is already stored is
     * never overwritten.
     */
    private static void color(NBTTagCompound forgeData, String dye)
    {
        if (!dye.isEmpty() && !"black".equals(dye) && !forgeData.func_74764_b("villagerbackport:Color"))
        {
            forgeData.func_74778_a("villagerbackport:Color", dye);
        }
    }

    /**
     * Always returns exactly four JSON strings. Missing lines stay as the empty JSON string, and
     * lines past the fourth are dropped; a missing or non-list messages tag gives four empty
     * lines.
     */
    public static String[] messages(NBTTagCompound side, int dataVersion)
    {
        String[] out = {"\"\"", "\"\"", "\"\"", "\"\""};
        NBTBase raw = side.func_74781_a("messages");
        if (!(raw instanceof NBTTagList)) return out;
        NBTTagList list = (NBTTagList) raw;
        for (int i = 0; i < 4 && i < list.func_74745_c(); i++)
        {
            out[i] = json(list.func_179238_g(i), dataVersion);
        }
        return out;
    }

    static String json(NBTBase message, int dataVersion)
    {
        if (message instanceof NBTTagString)
        {
            String s = ((NBTTagString) message).func_150285_a_();
            // With dataVersion from 1 to COMPONENTS_AS_NBT - 1, a string that parses as a
            // component is kept as JSON. At 3000, for example, a string holding a JSON object is
            // kept, while at 4325 or at 0 the same string is wrapped as literal text and shows its
            // braces.
            if (dataVersion > 0 && dataVersion < COMPONENTS_AS_NBT) return readable(s) ? s : ITextComponent.Serializer.func_150696_a(new TextComponentString(s));
            return ITextComponent.Serializer.func_150696_a(new TextComponentString(s));
        }
        // A compound whose only key is the empty name is unwrapped and its value converted
        // instead.
        if (message instanceof NBTTagCompound && ((NBTTagCompound) message).func_186856_d() == 1 && ((NBTTagCompound) message).func_74764_b(""))
        {
            return json(((NBTTagCompound) message).func_74781_a(""), dataVersion);
        }
        JsonElement e = toJson(message);
        String s = e.toString();
        // Any other tag is converted through toJson, and the empty JSON string is used when the
        // result is not a readable component.
        return readable(s) ? s : "\"\"";
    }

    /**
     * True when the text component serializer accepts the JSON and returns a component; a parse
     * error that throws counts as unreadable.
     */
    private static boolean readable(String json)
    {
        try
        {
            return ITextComponent.Serializer.func_150699_a(json) != null;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    /**
     * Maps NBT to Gson: compounds become objects, lists become arrays and strings stay strings,
     * while every other numeric tag becomes a double (an int 5 becomes 5.0). Any other tag type
     * becomes an empty JSON string.
     */
    static JsonElement toJson(NBTBase tag)
    {
        if (tag instanceof NBTTagCompound)
        {
            NBTTagCompound c = (NBTTagCompound) tag;
            JsonObject o = new JsonObject();
            for (String k : c.func_150296_c())
            {
                NBTBase v = c.func_74781_a(k);
                // Byte values under the style flag keys become booleans, nonzero meaning true,
                // because text components expect true or false there rather than numbers.
                if (v.func_74732_a() == 1 && isFlag(k))
                    o.addProperty(k, Boolean.valueOf(((NBTPrimitive) v).func_150290_f() != 0));
                else
                    o.add(k, toJson(v));
            }
            return o;
        }
        if (tag instanceof NBTTagList)
        {
            NBTTagList l = (NBTTagList) tag;
            JsonArray a = new JsonArray();
            for (int i = 0; i < l.func_74745_c(); i++) a.add(toJson(l.func_179238_g(i)));
            return a;
        }
        if (tag instanceof NBTTagString) return new JsonPrimitive(((NBTTagString) tag).func_150285_a_());
        if (tag instanceof NBTPrimitive) return new JsonPrimitive(Double.valueOf(((NBTPrimitive) tag).func_150286_g()));
        return new JsonParser().parse("\"\"");
    }

    /**
     * Keys whose byte values toJson writes as booleans.
     */
    private static boolean isFlag(String key)
    {
        return "bold".equals(key) || "italic".equals(key) || "underlined".equals(key)
                || "strikethrough".equals(key) || "obfuscated".equals(key) || "interpret".equals(key);
    }
}
