// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (net.minecraft): a named sprite's size, UVs and frame pixels.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureAtlasSprite {
    private final String field_110984_i;
    protected List<int[][]> field_110976_a = new ArrayList<>();
    protected boolean field_130222_e;
    protected int field_110975_c;
    protected int field_110974_d;
    protected int field_130223_c;
    protected int field_130224_d;
    private float field_110979_l;
    private float field_110980_m;
    private float field_110977_n;
    private float field_110978_o;
    protected int field_110973_g;
    protected int field_110983_h;

    protected TextureAtlasSprite(String spriteName) {
        this.field_110984_i = spriteName;
    }

    public static TextureAtlasSprite func_176604_a(ResourceLocation location) {
        return new TextureAtlasSprite(location.toString());
    }

    /** Places the sprite at (originX, originY) in an atlas of inX x inY pixels. */
    public void func_110971_a(int inX, int inY, int originInX, int originInY, boolean rotatedIn) {
        this.field_110975_c = originInX;
        this.field_110974_d = originInY;
        this.field_130222_e = rotatedIn;
        this.field_110979_l = (float) originInX / (float) inX;
        this.field_110980_m = (float) (originInX + field_130223_c) / (float) inX;
        this.field_110977_n = (float) originInY / (float) inY;
        this.field_110978_o = (float) (originInY + field_130224_d) / (float) inY;
    }

    public int func_130010_a() {
        return field_110975_c;
    }

    public int func_110967_i() {
        return field_110974_d;
    }

    public int func_94211_a() {
        return field_130223_c;
    }

    public int func_94216_b() {
        return field_130224_d;
    }

    public float func_94209_e() {
        return field_110979_l;
    }

    public float func_94212_f() {
        return field_110980_m;
    }

    public float func_94214_a(double u) {
        return field_110979_l + (field_110980_m - field_110979_l) * (float) u / 16.0F;
    }

    public float func_94206_g() {
        return field_110977_n;
    }

    public float func_94210_h() {
        return field_110978_o;
    }

    public float func_94207_b(double v) {
        return field_110977_n + (field_110978_o - field_110977_n) * (float) v / 16.0F;
    }

    public String func_94215_i() {
        return field_110984_i;
    }

    public void func_110966_b(int width) {
        this.field_130223_c = width;
    }

    public void func_110969_c(int height) {
        this.field_130224_d = height;
    }

    public int func_110970_k() {
        return field_110976_a.size();
    }

    public int[][] func_147965_a(int index) {
        return field_110976_a.get(index);
    }

    public void func_110968_a(List<int[][]> frames) {
        this.field_110976_a = frames;
    }

    public void func_130103_l() {
        this.field_110976_a.clear();
    }

    /** Steps an animated sprite (one frame per tick) and copies the new frame to the atlas (the upload does nothing). */
    public void func_94219_l() {
        if (this.field_110976_a.size() <= 1) {
            return;
        }
        // Unlike Minecraft, each call moves to the next frame in list order: the animation
        // metadata's frame times and frame order are ignored, and interpolation is never used.
        ++this.field_110983_h;
        this.field_110973_g = (this.field_110973_g + 1) % this.field_110976_a.size();
        this.field_110983_h = 0;
        TextureUtil.func_147955_a(this.field_110976_a.get(this.field_110973_g), this.field_130223_c, this.field_130224_d,
                this.field_110975_c, this.field_110974_d, false, false);
    }

    /** The current frame blended toward the next by the share of its time gone, copied to the atlas (does nothing). */
    private void func_180599_n() {
        int frames = this.field_110976_a.size();
        if (frames <= 1) {
            return;
        }
        // Minecraft weights the current frame by 1 minus the ticks gone over the frame's time;
        // here the share is the tick count capped at 1, so it is 0 or 1 and no blend happens: tick
        // 3 gives 1, the next frame unchanged.
        double share = Math.min(1.0D, (double) this.field_110983_h);
        int[][] from = this.field_110976_a.get(this.field_110973_g);
        int[][] to = this.field_110976_a.get((this.field_110973_g + 1) % frames);
        int[][] mixed = new int[from.length][];
        for (int level = 0; level < from.length; ++level) {
            mixed[level] = new int[from[level].length];
            for (int i = 0; i < from[level].length; ++i) {
                int a = from[level][i];
                int b = level < to.length && i < to[level].length ? to[level][i] : a;
                mixed[level][i] = a & 0xFF000000 | mix(share, a >> 16 & 255, b >> 16 & 255) << 16
                        | mix(share, a >> 8 & 255, b >> 8 & 255) << 8 | mix(share, a & 255, b & 255);
            }
        }
        TextureUtil.func_147955_a(mixed, this.field_130223_c, this.field_130224_d, this.field_110975_c, this.field_110974_d, false, false);
    }

    private static int mix(double share, int a, int b) {
        return (int) (share * (double) b + (1.0D - share) * (double) a);
    }

    public boolean hasCustomLoader(IResourceManager manager, ResourceLocation location) {
        return false;
    }

    /** Forge's custom loading: fills the frames; true leaves the sprite out of the atlas. */
    public boolean load(IResourceManager manager, ResourceLocation location,
                        Function<ResourceLocation, TextureAtlasSprite> textureGetter) {
        return true;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{name='" + field_110984_i + "', w=" + field_130223_c + ", h=" + field_130224_d
            + ", u0=" + field_110979_l + ", u1=" + field_110980_m + ", v0=" + field_110977_n + ", v1=" + field_110978_o + '}';
    }
}
