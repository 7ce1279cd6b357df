// Stand-in for net.minecraft.client.settings.GameSettings (net.minecraft): the client options and key bindings, read from and written to options.txt.
package net.minecraft.client.settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.input.Keyboard;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EnumPlayerModelParts;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.EnumDifficulty;

public class GameSettings {
    private static final String[] GUISCALES = { "options.guiScale.auto", "options.guiScale.small", "options.guiScale.normal", "options.guiScale.large" };
    private static final String[] PARTICLES = { "options.particles.all", "options.particles.decreased", "options.particles.minimal" };
    private static final String[] AMBIENT_OCCLUSIONS = { "options.ao.off", "options.ao.min", "options.ao.max" };
    private static final String[] CLOUDS_TYPES = { "options.off", "options.clouds.fast", "options.clouds.fancy" };
    private static final String[] ATTACK_INDICATORS = { "options.off", "options.attack.crosshair", "options.attack.hotbar" };
    public static final String[] NARRATOR_MODES = { "options.narrator.off", "options.narrator.all", "options.narrator.chat", "options.narrator.system" };

    public float field_74341_c = 0.5F;
    public boolean field_74338_d;
    /**
     * Fixed at 12 here; the real client starts at 8 on a 32-bit JVM.
     */
    public int field_151451_c = 12;
    public boolean field_74336_f = true;
    public boolean field_74337_g;
    public boolean field_151448_g;
    public int field_74350_i = 120;
    public int field_74345_l = 2;
    public boolean field_74347_j = true;
    public int field_74348_k = 2;
    public List<String> field_151453_l = new ArrayList<>();
    public List<String> field_183018_l = new ArrayList<>();
    public EntityPlayer.EnumChatVisibility field_74343_n = EntityPlayer.EnumChatVisibility.FULL;
    public boolean field_74344_o = true;
    public boolean field_74359_p = true;
    public boolean field_74358_q = true;
    public float field_74357_r = 1.0F;
    public boolean field_74355_t = true;
    public boolean field_74353_u;
    public boolean field_74352_v = true;
    public boolean field_178881_t = true;
    public boolean field_178879_v;
    public boolean field_74349_h;
    public boolean field_82882_x;
    public boolean field_82881_y = true;
    private final Set<EnumPlayerModelParts> field_178882_aU = EnumSet.allOf(EnumPlayerModelParts.class);
    public boolean field_85185_A;
    public EnumHandSide field_186715_A = EnumHandSide.RIGHT;
    public int field_92118_B;
    public int field_92119_C;
    public boolean field_92117_D = true;
    public float field_96691_E = 1.0F;
    public float field_96692_F = 1.0F;
    public float field_96693_G = 0.44366196F;
    public float field_96694_H = 1.0F;
    public int field_151442_I = 4;
    private final Map<SoundCategory, Float> field_186714_aM = new EnumMap<>(SoundCategory.class);
    public boolean field_181150_U = true;
    public boolean field_181151_V = true;
    public boolean field_181152_W = true;
    public int field_186716_M = 1;
    public boolean field_189422_N = true;
    public boolean field_189989_R = true;
    public boolean field_186717_N;
    public String field_193631_S = "movement";

    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
    public KeyBinding field_186718_X = new KeyBinding("key.swapHands", 33, "key.categories.inventory");
    public KeyBinding field_74316_C = new KeyBinding("key.drop", 16, "key.categories.inventory");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74322_I = new KeyBinding("key.pickItem", -98, "key.categories.gameplay");
    public KeyBinding field_74310_D = new KeyBinding("key.chat", 20, "key.categories.multiplayer");
    public KeyBinding field_74321_H = new KeyBinding("key.playerlist", 15, "key.categories.multiplayer");
    public KeyBinding field_74323_J = new KeyBinding("key.command", 53, "key.categories.multiplayer");
    public KeyBinding field_151447_Z = new KeyBinding("key.screenshot", 60, "key.categories.misc");
    public KeyBinding field_151457_aa = new KeyBinding("key.togglePerspective", 63, "key.categories.misc");
    public KeyBinding field_151458_ab = new KeyBinding("key.smoothCamera", 0, "key.categories.misc");
    public KeyBinding field_152395_am = new KeyBinding("key.fullscreen", 87, "key.categories.misc");
    public KeyBinding field_178883_an = new KeyBinding("key.spectatorOutlines", 0, "key.categories.misc");
    public KeyBinding field_194146_ao = new KeyBinding("key.advancements", 38, "key.categories.misc");
    public KeyBinding[] field_151456_ac = new KeyBinding[9];
    public KeyBinding field_193629_ap = new KeyBinding("key.saveToolbarActivator", 46, "key.categories.creative");
    public KeyBinding field_193630_aq = new KeyBinding("key.loadToolbarActivator", 45, "key.categories.creative");
    public KeyBinding[] field_74324_K;

