/*
 * Gives spawn eggs per-mob textures once the texture look reaches 1.21.5. When the main atlas is
 * stitched, each registered entity that has a modern egg id and an existing texture file gets its
 * sprite stitched and recorded in sprites; models is cleared at the same time. When models are
 * baked, the vanilla egg model is wrapped so that its overrides ask modelFor for a flat Egg model
 * of that entity's sprite. The two static maps connect the events: stitch must fill sprites before
 * bake reads them. Whenever modelFor returns null, the base model's own overrides run, so the egg
 * stays tinted.
 */
package com.midezo.backportcore.client;

import com.midezo.backportcore.presentation.LookArea;
import com.midezo.backportcore.presentation.Presentation;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.EntityList;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ItemLayerModel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Gives spawn eggs their own per-mob texture, as in the 1.21.5 look, by
 * stitching the egg sprites and swapping the egg model through its overrides.
 */
@SideOnly(Side.CLIENT)
public final class SpawnEggModels {

    public static final String VERSION = "1.21.5";

    /** The shared spawn egg item model. */
    static final ModelResourceLocation EGG = new ModelResourceLocation("minecraft:spawn_egg", "inventory");

    /**
     * Entity id to sprite location. It is replaced as a whole on each stitch of the main atlas and
     * stays empty while the look is older than 1.21.5.
     */
    private static Map<ResourceLocation, ResourceLocation> sprites = Collections.emptyMap();
    /**
     * Entity id to baked Egg model. It is emptied at stitch and refilled at bake, so between the
     * two events every egg falls back to the tinted model.
     */
    private static Map<ResourceLocation, IBakedModel> models = Collections.emptyMap();

    private SpawnEggModels() { }

    /**
     * Registers an instance because stitch and bake are instance methods.
     */
    public static void init() { MinecraftForge.EVENT_BUS.register(new SpawnEggModels()); }

    /** Whether the texture look is at least 1.21.5. */
    public static boolean active() { return Presentation.isAtLeast(LookArea.TEXTURES, "1.21.5"); }

    /** The item sprite for an entity's modern egg, or {@code null} if it has none. */
    @Nullable
    public static ResourceLocation spriteFor(ResourceLocation entity) {
        // Entities with no modern egg id get no sprite.
        String id = com.midezo.backportcore.creative.CreativePlacement.modernEggId(entity);
        if (id == null) return null;
        ResourceLocation egg = new ResourceLocation(id);
        // An id of ns:path becomes the sprite ns:item/path.
        return new ResourceLocation(egg.func_110624_b(), "item/" + egg.func_110623_a());
    }

    /** The textured model for a spawn egg stack, or {@code null} to keep the tinted one. */
    @Nullable
    public static IBakedModel modelFor(ItemStack stack) {
        // Any other item, an empty model map or an older look returns null, which keeps the tinted
        // egg.
        if (stack.func_77973_b() != Items.field_151063_bx || models.isEmpty() || !active()) return null;
        ResourceLocation entity = net.minecraft.item.ItemMonsterPlacer.func_190908_h(stack);
        // A stack with no entity id, or whose entity got no baked model, also stays tinted.
        return entity == null ? null : models.get(entity);
    }

    /** Which entities' eggs draw their own texture, and with which sprite. */
    public static Map<ResourceLocation, ResourceLocation> textured() {
        // This is a read-only view of the map current at call time. A later stitch swaps in a new
        // map, so a view kept from before does not see the change.
        return Collections.unmodifiableMap(sprites);
    }

    @SubscribeEvent
    public void stitch(TextureStitchEvent.Pre event) {
        TextureMap map = event.getMap();
        // Only the atlas that bake later looks sprites up in is handled; stitches of other atlases
        // change nothing.
        if (map != Minecraft.func_71410_x().func_147117_R()) return;
        Map<ResourceLocation, ResourceLocation> found = new HashMap<ResourceLocation, ResourceLocation>();
        if (active()) {
            for (ResourceLocation entity : EntityList.field_75627_a.keySet()) {
                ResourceLocation sprite = spriteFor(entity);
                // Only eggs whose texture file exists get a sprite.
                if (sprite == null || !exists(sprite)) continue;
                // Registering the sprite here is what puts it into the atlas, so bake can find it
                // afterwards.
                map.func_174942_a(sprite);
                found.put(entity, sprite);
            }
        }
        // The maps are swapped only after the loop, so readers never see a half-filled map.
        sprites = found;
        // Models built against the previous atlas are dropped so they are not served until the
        // next bake.
        models = Collections.emptyMap();
    }

