package com.midezo.backportcore.presentation.versions.look121.client;

import com.midezo.backportcore.presentation.Feature;
import com.midezo.backportcore.presentation.Features;
import com.midezo.backportcore.presentation.versions.look121.Rarities;

import net.minecraft.item.EnumRarity;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Prefixes the first tooltip line with the colour of the stack's rarity
 * from {@link Rarities} when it differs from the stack's own rarity.
 */
@SideOnly(Side.CLIENT)
public final class ItemRarityTooltips {
    @SubscribeEvent(priority = EventPriority.LOW)
    public void tooltip(ItemTooltipEvent event) {
        // An empty tooltip has no first line to prefix.
        if (event.getToolTip().isEmpty() || !Features.on(Feature.ITEM_RARITY_TOOLTIPS)) return;
        EnumRarity rarity = Rarities.of(event.getItemStack());
        if (rarity == null || rarity == event.getItemStack().func_77953_t()) return;
        // The colour code is prepended and the original text kept after it.
        event.getToolTip().set(0, rarity.field_77937_e + event.getToolTip().get(0));
    }
}