    protected Minecraft field_74317_L;
    private File field_74354_ai;
    public EnumDifficulty field_74318_M = EnumDifficulty.NORMAL;
    public boolean field_74319_N;
    public int field_74320_O;
    public boolean field_74330_P;
    public boolean field_74329_Q;
    public boolean field_181657_aC;
    public String field_74332_R = "";
    public float field_74334_X = 70.0F;
    public float field_74333_Y;
    public float field_151452_as;
    public int field_74335_Z;
    public int field_74362_aa;
    public int field_192571_R;
    public String field_74363_ab = "en_us";
    public boolean field_151455_aw;

    public GameSettings(Minecraft mc, File gameDir) {
        this();
        this.field_74317_L = mc;
        this.field_74354_ai = new File(gameDir, "options.txt");
        this.func_74300_a();
        KeyBinding.func_74508_b();
    }

    public GameSettings() {
        for (int i = 0; i < 9; i++) {
            this.field_151456_ac[i] = new KeyBinding("key.hotbar." + (i + 1), 2 + i, "key.categories.inventory");
        }
        List<KeyBinding> all = new ArrayList<>(List.of(this.field_74312_F, this.field_74313_G, this.field_74351_w, this.field_74370_x,
                this.field_74368_y, this.field_74366_z, this.field_74314_A, this.field_74311_E, this.field_151444_V, this.field_74316_C,
                this.field_151445_Q, this.field_74310_D, this.field_74321_H, this.field_74322_I, this.field_74323_J, this.field_151447_Z,
                this.field_151457_aa, this.field_151458_ab, this.field_152395_am, this.field_178883_an, this.field_186718_X,
                this.field_193629_ap, this.field_193630_aq, this.field_194146_ao));
        all.addAll(List.of(this.field_151456_ac));
        this.field_74324_K = all.toArray(new KeyBinding[0]);
        for (SoundCategory category : SoundCategory.values()) {
            this.field_186714_aM.put(category, 1.0F);
        }
    }

    public static String func_74298_c(int keyCode) {
        if (keyCode < 0) {
            switch (keyCode) {
                case -100:
                    return I18n.func_135052_a("key.mouse.left");
                case -99:
                    return I18n.func_135052_a("key.mouse.right");
                case -98:
                    return I18n.func_135052_a("key.mouse.middle");
                default:
                    return I18n.func_135052_a("key.mouseButton", keyCode + 101);
            }
        }
        return keyCode < 256 ? KeyBinding.keyName(keyCode) : String.format("%c", (char) (keyCode - 256)).toUpperCase();
    }

    public static boolean func_100015_a(KeyBinding key) {
        int code = key.func_151463_i();
        if (code == 0 || code >= 256) {
            return false;
        }
        if (code < 0) {
            // Mouse buttons are read from the binding's own pressed state in this stub; the real
            // method polls Mouse.isButtonDown with the code plus 100.
            return key.func_151470_d();
        }
        return Keyboard.isCreated() ? Keyboard.isKeyDown(code) : key.func_151470_d();
    }

    public void func_151440_a(KeyBinding key, int keyCode) {
        key.func_151462_b(keyCode);
        this.func_74303_b();
    }

    public void func_74304_a(Options option, float value) {
        // Only stores the value; the real setter also refreshes the chat for the chat options,
        // reloads the block textures when the mipmap level changes and marks the world renderer
        // dirty for render distance.
        switch (option) {
            case SENSITIVITY: this.field_74341_c = value; break;
            case FOV: this.field_74334_X = value; break;
            case GAMMA: this.field_74333_Y = value; break;
            case FRAMERATE_LIMIT: this.field_74350_i = (int) value; break;
            case CHAT_OPACITY: this.field_74357_r = value; break;
            case CHAT_HEIGHT_FOCUSED: this.field_96694_H = value; break;
            case CHAT_HEIGHT_UNFOCUSED: this.field_96693_G = value; break;
            case CHAT_WIDTH: this.field_96692_F = value; break;
            case CHAT_SCALE: this.field_96691_E = value; break;
            case MIPMAP_LEVELS: this.field_151442_I = (int) value; break;
            case RENDER_DISTANCE: this.field_151451_c = (int) value; break;
            default: break;
        }
    }

