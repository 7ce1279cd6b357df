// Stand-in for Forge's net.minecraftforge.common.model.ITransformation: a model rotation, as a matrix for positions and as
// it turns faces and the order of a face's vertices.
package net.minecraftforge.common.model;

import javax.vecmath.Matrix4f;
import net.minecraft.util.EnumFacing;

public interface ITransformation {
    Matrix4f getMatrix();

    EnumFacing rotate(EnumFacing facing);

    int rotate(EnumFacing facing, int vertexIndex);
}
