package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.presentation.DebugKeys;
import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.VanillaRevisions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Key bindings for the debug keys: the overlay, the modifier, the crash key and one binding for
 * each debug combination the installed debug keys offer.
 */
@SideOnly(Side.CLIENT)
public final class DebugBindings {

    public static final String CATEGORY = "key.category.minecraft.debug";
    /**
     * The same code is the default key of the debugOptions combination below.
     */
    public static final int OPTIONS = 64;

    /** Translation keys of the debug combinations, by their default key code. */
    static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(30, "key.debug.reloadChunk");
        NAMES.put(48, "key.debug.showHitboxes");
        NAMES.put(32, "key.debug.clearChat");
        NAMES.put(34, "key.debug.showChunkBorders");
        NAMES.put(35, "key.debug.showAdvancedTooltips");
        NAMES.put(23, "key.debug.copyRecreateCommand");
        NAMES.put(49, "key.debug.spectate");
        NAMES.put(62, "key.debug.switchGameMode");
        NAMES.put(OPTIONS, "key.debug.debugOptions");
        NAMES.put(25, "key.debug.focusPause");
        NAMES.put(31, "key.debug.dumpDynamicTextures");
        NAMES.put(20, "key.debug.reloadResourcePacks");
        NAMES.put(38, "key.debug.profiling");
        NAMES.put(46, "key.debug.copyLocation");
        NAMES.put(47, "key.debug.dumpVersion");
        NAMES.put(2, "key.debug.profilingChart");
        NAMES.put(3, "key.debug.fpsCharts");
        NAMES.put(4, "key.debug.networkCharts");
    }

    private static KeyBinding modifier;
    private static KeyBinding overlay;
    private static KeyBinding crash;
    /** Each bound combination, under the key it stands for. */
    private static final Map<Integer, KeyBinding> COMBOS = new LinkedHashMap<>();

    /** Never active and conflicting with nothing, so these bindings never clash with others. */
    static final IKeyConflictContext DEBUG = new IKeyConflictContext() {
        // Inactive, so the game never fires these as presses itself; only their bound keys are
        // read through the lookups below.
        @Override public boolean isActive() { return false; }
        @Override public boolean conflicts(IKeyConflictContext other) { return false; }
    };

    private DebugBindings() {}

    /** Whether the debug bindings have been registered. */
    public static boolean active() {
        // The modifier doubles as the registration flag, since register sets it first.
        return modifier != null;
    }

    static void register() {
        // Only where the debug key binds are on, and only once.
        if (!VanillaRevisions.debugKeyBinds(Presentation.newest(LookArea.DEBUG)) || modifier != null) return;
        overlay = bind("key.debug.overlay", 61);
        // Shares its default key with the overlay, which DEBUG lets pass without a conflict.
        modifier = bind("key.debug.modifier", 61);
        crash = bind("key.debug.crash", 46);
        // One binding for each installed combination that has a name.
        for (Integer code : DebugKeys.map(Presentation.installed(LookArea.DEBUG)).keySet()) {
            String name = NAMES.get(code);
            if (name != null && !COMBOS.containsKey(code)) COMBOS.put(code, bind(name, code));
        }
    }

    private static KeyBinding bind(String name, int code) {
        KeyBinding k = new KeyBinding(name, DEBUG, code, CATEGORY); // name, conflict context, default, category
        ClientRegistry.registerKeyBinding(k);
        return k;
    }

    /** Every debug binding, or none if they were never registered. */
    public static List<KeyBinding> binds() {
        List<KeyBinding> out = new ArrayList<>();
        // Order: overlay, modifier, crash, then the combinations as they were registered.
        if (modifier != null) { Collections.addAll(out, overlay, modifier, crash); out.addAll(COMBOS.values()); }
        return out;
    }

    /** The modifier's bound key, or the given vanilla one if it isn't registered. */
    static int modifierKey(int vanilla) {
        return modifier == null ? vanilla : modifier.func_151463_i();
    }

    /** The overlay's bound key, or the given vanilla one if it isn't registered. */
    static int overlayKey(int vanilla) {
        return overlay == null ? vanilla : overlay.func_151463_i();
    }

    /** The crash key's bound key, or the given vanilla one if it isn't registered. */
    static int crashKey(int vanilla) {
        return crash == null ? vanilla : crash.func_151463_i();
    }

    /**
     * The default key of the combination bound to the pressed key. A default key whose combination
     * is bound elsewhere gives {@code -1}; any other key stands for itself.
     */
    public static int translate(int pressed) {
        if (modifier == null) return pressed;
        for (Map.Entry<Integer, KeyBinding> e : COMBOS.entrySet()) {
            // If two combinations are bound to the same key, the one registered first wins.
            if (e.getValue().func_151463_i() == pressed) return e.getKey(); // one of the combinations -> its default
        }
        // The combination with default 30 rebound to 44: pressing 44 gives 30 and pressing 30
        // gives -1, so the old default no longer fires it.
        return COMBOS.containsKey(pressed) ? -1 : pressed;
    }

    /** The combination's name as "modifier+key". */
    static String comboName(int defaultCode) {
        // Falls back to 61 when the bindings aren't registered.
        int mod = modifierKey(61);
        KeyBinding b = COMBOS.get(defaultCode);
        // A combination without a binding shows its default key.
        int key = b == null ? defaultCode : b.func_151463_i();
        return GameSettings.func_74298_c(mod) + "+" + GameSettings.func_74298_c(key);
    }
}