    public void func_74306_a(Options option, int value) {
        // Only flips or cycles fields, plus the font and fullscreen calls below; the real method
        // also reloads resources for anaglyph, reloads the renderers for graphics, ambient
        // occlusion and VBOs, and applies vsync to the display.
        switch (option) {
            // Not clamped in this stub; the real method clamps the new distance to the option's
            // bounds and passes it through the float setter.
            case RENDER_DISTANCE: this.field_151451_c += value; break;
            case MAIN_HAND: this.field_186715_A = this.field_186715_A.func_188468_a(); break;
            case INVERT_MOUSE: this.field_74338_d = !this.field_74338_d; break;
            case GUI_SCALE: this.field_74335_Z = (this.field_74335_Z + value) % 4; break;
            case PARTICLES: this.field_74362_aa = (this.field_74362_aa + value) % 3; break;
            case VIEW_BOBBING: this.field_74336_f = !this.field_74336_f; break;
            case RENDER_CLOUDS: this.field_74345_l = (this.field_74345_l + value) % 3; break;
            case FORCE_UNICODE_FONT: this.field_151455_aw = !this.field_151455_aw;
                if (this.field_74317_L != null && this.field_74317_L.field_71466_p != null) {
                    // The real toggle sets the font's unicode flag when this option is on or the
                    // current language needs unicode, not from this option alone.
                    this.field_74317_L.field_71466_p.func_78264_a(this.field_151455_aw);
                }
                break;
            case FBO_ENABLE: this.field_151448_g = !this.field_151448_g; break;
            case ANAGLYPH: this.field_74337_g = !this.field_74337_g; break;
            case GRAPHICS: this.field_74347_j = !this.field_74347_j; break;
            case AMBIENT_OCCLUSION: this.field_74348_k = (this.field_74348_k + value) % 3; break;
            case CHAT_VISIBILITY:
                this.field_74343_n = EntityPlayer.EnumChatVisibility.values()[(this.field_74343_n.ordinal() + value) % 3];
                break;
            case CHAT_COLOR: this.field_74344_o = !this.field_74344_o; break;
            case CHAT_LINKS: this.field_74359_p = !this.field_74359_p; break;
            case CHAT_LINKS_PROMPT: this.field_74358_q = !this.field_74358_q; break;
            case SNOOPER_ENABLED: this.field_74355_t = !this.field_74355_t; break;
            case TOUCHSCREEN: this.field_85185_A = !this.field_85185_A; break;
            case USE_FULLSCREEN:
                this.field_74353_u = !this.field_74353_u;
                if (this.field_74317_L != null && this.field_74317_L.func_71372_G() != this.field_74353_u) {
                    this.field_74317_L.func_71352_k();
                }
                break;
            case ENABLE_VSYNC: this.field_74352_v = !this.field_74352_v; break;
            case USE_VBO: this.field_178881_t = !this.field_178881_t; break;
            case REDUCED_DEBUG_INFO: this.field_178879_v = !this.field_178879_v; break;
            case ENTITY_SHADOWS: this.field_181151_V = !this.field_181151_V; break;
            case ATTACK_INDICATOR: this.field_186716_M = (this.field_186716_M + value) % 3; break;
            case SHOW_SUBTITLES: this.field_186717_N = !this.field_186717_N; break;
            case REALMS_NOTIFICATIONS: this.field_183509_X = !this.field_183509_X; break;
            case AUTO_JUMP: this.field_189989_R = !this.field_189989_R; break;
            // Cycles freely here; the real client keeps the narrator at 0 when narration is not
            // available, and announces the new mode.
            case NARRATOR: this.field_192571_R = (this.field_192571_R + value) % NARRATOR_MODES.length; break;
            case ENABLE_WEAK_ATTACKS: this.field_189422_N = !this.field_189422_N; break;
            default: break;
        }
        this.func_74303_b();
    }

    public boolean field_183509_X = true;

    public float func_74296_a(Options option) {
        switch (option) {
            case FOV: return this.field_74334_X;
            case GAMMA: return this.field_74333_Y;
            case SATURATION: return this.field_151452_as;
            case SENSITIVITY: return this.field_74341_c;
            case CHAT_OPACITY: return this.field_74357_r;
            case CHAT_HEIGHT_FOCUSED: return this.field_96694_H;
            case CHAT_HEIGHT_UNFOCUSED: return this.field_96693_G;
            case CHAT_SCALE: return this.field_96691_E;
            case CHAT_WIDTH: return this.field_96692_F;
            case FRAMERATE_LIMIT: return (float) this.field_74350_i;
            case MIPMAP_LEVELS: return (float) this.field_151442_I;
            case RENDER_DISTANCE: return (float) this.field_151451_c;
            default: return 0.0F;
        }
    }

