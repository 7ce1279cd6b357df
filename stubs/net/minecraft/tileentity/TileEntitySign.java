// Stand-in for net.minecraft.tileentity.TileEntitySign (net.minecraft): four lines of sign text saved as JSON Text1..Text4.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class TileEntitySign extends TileEntity {
    public final ITextComponent[] field_145915_a = new ITextComponent[] {
            new TextComponentString(""), new TextComponentString(""), new TextComponentString(""), new TextComponentString("")};
    public int field_145918_i = -1;

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        for (int i = 0; i < 4; ++i) {
            compound.func_74778_a("Text" + (i + 1), ITextComponent.Serializer.func_150696_a(field_145915_a[i]));
        }
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        for (int i = 0; i < 4; ++i) {
            String json = compound.func_74779_i("Text" + (i + 1));
            ITextComponent line = null;
            try {
                line = ITextComponent.Serializer.func_150699_a(json);
            } catch (RuntimeException e) {
                line = null;
            }
            // The real reader also resolves each parsed line with
            // TextComponentUtils.processComponent, a step this stub skips.
            field_145915_a[i] = line == null ? new TextComponentString(json) : line;
        }
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(field_174879_c, 9, func_189517_E_());
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }

    @Override
    public boolean func_183000_F() {
        return true;
    }
}