    private static boolean exists(ResourceLocation sprite) {
        // A sprite ns:item/x maps to the file ns:textures/item/x.png.
        ResourceLocation file = new ResourceLocation(sprite.func_110624_b(), "textures/" + sprite.func_110623_a() + ".png");
        // Opening the resource is the test. Any exception counts as a missing file, and the
        // resource is closed at once.
        try (net.minecraft.client.resources.IResource ignored = Minecraft.func_71410_x().func_110442_L().func_110536_a(file)) {
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @SubscribeEvent
    public void bake(ModelBakeEvent event) {
        Map<ResourceLocation, IBakedModel> baked = new HashMap<ResourceLocation, IBakedModel>();
        IBakedModel base = event.getModelRegistry().func_82594_a(EGG);
        // With no base model, or one drawn by a built-in renderer, nothing is textured and models
        // is left empty.
        if (base == null || base.func_188618_c()) { models = baked; return; }

        // Wrap the base model once; if it is already wrapped, build on the original.
        if (!(base instanceof Wrapped)) event.getModelRegistry().func_82595_a(EGG, new Wrapped(base));
        else base = ((Wrapped) base).base;

        TextureMap map = Minecraft.func_71410_x().func_147117_R();
        // One Egg per distinct sprite: if two entities map to the same sprite, the model is built
        // once and both entries point to it.
        Map<ResourceLocation, IBakedModel> bySprite = new HashMap<ResourceLocation, IBakedModel>();
        for (Map.Entry<ResourceLocation, ResourceLocation> entry : sprites.entrySet()) {
            IBakedModel model = bySprite.get(entry.getValue());
            if (model == null) {
                TextureAtlasSprite sprite = map.func_110572_b(entry.getValue().toString());
                // A tint index of -1 leaves the quads untinted, so the sprite shows its own
                // colours.
                model = new Egg(base, sprite, ItemLayerModel.getQuadsForSprite(-1, sprite,
                    net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_176599_b, Optional.empty()));
                bySprite.put(entry.getValue(), model);
            }
            baked.put(entry.getKey(), model);
        }
        // The finished map is published only after every entry is built.
        models = baked;
        com.midezo.backportcore.BackportCore.LOGGER.info("Spawn eggs: {} eggs draw their own texture ({}).",
            baked.size(), active() ? "1.21.5 look" : "before 1.21.5: all tinted");
    }

    /**
     * Delegates everything to the base egg model, except that its overrides
     * hand out the textured egg model when there is one.
     */
    static final class Wrapped implements IBakedModel {
        /**
         * Kept visible in the package so a later bake can unwrap it instead of wrapping a wrapper.
         */
        final IBakedModel base;
        private final ItemOverrideList overrides;

        Wrapped(IBakedModel base) {
            this.base = base;
            // The override list is empty; all of its behaviour comes from handleItemState below.
            this.overrides = new ItemOverrideList(java.util.Collections.emptyList()) {
                @Override
                public IBakedModel handleItemState(IBakedModel original, ItemStack stack,
                                                   @Nullable net.minecraft.world.World world,
                                                   @Nullable net.minecraft.entity.EntityLivingBase entity) {
                    IBakedModel egg = modelFor(stack);
                    // With no textured egg, the base model's own overrides run with the base as
                    // the original model, keeping vanilla behaviour.
                    return egg != null ? egg
                        : Wrapped.this.base.func_188617_f().handleItemState(Wrapped.this.base, stack, world, entity);
                }
            };
        }

        /**
         * Quads, flags, sprite and transforms all pass straight through, so an untextured egg
         * looks exactly like the base.
         */
        @Override public List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand) {
            return base.func_188616_a(state, side, rand);
        }
        @Override public boolean func_177555_b() { return base.func_177555_b(); }
        @Override public boolean func_177556_c() { return base.func_177556_c(); }
        @Override public boolean func_188618_c() { return base.func_188618_c(); }
        @Override public TextureAtlasSprite func_177554_e() { return base.func_177554_e(); }
        @Override public ItemCameraTransforms func_177552_f() { return base.func_177552_f(); }

        // Keep rendering through the wrapper when the base returns itself.
        @Override
        public Pair<? extends IBakedModel, Matrix4f> handlePerspective(
                ItemCameraTransforms.TransformType type) {
            Pair<? extends IBakedModel, Matrix4f> perspective = base.handlePerspective(type);
            // Any other model the base returns is used as it is, together with the base's matrix.
            return Pair.of(perspective.getLeft() == base ? this : (IBakedModel) perspective.getLeft(), perspective.getRight());
        }

        /**
         * Returning the custom list is what routes every egg stack through modelFor.
         */
        @Override public ItemOverrideList func_188617_f() { return overrides; }
    }

    /**
     * A flat item model of one egg sprite, using the base model's transforms.
     */
    static final class Egg implements IBakedModel {
        private final IBakedModel base;
        private final TextureAtlasSprite sprite;
        private final List<BakedQuad> quads;

        Egg(IBakedModel base, TextureAtlasSprite sprite, List<BakedQuad> quads) {
            this.base = base;
            this.sprite = sprite;
            // Copying makes the quad list fixed, even if the caller's list changes later.
            this.quads = ImmutableList.copyOf(quads);
        }

        public TextureAtlasSprite sprite() { return sprite; }

        @Override public List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand) {
            // All quads are returned for the null side and none for any face.
            return side == null ? quads : ImmutableList.of();
        }
        @Override public boolean func_177555_b() { return base.func_177555_b(); }
        /**
         * These two flags are fixed at false instead of being taken from the base.
         */
        @Override public boolean func_177556_c() { return false; }
        @Override public boolean func_188618_c() { return false; }
        /**
         * The egg's own sprite is returned rather than the base's.
         */
        @Override public TextureAtlasSprite func_177554_e() { return sprite; }
        @Override public ItemCameraTransforms func_177552_f() { return base.func_177552_f(); }

        @Override
        public Pair<? extends IBakedModel, Matrix4f> handlePerspective(
                ItemCameraTransforms.TransformType type) {
            Pair<? extends IBakedModel, Matrix4f> perspective = base.handlePerspective(type);
            // The result is always this Egg with the base's matrix, so each perspective keeps
            // drawing the textured quads.
            return Pair.of(this, perspective.getRight());
        }

        /**
         * The empty override list stops any further model swapping for this egg.
         */
        @Override public ItemOverrideList func_188617_f() { return ItemOverrideList.field_188022_a; }
    }

}