    public boolean func_74308_b(Options option) {
        switch (option) {
            case INVERT_MOUSE: return this.field_74338_d;
            case VIEW_BOBBING: return this.field_74336_f;
            case ANAGLYPH: return this.field_74337_g;
            case FBO_ENABLE: return this.field_151448_g;
            case CHAT_COLOR: return this.field_74344_o;
            case CHAT_LINKS: return this.field_74359_p;
            case CHAT_LINKS_PROMPT: return this.field_74358_q;
            case SNOOPER_ENABLED: return this.field_74355_t;
            case USE_FULLSCREEN: return this.field_74353_u;
            case ENABLE_VSYNC: return this.field_74352_v;
            case USE_VBO: return this.field_178881_t;
            case TOUCHSCREEN: return this.field_85185_A;
            case FORCE_UNICODE_FONT: return this.field_151455_aw;
            case REDUCED_DEBUG_INFO: return this.field_178879_v;
            case ENTITY_SHADOWS: return this.field_181151_V;
            case SHOW_SUBTITLES: return this.field_186717_N;
            case REALMS_NOTIFICATIONS: return this.field_183509_X;
            case ENABLE_WEAK_ATTACKS: return this.field_189422_N;
            case AUTO_JUMP: return this.field_189989_R;
            default: return false;
        }
    }

    private static String pick(String[] keys, int index) {
        if (index < 0 || index >= keys.length) {
            index = 0;
        }
        return I18n.func_135052_a(keys[index]);
    }

    public String func_74297_c(Options option) {
        String label = I18n.func_135052_a(option.func_74378_d()) + ": ";
        if (option.func_74380_a()) {
            float value = this.func_74296_a(option);
            float norm = option.func_148266_c(value);
            switch (option) {
                case SENSITIVITY:
                    return norm == 0.0F ? label + I18n.func_135052_a("options.sensitivity.min")
                            : norm == 1.0F ? label + I18n.func_135052_a("options.sensitivity.max") : label + (int) (norm * 200.0F) + "%";
                case FOV:
                    return value == 70.0F ? label + I18n.func_135052_a("options.fov.min")
                            : value == 110.0F ? label + I18n.func_135052_a("options.fov.max") : label + (int) value;
                case FRAMERATE_LIMIT:
                    return value == option.func_148267_f() ? label + I18n.func_135052_a("options.framerateLimit.max")
                            : label + I18n.func_135052_a("options.framerate", (int) value);
                case GAMMA:
                    return norm == 0.0F ? label + I18n.func_135052_a("options.gamma.min")
                            : norm == 1.0F ? label + I18n.func_135052_a("options.gamma.max") : label + "+" + (int) (norm * 100.0F) + "%";
                case RENDER_DISTANCE:
                    return label + I18n.func_135052_a("options.chunks", (int) value);
                case MIPMAP_LEVELS:
                    return value == 0.0F ? label + I18n.func_135052_a("options.off") : label + (int) value;
                // Saturation, chat opacity, chat width and both chat heights land here as a plain
                // percentage; the real labels scale saturation by 400, map opacity onto 10 to
                // 100%, give chat sizes in pixels and show Off at zero.
                default:
                    return label + (int) (norm * 100.0F) + "%";
            }
        }
        if (option.func_74382_b()) {
            return label + I18n.func_135052_a(this.func_74308_b(option) ? "options.on" : "options.off");
        }
        switch (option) {
            case MAIN_HAND:
                return label + I18n.func_135052_a(this.field_186715_A == EnumHandSide.LEFT ? "options.mainHand.left" : "options.mainHand.right");
            case GUI_SCALE: return label + pick(GUISCALES, this.field_74335_Z);
            case CHAT_VISIBILITY:
                return label + I18n.func_135052_a(new String[] { "options.chat.visibility.full", "options.chat.visibility.system",
                        "options.chat.visibility.hidden" }[this.field_74343_n.ordinal()]);
            case PARTICLES: return label + pick(PARTICLES, this.field_74362_aa);
            case AMBIENT_OCCLUSION: return label + pick(AMBIENT_OCCLUSIONS, this.field_74348_k);
            case RENDER_CLOUDS: return label + pick(CLOUDS_TYPES, this.field_74345_l);
            case GRAPHICS: return label + I18n.func_135052_a(this.field_74347_j ? "options.graphics.fancy" : "options.graphics.fast");
            case ATTACK_INDICATOR: return label + pick(ATTACK_INDICATORS, this.field_186716_M);
            // The real label reads as not available when narration is unsupported; this stub
            // always names the mode.
            case NARRATOR: return label + pick(NARRATOR_MODES, this.field_192571_R);
            default: return label;
        }
    }

