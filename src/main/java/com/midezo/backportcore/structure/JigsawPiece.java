package com.midezo.backportcore.structure;

import com.midezo.backportcore.BackportCore;

import java.util.Random;
import java.util.function.IntBinaryOperator;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.template.TemplateManager;

/**
 * One placed piece of a jigsaw structure: a pool element at a position with a
 * rotation, its ground level delta and the pivot handed to its processors.
 * The element is saved as its JSON and read back from it.
 */
public class JigsawPiece extends StructureComponent {

    // What survives a reload: the element as JSON, its position, its rotation,
    // its ground level delta and its pivot.
    protected JigsawElement element;
    /**
     * Defaults for the no-argument constructor; the fields are overwritten when the piece is read
     * back from NBT.
     */
    protected BlockPos position = BlockPos.field_177992_a;
    protected int groundLevelDelta;
    protected Rotation pieceRotation = Rotation.NONE;
    /** The pivot handed to the element's processors when it is placed. */
    protected BlockPos pivot = BlockPos.field_177992_a;
    /** Whether jigsaw blocks are kept when the template is placed. */
    protected boolean keepJigsaws;

    public JigsawPiece() { }

    /**
     * A piece for {@code element} laid at {@code position}, already turned,
     * with {@code box} as its bounding box.
     */
    public JigsawPiece(JigsawElement element, BlockPos position, int groundLevelDelta,
                       Rotation rotation, StructureBoundingBox box) {
        // Component type 0 for every jigsaw piece.
        super(0);
        this.element = element;
        this.position = position;
        this.groundLevelDelta = groundLevelDelta;
        this.pieceRotation = rotation;
        // The box is kept as given and never recomputed from the element.
        this.field_74887_e = box;
    }

    public JigsawElement element() { return this.element; }

    public BlockPos position() { return this.position; }

    public Rotation rotation() { return this.pieceRotation; }

    public int groundLevelDelta() { return this.groundLevelDelta; }

    public BlockPos pivot() { return this.pivot; }

    void setPivot(BlockPos pivot) { this.pivot = pivot; }

    public boolean keepJigsaws() { return this.keepJigsaws; }

    public void setKeepJigsaws(boolean keepJigsaws) { this.keepJigsaws = keepJigsaws; }

    @Override
    public void func_181138_a(int x, int y, int z) {
        super.func_181138_a(x, y, z);
        // The stored position moves by the same x, y, z passed to the parent call, so the element
        // is placed at the shifted position.
        this.position = this.position.func_177982_a(x, y, z);
    }

    /** Whether placement keeps water; true unless a subclass says otherwise. */
    protected boolean applyWaterlogging() { return true; }

    /**
     * A data marker the placement reached inside the clip. Does nothing by
     * default; subclasses may act on it.
     */
    protected void handleDataMarker(String metadata, BlockPos pos, World world, Random random,
                                    StructureBoundingBox clip) { }

    @Override
    public boolean func_74875_a(World world, Random random, StructureBoundingBox chunk) {
        // A piece whose element could not be read places nothing but still reports success.
        if (this.element == null) { return true; }
        this.element.place(world, this.position, this.pieceRotation, chunk, random, this.pivot,
                surface(world), this);
        return true;
    }

    /** The height of a column from its loaded chunk. Chunks that are not
        loaded read as the piece's own Y. */
    protected IntBinaryOperator surface(World world) {
        return (x, z) -> {
            // Chunk index and in-chunk column come from the world X and Z; for example x = -17
            // gives chunk -2 and column 15. A null chunk reads as the piece's own Y.
            Chunk c = world.func_72863_F().func_186026_b(x >> 4, z >> 4);
            return c == null ? this.position.func_177956_o() : c.func_76611_b(x & 15, z & 15);
        };
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        tag.func_74768_a("PosX", this.position.func_177958_n());
        tag.func_74768_a("PosY", this.position.func_177956_o());
        tag.func_74768_a("PosZ", this.position.func_177952_p());
        tag.func_74768_a("ground_level_delta", this.groundLevelDelta);
        // A null element is saved as an empty string, which reads back as null.
        tag.func_74778_a("pool_element", this.element == null ? "" : this.element.json.toString());
        tag.func_74778_a("rotation", this.pieceRotation.name());
        // keepJigsaws is not saved, so a reloaded piece always has it false.
        tag.func_74768_a("PvX", this.pivot.func_177958_n());
        tag.func_74768_a("PvY", this.pivot.func_177956_o());
        tag.func_74768_a("PvZ", this.pivot.func_177952_p());
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag, TemplateManager templateManager) {
        this.position = new BlockPos(tag.func_74762_e("PosX"), tag.func_74762_e("PosY"), tag.func_74762_e("PosZ"));
        this.groundLevelDelta = tag.func_74762_e("ground_level_delta");
        try {
            // An unknown or missing rotation name falls back to NONE.
            this.pieceRotation = Rotation.valueOf(tag.func_74779_i("rotation"));
        } catch (IllegalArgumentException e) {
            this.pieceRotation = Rotation.NONE;
        }
        this.pivot = new BlockPos(tag.func_74762_e("PvX"), tag.func_74762_e("PvY"), tag.func_74762_e("PvZ"));
        String json = tag.func_74779_i("pool_element");
        try {
            // A parse failure is logged and the piece is kept with a null element, which then
            // places nothing.
            this.element = json.isEmpty() ? null : JigsawPools.element(json);
        } catch (RuntimeException e) {
            BackportCore.LOGGER.error("A saved jigsaw piece could not be read; it is left out: {}", json, e);
            this.element = null;
        }
    }

    @Override
    public String toString() {
        return "JigsawPiece<" + this.position + " " + this.pieceRotation + " " + this.element + ">";
    }
}
