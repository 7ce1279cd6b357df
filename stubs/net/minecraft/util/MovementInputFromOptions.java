// Stand-in for net.minecraft.util.MovementInputFromOptions (Minecraft): movement intent read from the key bindings.
package net.minecraft.util;

import net.minecraft.client.settings.GameSettings;

public class MovementInputFromOptions extends MovementInput {
    private final GameSettings field_78903_e;

    public MovementInputFromOptions(GameSettings settings) {
        this.field_78903_e = settings;
    }

    // Keys to strafe/forward in -1..1; sneaking slows both to 0.3 of that.
    @Override
    public void func_78898_a() {
        field_78902_a = 0.0F;
        field_192832_b = 0.0F;
        field_187255_c = field_78903_e.field_74351_w.func_151470_d();
        field_187256_d = field_78903_e.field_74368_y.func_151470_d();
        field_187257_e = field_78903_e.field_74370_x.func_151470_d();
        field_187258_f = field_78903_e.field_74366_z.func_151470_d();
        if (field_187255_c) ++field_192832_b;
        if (field_187256_d) --field_192832_b;
        if (field_187257_e) ++field_78902_a;
        if (field_187258_f) --field_78902_a;
        field_78901_c = field_78903_e.field_74314_A.func_151470_d();
        field_78899_d = field_78903_e.field_74311_E.func_151470_d();
        if (field_78899_d) {
            field_78902_a = (float) ((double) field_78902_a * 0.3D);
            field_192832_b = (float) ((double) field_192832_b * 0.3D);
        }
    }
}