    public int func_181147_e() {
        return this.field_151451_c >= 4 ? this.field_74345_l : 0;
    }

    public Set<EnumPlayerModelParts> func_178876_d() {
        // Returns the live set, so callers can change it; the real method hands out an immutable
        // copy.
        return this.field_178882_aU;
    }

    /**
     * Unlike the real method, this one sends no updated client settings to the server after the
     * change.
     */
    public void func_178878_a(EnumPlayerModelParts part, boolean enabled) {
        if (enabled) {
            this.field_178882_aU.add(part);
        } else {
            this.field_178882_aU.remove(part);
        }
    }

    public float func_186711_a(SoundCategory category) {
        Float level = this.field_186714_aM.get(category);
        return level == null ? 1.0F : level;
    }

    public void func_186712_a(SoundCategory category, float volume) {
        // Only stored here; the real setter also passes the volume to the sound handler.
        this.field_186714_aM.put(category, volume);
    }

    // ---- options.txt ----

    public void func_74300_a() {
        if (this.field_74354_ai == null || !this.field_74354_ai.isFile()) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(this.field_74354_ai.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        // Each line is applied as read; the real client first upgrades an older options file
        // through the data fixer, keyed by the version line.
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            try {
                this.read(line.substring(0, colon), line.substring(colon + 1));
            } catch (RuntimeException e) {
                // a bad value leaves that option as it was
            }
        }
        KeyBinding.func_74508_b();
    }

    private static boolean bool(String v) {
        return "true".equals(v);
    }

    /**
     * A plain comma split, so a pack name holding a comma, a quote or an escape is not read back
     * as written, unlike the real client's Gson reading.
     */
    private static List<String> list(String v) {
        v = v.trim();
        if (v.startsWith("[") && v.endsWith("]")) {
            v = v.substring(1, v.length() - 1);
        }
        List<String> out = new ArrayList<>();
        for (String part : Splitter.on(',').trimResults().omitEmptyStrings().split(v)) {
            if (part.startsWith("\"") && part.endsWith("\"") && part.length() >= 2) {
                part = part.substring(1, part.length() - 1);
            }
            out.add(part);
        }
        return out;
    }

