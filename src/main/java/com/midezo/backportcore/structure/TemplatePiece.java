/*
 * Stamps a template-based structure piece into the world: the rotation, mirror, pivot, integrity,
 * seed and palette are held as fields and rebuilt into a fresh TemplatePlacement whenever they are
 * needed. The bounding box is derived from the loaded template and the origin, so it is recomputed
 * whenever the origin is set, and an offset moves the box and the origin together. Building places
 * the template clipped to the given box, then passes each data marker inside that box to
 * handleDataMarker. The fields round-trip through NBT under fixed keys, and subclasses add their
 * own through writeExtra and readExtra.
 */
package com.midezo.backportcore.structure;

import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.template.TemplateManager;

/**
 * Base of every structure piece that is placed from an .nbt template, with rotation, mirror,
 * pivot, integrity, seed, palette and data markers.
 */
public abstract class TemplatePiece extends StructureComponent {

    /**
     * These defaults hold for a piece made with the no-argument constructor until func_143011_b
     * overwrites them.
     */
    protected ResourceLocation template = new ResourceLocation("minecraft", "empty");
    protected BlockPos origin = BlockPos.field_177992_a;
    protected Rotation field_186169_c = Rotation.NONE;
    protected Mirror field_186168_b = Mirror.NONE;
    protected BlockPos pivot = BlockPos.field_177992_a;
    protected float integrity = 1.0F;
    protected long seed;
    protected int palette;

    public TemplatePiece() {
    }

    protected TemplatePiece(ResourceLocation template, BlockPos origin, Rotation rotation,
                            Mirror mirror, BlockPos pivot, Random random) {
        // Every field is assigned before updateBoundingBox, because that call reads the template
        // id, the origin and the placement fields.
        super(0);
        this.template = template;
        this.origin = origin;
        this.field_186169_c = rotation;
        this.field_186168_b = mirror;
        this.pivot = pivot;
        // The seed is drawn before the palette, so swapping these lines changes both values for
        // the same random. The palette lies in 0 to palettes() minus one, for example 0, 1 or 2
        // for a template with three palettes.
        this.seed = random.nextLong();
        this.palette = random.nextInt(template().palettes());
        this.updateBoundingBox();
    }

    public ModernTemplate template() {
        return ModernTemplate.load(this.template);
    }

    public BlockPos origin() {
        return this.origin;
    }

    public void setOrigin(BlockPos origin) {
        this.origin = origin;
        this.updateBoundingBox();
    }

    protected void updateBoundingBox() {
        // The box uses basePlacement rather than placement(), so what a subclass adds in
        // placement() never changes the box.
        this.field_74887_e = this.template().boundingBox(this.origin, this.basePlacement());
    }

    @Override
    public void func_181138_a(int x, int y, int z) {
        super.func_181138_a(x, y, z);
        // The origin is shifted by the same offset as the box, so later placement and box updates
        // stay aligned; an offset of (0, -3, 0) moves an origin at y 64 to y 61.
        this.origin = this.origin.func_177982_a(x, y, z);
    }

    private TemplatePlacement basePlacement() {
        return new TemplatePlacement().rotation(this.field_186169_c).mirror(this.field_186168_b)
                .pivot(this.pivot).integrity(this.integrity).seed(this.seed).palette(this.palette);
    }

    /** The placement the piece is stamped with; subclasses may add to it. */
    protected TemplatePlacement placement() {
        return this.basePlacement();
    }

    /** Called for every data marker of the template that lies inside the clip box. */
    protected void handleDataMarker(String metadata, BlockPos pos, World world, Random random,
                                    StructureBoundingBox clip) {
    }

    @Override
    public boolean func_74875_a(World worldIn, Random random, StructureBoundingBox clip) {
        // The clip is set on the placement built for this call.
        TemplatePlacement placement = this.placement().clip(clip);
        ModernTemplate template = this.template();
        template.place(worldIn, this.origin, placement);
        for (ModernTemplate.DataMarker marker : template.dataMarkers()) {
            // Marker positions go through the same placement as the blocks, so rotation, mirror
            // and pivot apply to them too, and each marker is handled only in the build whose clip
            // box holds it.
            BlockPos pos = ModernTemplate.worldPos(this.origin, marker.pos, placement);
            if (clip.func_175898_b(pos)) {
                this.handleDataMarker(marker.metadata, pos, worldIn, random, clip);
            }
        }
        // Always reports success, whether or not anything was placed.
        return true;
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        // These keys must match the ones func_143011_b reads.
        tag.func_74778_a("Template", this.template.toString());
        tag.func_74768_a("TPX", this.origin.func_177958_n());
        tag.func_74768_a("TPY", this.origin.func_177956_o());
        tag.func_74768_a("TPZ", this.origin.func_177952_p());
        tag.func_74778_a("Rot", this.field_186169_c.name());
        tag.func_74778_a("Mi", this.field_186168_b.name());
        tag.func_74768_a("PvX", this.pivot.func_177958_n());
        tag.func_74768_a("PvY", this.pivot.func_177956_o());
        tag.func_74768_a("PvZ", this.pivot.func_177952_p());
        tag.func_74776_a("Integrity", this.integrity);
        tag.func_74772_a("Seed", this.seed);
        tag.func_74768_a("Palette", this.palette);
        this.writeExtra(tag);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag, TemplateManager manager) {
        this.template = new ResourceLocation(tag.func_74779_i("Template"));
        this.origin = new BlockPos(tag.func_74762_e("TPX"), tag.func_74762_e("TPY"), tag.func_74762_e("TPZ"));
        // A stored name that Enum.valueOf rejects falls back to NONE rather than failing the load.
        this.field_186169_c = enumOr(Rotation.class, tag.func_74779_i("Rot"), Rotation.NONE);
        this.field_186168_b = enumOr(Mirror.class, tag.func_74779_i("Mi"), Mirror.NONE);
        this.pivot = new BlockPos(tag.func_74762_e("PvX"), tag.func_74762_e("PvY"), tag.func_74762_e("PvZ"));
        // Integrity alone has an explicit default when its key is absent; a missing tag yields a
        // fully intact piece.
        this.integrity = tag.func_74764_b("Integrity") ? tag.func_74760_g("Integrity") : 1.0F;
        this.seed = tag.func_74763_f("Seed");
        // The stored palette is reused, not drawn again, so a reloaded piece builds with the same
        // palette.
        this.palette = tag.func_74762_e("Palette");
        this.readExtra(tag);
    }

    protected void writeExtra(NBTTagCompound tag) {
    }

    protected void readExtra(NBTTagCompound tag) {
    }

    private static <E extends Enum<E>> E enumOr(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
