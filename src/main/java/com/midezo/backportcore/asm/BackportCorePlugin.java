package com.midezo.backportcore.asm;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Loading plugin: registers all class transformers and, in {@link #injectData}, the early
 * part of the bloodmoon lightmap patch.
 */
@IFMLLoadingPlugin.Name("Backport Core")
@IFMLLoadingPlugin.MCVersion("1.12.2")
@IFMLLoadingPlugin.TransformerExclusions("com.midezo.backportcore.asm.")
@IFMLLoadingPlugin.SortingIndex(1500)
public final class BackportCorePlugin implements IFMLLoadingPlugin {
    /**
     * Names of the transformer classes, in registration order.
     */
    static final String[] TRANSFORMERS = {
        WaterTravelTransformer.class.getName(),
        PlayerSprintTransformer.class.getName(),
        BipedAnglesTransformer.class.getName(),
        PlayerRotationsTransformer.class.getName(),
        CameraHeightTransformer.class.getName(),
        CameraTerrainTransformer.class.getName(),
        TitlePanoramaTransformer.class.getName(),
        DebugKeysTransformer.class.getName(),
        BiomeSearchTransformer.class.getName(),
        VillageBiomeTransformer.class.getName(),
        LayerRulesTransformer.class.getName(),
        ScreenPatchesTransformer.class.getName(),
        ChunkRebuildsTransformer.class.getName(),
        WaterloggableTransformer.class.getName(),
        BuiltinWaterTransformer.class.getName(),
        ExtendedFluidStatesTransformer.class.getName(),
        FluidDisplaceTransformer.class.getName(),
        QuarkCandlesTransformer.class.getName(),
        MenuFramerateTransformer.class.getName(),
        SlotHighlightTransformer.class.getName(),
        InventoryPreviewTransformer.class.getName(),
        SunriseTransformer.class.getName(),
        CloudTimeTransformer.class.getName(),
        CloudDistanceTransformer.class.getName(),
        WeatherRadiusTransformer.class.getName(),
        ChunkFadeTransformer.class.getName(),
        TitleLogoTransformer.class.getName(),
        DebugBindsTransformer.class.getName(),
        MenuBackgroundTransformer.class.getName(),
        EyeHeightTransformer.class.getName(),
        MapIconTransformer.class.getName(),
        PaneTorchTransformer.class.getName(),
        SpawnListSwitchTransformer.class.getName(),
        GroundSpawnTransformer.class.getName(),
        WorldGenSpawnRoomTransformer.class.getName(),
        SpawnPrecheckTransformer.class.getName(),
        TickTransformer.class.getName(),
        JukeboxSignalTransformer.class.getName(),
        FullscreenTransformer.class.getName(),
        BiomeColorTransformer.class.getName(),
        BiomeBlendTransformer.class.getName(),
        MapFacingTransformer.class.getName(),
        ModListLogoTransformer.class.getName(),
        SimulationTransformer.class.getName(),
        CreativeTabsTransformer.class.getName(),
        NotificationTimeTransformer.class.getName(),
        QuitShortcutsTransformer.class.getName(),
        SoundDeviceTransformer.class.getName(),
        LightmapTransformer.class.getName(),
        RecipeToastTransformer.class.getName(),
        RenderChunkMoveTransformer.class.getName(),
        DistortionTransformer.class.getName(),
        LookVersionsTransformer.class.getName(),
        SilentSoundsTransformer.class.getName(),
        ElytraLookUpTransformer.class.getName(),
        GameEventSourcesTransformer.class.getName(),
        PistonTransformer.class.getName(),
        SleepTransformer.class.getName(),
        CursorShapesTransformer.class.getName(),
        CrashReportTransformer.class.getName(),
        GameRuleNamesTransformer.class.getName(),
        TileIdsTransformer.class.getName(),
        StructureSaveTransformer.class.getName(),
        WorldLoadWaitTransformer.class.getName(),
        ArrowShapesTransformer.class.getName(),
        AttributesTransformer.class.getName(),
        SpawnEggAliasTransformer.class.getName(),
        ItemMyHoldTransformer.class.getName(),
        TextureEdgeTransformer.class.getName(),
        AtlasPaddingTransformer.class.getName(),
        SubscriberOrderTransformer.class.getName(),
        ItemBlockTransformer.class.getName(),
    };

    /**
     * Returns the transformer names in array order.
     */
    @Override
    public String[] getASMTransformerClass() {
        // A copy is returned, so a caller that changes the array does not change TRANSFORMERS.
        return TRANSFORMERS.clone();
    }

    @Nullable
    @Override
    public String getModContainerClass() {
        // null means the plugin supplies no mod container class.
        return null;
    }

    @Nullable
    @Override
    public String getSetupClass() {
        // null means no setup class is run.
        return null;
    }

    @Override
    public void injectData(final Map<String, Object> data) {
        // The data map is ignored; this hook is used only to register the early bloodmoon lightmap
        // patch.
        BloodmoonLightmapTransformer.registerEarly();
    }

    @Nullable
    @Override
    public String getAccessTransformerClass() {
        // null means no access transformer is registered.
        return null;
    }
}