    private void read(String key, String v) {
        switch (key) {
            case "mouseSensitivity": this.field_74341_c = Float.parseFloat(v); break;
            case "fov": this.field_74334_X = Float.parseFloat(v) * 40.0F + 70.0F; break;
            case "gamma": this.field_74333_Y = Float.parseFloat(v); break;
            case "saturation": this.field_151452_as = Float.parseFloat(v); break;
            case "invertYMouse": this.field_74338_d = bool(v); break;
            case "renderDistance": this.field_151451_c = Integer.parseInt(v); break;
            case "guiScale": this.field_74335_Z = Integer.parseInt(v); break;
            case "particles": this.field_74362_aa = Integer.parseInt(v); break;
            case "bobView": this.field_74336_f = bool(v); break;
            case "anaglyph3d": this.field_74337_g = bool(v); break;
            case "maxFps": this.field_74350_i = Integer.parseInt(v); break;
            case "fboEnable": this.field_151448_g = bool(v); break;
            case "difficulty": this.field_74318_M = EnumDifficulty.func_151523_a(Integer.parseInt(v)); break;
            case "fancyGraphics": this.field_74347_j = bool(v); break;
            case "tutorialStep": this.field_193631_S = v; break;
            case "ao": this.field_74348_k = "true".equals(v) ? 2 : "false".equals(v) ? 0 : Integer.parseInt(v); break;
            case "renderClouds": this.field_74345_l = "true".equals(v) ? 2 : "false".equals(v) ? 0 : "fast".equals(v) ? 1 : this.field_74345_l; break;
            case "attackIndicator": this.field_186716_M = "0".equals(v) ? 0 : "1".equals(v) ? 1 : "2".equals(v) ? 2 : this.field_186716_M; break;
            case "resourcePacks": this.field_151453_l = list(v); break;
            case "incompatibleResourcePacks": this.field_183018_l = list(v); break;
            case "lastServer": this.field_74332_R = v; break;
            case "lang": this.field_74363_ab = v; break;
            case "chatVisibility": this.field_74343_n = EntityPlayer.EnumChatVisibility.values()[Integer.parseInt(v)]; break;
            case "chatColors": this.field_74344_o = bool(v); break;
            case "chatLinks": this.field_74359_p = bool(v); break;
            case "chatLinksPrompt": this.field_74358_q = bool(v); break;
            case "chatOpacity": this.field_74357_r = Float.parseFloat(v); break;
            case "snooperEnabled": this.field_74355_t = bool(v); break;
            case "fullscreen": this.field_74353_u = bool(v); break;
            case "enableVsync": this.field_74352_v = bool(v); break;
            case "useVbo": this.field_178881_t = bool(v); break;
            case "hideServerAddress": this.field_74349_h = bool(v); break;
            case "advancedItemTooltips": this.field_82882_x = bool(v); break;
            case "pauseOnLostFocus": this.field_82881_y = bool(v); break;
            case "touchscreen": this.field_85185_A = bool(v); break;
            case "overrideHeight": this.field_92119_C = Integer.parseInt(v); break;
            case "overrideWidth": this.field_92118_B = Integer.parseInt(v); break;
            case "heldItemTooltips": this.field_92117_D = bool(v); break;
            case "chatHeightFocused": this.field_96694_H = Float.parseFloat(v); break;
            case "chatHeightUnfocused": this.field_96693_G = Float.parseFloat(v); break;
            case "chatScale": this.field_96691_E = Float.parseFloat(v); break;
            case "chatWidth": this.field_96692_F = Float.parseFloat(v); break;
            case "mipmapLevels": this.field_151442_I = Integer.parseInt(v); break;
            case "forceUnicodeFont": this.field_151455_aw = bool(v); break;
            case "reducedDebugInfo": this.field_178879_v = bool(v); break;
            case "useNativeTransport": this.field_181150_U = bool(v); break;
            case "entityShadows": this.field_181151_V = bool(v); break;
            case "mainHand": this.field_186715_A = "left".equals(v) ? EnumHandSide.LEFT : EnumHandSide.RIGHT; break;
            case "showSubtitles": this.field_186717_N = bool(v); break;
            case "realmsNotifications": this.field_183509_X = bool(v); break;
            case "enableWeakAttacks": this.field_189422_N = bool(v); break;
            case "autoJump": this.field_189989_R = bool(v); break;
            case "narrator": this.field_192571_R = Integer.parseInt(v); break;
            default:
                if (key.startsWith("key_")) {
                    for (KeyBinding binding : this.field_74324_K) {
                        if (key.equals("key_" + binding.func_151464_g())) {
                            int space = v.indexOf(':');
                            binding.func_151462_b(Integer.parseInt(space < 0 ? v : v.substring(0, space)));
                        }
                    }
                } else if (key.startsWith("soundCategory_")) {
                    SoundCategory category = SoundCategory.func_187950_a(key.substring("soundCategory_".length()));
                    if (category != null) {
                        this.field_186714_aM.put(category, Float.parseFloat(v));
                    }
                } else if (key.startsWith("modelPart_")) {
                    for (EnumPlayerModelParts part : EnumPlayerModelParts.values()) {
                        if (key.equals("modelPart_" + part.name().toLowerCase(java.util.Locale.ROOT))) {
                            this.func_178878_a(part, bool(v));
                        }
                    }
                }
                break;
        }
    }

    private static String json(List<String> values) {
        List<String> quoted = new ArrayList<>();
        for (String value : values) {
            // Quoted without escaping; the real client writes this list with Gson, which escapes
            // quotes and backslashes.
            quoted.add("\"" + value + "\"");
        }
        return "[" + Joiner.on(',').join(quoted) + "]";
    }

