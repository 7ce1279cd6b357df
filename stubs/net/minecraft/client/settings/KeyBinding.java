// Stand-in for net.minecraft.client.settings.KeyBinding (net.minecraft): a named key with category and conflict context; registry of all bindings by key code.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.resources.I18n;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyBinding implements Comparable<KeyBinding> {
    private static final Map<String, KeyBinding> field_74516_a = new HashMap<>();
    private static final Map<Integer, List<KeyBinding>> field_74514_b = new HashMap<>();
    private static final Set<String> field_151473_c = new HashSet<>();

    private final String field_74515_c;
    private final int field_151472_e;
    private final String field_151471_f;
    private int field_74512_d;
    private boolean field_74513_e;
    private int field_151474_i;
    private IKeyConflictContext keyConflictContext;

    public KeyBinding(String description, int keyCode, String category) {
        this(description, KeyConflictContext.UNIVERSAL, keyCode, category);
    }

    public KeyBinding(String description, IKeyConflictContext keyConflictContext, int keyCode, String category) {
        this.field_74515_c = description;
        this.field_74512_d = keyCode;
        this.field_151472_e = keyCode;
        this.field_151471_f = category;
        this.keyConflictContext = keyConflictContext;
        field_74516_a.put(description, this);
        field_74514_b.computeIfAbsent(keyCode, k -> new ArrayList<>()).add(this);
        field_151473_c.add(category);
    }

    public static void func_74507_a(int keyCode) {
        if (keyCode == Keyboard.KEY_NONE) {
            return;
        }
        // Every binding on the key counts the press here, unlike Forge, which counts it on only
        // the one binding whose conflict context and key modifier are active.
        for (KeyBinding binding : bound(keyCode)) {
            binding.field_151474_i++;
        }
    }

    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == Keyboard.KEY_NONE) {
            return;
        }
        for (KeyBinding binding : bound(keyCode)) {
            binding.field_74513_e = pressed;
        }
    }

    private static List<KeyBinding> bound(int keyCode) {
        List<KeyBinding> list = field_74514_b.get(keyCode);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static void func_74506_a() {
        for (KeyBinding binding : field_74516_a.values()) {
            binding.func_74505_d();
        }
    }

    public static void func_74508_b() {
        field_74514_b.clear();
        for (KeyBinding binding : field_74516_a.values()) {
            field_74514_b.computeIfAbsent(binding.field_74512_d, k -> new ArrayList<>()).add(binding);
        }
    }

    /** All registered bindings, by description. */
    public static Map<String, KeyBinding> all() {
        return field_74516_a;
    }

    public boolean func_151470_d() {
        // No key modifier is checked here, unlike Forge, which also needs the binding's modifier
        // to be active.
        return this.field_74513_e && this.keyConflictContext.isActive();
    }

    public String func_151466_e() {
        return this.field_151471_f;
    }

    public boolean func_151468_f() {
        if (this.field_151474_i == 0) {
            return false;
        }
        this.field_151474_i--;
        return true;
    }

    private void func_74505_d() {
        this.field_151474_i = 0;
        this.field_74513_e = false;
    }

    public String func_151464_g() {
        return this.field_74515_c;
    }

    public int func_151463_i() {
        return this.field_74512_d;
    }

    public void func_151462_b(int keyCode) {
        this.field_74512_d = keyCode;
    }

    public boolean isActiveAndMatches(int keyCode) {
        // As in func_151470_d, the Forge check of the key modifier is absent here.
        return keyCode != Keyboard.KEY_NONE && keyCode == this.field_74512_d && this.keyConflictContext.isActive();
    }

    public boolean isSetToDefaultValue() {
        return this.field_74512_d == this.field_151472_e;
    }

    public void setToDefault() {
        this.func_151462_b(this.field_151472_e);
    }

    public String getDisplayName() {
        return GameSettings.func_74298_c(this.field_74512_d);
    }

    @Override
    public int compareTo(KeyBinding other) {
        int c = I18n.func_135052_a(this.field_151471_f).compareTo(I18n.func_135052_a(other.field_151471_f));
        return c != 0 ? c : I18n.func_135052_a(this.field_74515_c).compareTo(I18n.func_135052_a(other.field_74515_c));
    }

    static String keyName(int keyCode) {
        String name = Keyboard.getKeyName(keyCode);
        return name == null ? "NONE" : name;
    }
}