    /**
     * Only writes the file; the real method also sends the client settings to the server after
     * saving.
     */
    public void func_74303_b() {
        if (this.field_74354_ai == null) {
            return;
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("version", "1343");
        out.put("invertYMouse", String.valueOf(this.field_74338_d));
        out.put("mouseSensitivity", String.valueOf(this.field_74341_c));
        out.put("fov", String.valueOf((this.field_74334_X - 70.0F) / 40.0F));
        out.put("gamma", String.valueOf(this.field_74333_Y));
        out.put("saturation", String.valueOf(this.field_151452_as));
        out.put("renderDistance", String.valueOf(this.field_151451_c));
        out.put("guiScale", String.valueOf(this.field_74335_Z));
        out.put("particles", String.valueOf(this.field_74362_aa));
        out.put("bobView", String.valueOf(this.field_74336_f));
        out.put("anaglyph3d", String.valueOf(this.field_74337_g));
        out.put("maxFps", String.valueOf(this.field_74350_i));
        out.put("fboEnable", String.valueOf(this.field_151448_g));
        out.put("difficulty", String.valueOf(this.field_74318_M.func_151525_a()));
        out.put("fancyGraphics", String.valueOf(this.field_74347_j));
        out.put("ao", String.valueOf(this.field_74348_k));
        out.put("renderClouds", this.field_74345_l == 0 ? "false" : this.field_74345_l == 1 ? "fast" : "true");
        out.put("resourcePacks", json(this.field_151453_l));
        out.put("incompatibleResourcePacks", json(this.field_183018_l));
        out.put("lastServer", this.field_74332_R);
        out.put("lang", this.field_74363_ab);
        out.put("chatVisibility", String.valueOf(this.field_74343_n.ordinal()));
        out.put("chatColors", String.valueOf(this.field_74344_o));
        out.put("chatLinks", String.valueOf(this.field_74359_p));
        out.put("chatLinksPrompt", String.valueOf(this.field_74358_q));
        out.put("chatOpacity", String.valueOf(this.field_74357_r));
        out.put("snooperEnabled", String.valueOf(this.field_74355_t));
        out.put("fullscreen", String.valueOf(this.field_74353_u));
        out.put("enableVsync", String.valueOf(this.field_74352_v));
        out.put("useVbo", String.valueOf(this.field_178881_t));
        out.put("hideServerAddress", String.valueOf(this.field_74349_h));
        out.put("advancedItemTooltips", String.valueOf(this.field_82882_x));
        out.put("pauseOnLostFocus", String.valueOf(this.field_82881_y));
        out.put("touchscreen", String.valueOf(this.field_85185_A));
        out.put("overrideWidth", String.valueOf(this.field_92118_B));
        out.put("overrideHeight", String.valueOf(this.field_92119_C));
        out.put("heldItemTooltips", String.valueOf(this.field_92117_D));
        out.put("chatHeightFocused", String.valueOf(this.field_96694_H));
        out.put("chatHeightUnfocused", String.valueOf(this.field_96693_G));
        out.put("chatScale", String.valueOf(this.field_96691_E));
        out.put("chatWidth", String.valueOf(this.field_96692_F));
        out.put("mipmapLevels", String.valueOf(this.field_151442_I));
        out.put("forceUnicodeFont", String.valueOf(this.field_151455_aw));
        out.put("reducedDebugInfo", String.valueOf(this.field_178879_v));
        out.put("useNativeTransport", String.valueOf(this.field_181150_U));
        out.put("entityShadows", String.valueOf(this.field_181151_V));
        out.put("mainHand", this.field_186715_A == EnumHandSide.LEFT ? "left" : "right");
        out.put("attackIndicator", String.valueOf(this.field_186716_M));
        out.put("showSubtitles", String.valueOf(this.field_186717_N));
        out.put("realmsNotifications", String.valueOf(this.field_183509_X));
        out.put("enableWeakAttacks", String.valueOf(this.field_189422_N));
        out.put("autoJump", String.valueOf(this.field_189989_R));
        out.put("narrator", String.valueOf(this.field_192571_R));
        out.put("tutorialStep", this.field_193631_S);
        for (KeyBinding binding : this.field_74324_K) {
            out.put("key_" + binding.func_151464_g(), String.valueOf(binding.func_151463_i()));
        }
        for (SoundCategory category : SoundCategory.values()) {
            out.put("soundCategory_" + category.func_187948_a(), String.valueOf(this.func_186711_a(category)));
        }
        for (EnumPlayerModelParts part : EnumPlayerModelParts.values()) {
            out.put("modelPart_" + part.name().toLowerCase(java.util.Locale.ROOT), String.valueOf(this.field_178882_aU.contains(part)));
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> e : out.entrySet()) {
            lines.add(e.getKey() + ":" + e.getValue());
        }
        try {
            File dir = this.field_74354_ai.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Files.write(this.field_74354_ai.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // options are kept in memory when the file cannot be written
        }
    }

    public enum Options {
        INVERT_MOUSE("options.invertMouse", false, true),
        SENSITIVITY("options.sensitivity", true, false),
        FOV("options.fov", true, false, 30.0F, 110.0F, 1.0F),
        GAMMA("options.gamma", true, false),
        SATURATION("options.saturation", true, false),
        /**
         * The upper bound stays 16 in this stub; the real client raises it to 32 on a 64-bit JVM
         * with enough memory.
         */
        RENDER_DISTANCE("options.renderDistance", true, false, 2.0F, 16.0F, 1.0F),
        VIEW_BOBBING("options.viewBobbing", false, true),
        ANAGLYPH("options.anaglyph", false, true),
        FRAMERATE_LIMIT("options.framerateLimit", true, false, 10.0F, 260.0F, 10.0F),
        FBO_ENABLE("options.fboEnable", false, true),
        RENDER_CLOUDS("options.renderClouds", false, false),
        GRAPHICS("options.graphics", false, false),
        AMBIENT_OCCLUSION("options.ao", false, false),
        GUI_SCALE("options.guiScale", false, false),
        PARTICLES("options.particles", false, false),
        CHAT_VISIBILITY("options.chat.visibility", false, false),
        CHAT_COLOR("options.chat.color", false, true),
        CHAT_LINKS("options.chat.links", false, true),
        CHAT_OPACITY("options.chat.opacity", true, false),
        CHAT_LINKS_PROMPT("options.chat.links.prompt", false, true),
        SNOOPER_ENABLED("options.snooper", false, true),
        USE_FULLSCREEN("options.fullscreen", false, true),
        ENABLE_VSYNC("options.vsync", false, true),
        USE_VBO("options.vbo", false, true),
        TOUCHSCREEN("options.touchscreen", false, true),
        CHAT_SCALE("options.chat.scale", true, false),
        CHAT_WIDTH("options.chat.width", true, false),
        CHAT_HEIGHT_FOCUSED("options.chat.height.focused", true, false),
        CHAT_HEIGHT_UNFOCUSED("options.chat.height.unfocused", true, false),
        MIPMAP_LEVELS("options.mipmapLevels", true, false, 0.0F, 4.0F, 1.0F),
        FORCE_UNICODE_FONT("options.forceUnicodeFont", false, true),
        REDUCED_DEBUG_INFO("options.reducedDebugInfo", false, true),
        ENTITY_SHADOWS("options.entityShadows", false, true),
        MAIN_HAND("options.mainHand", false, false),
        ATTACK_INDICATOR("options.attackIndicator", false, false),
        ENABLE_WEAK_ATTACKS("options.enableWeakAttacks", false, true),
        SHOW_SUBTITLES("options.showSubtitles", false, true),
        REALMS_NOTIFICATIONS("options.realmsNotifications", false, true),
        AUTO_JUMP("options.autoJump", false, true),
        NARRATOR("options.narrator", false, false);

        private final boolean field_74385_A;
        private final boolean field_74386_B;
        private final String field_74387_C;
        private final float field_148270_M;
        private float field_148271_N;
        private float field_148272_O;

        Options(String translation, boolean isFloat, boolean isBoolean) {
            this(translation, isFloat, isBoolean, 0.0F, 1.0F, 0.0F);
        }

        Options(String translation, boolean isFloat, boolean isBoolean, float min, float max, float step) {
            this.field_74387_C = translation;
            this.field_74385_A = isFloat;
            this.field_74386_B = isBoolean;
            this.field_148271_N = min;
            this.field_148272_O = max;
            this.field_148270_M = step;
        }

        public static Options func_74379_a(int ordinal) {
            for (Options option : values()) {
                if (option.func_74381_c() == ordinal) {
                    return option;
                }
            }
            return null;
        }

        public boolean func_74380_a() {
            return this.field_74385_A;
        }

        public boolean func_74382_b() {
            return this.field_74386_B;
        }

        public int func_74381_c() {
            return this.ordinal();
        }

        public String func_74378_d() {
            return this.field_74387_C;
        }

        public float func_148267_f() {
            return this.field_148272_O;
        }

        public float func_148266_c(float value) {
            return Math.max(0.0F, Math.min(1.0F, (this.func_148268_e(value) - this.field_148271_N) / (this.field_148272_O - this.field_148271_N)));
        }

        public float func_148262_d(float value) {
            return this.func_148268_e(this.field_148271_N + (this.field_148272_O - this.field_148271_N) * Math.max(0.0F, Math.min(1.0F, value)));
        }

        public float func_148268_e(float value) {
            if (this.field_148270_M > 0.0F) {
                value = this.field_148270_M * (float) Math.round(value / this.field_148270_M);
            }
            return Math.max(this.field_148271_N, Math.min(this.field_148272_O, value));
        }
    }
}
