/*
 * Marks a client screen that hosts a smelting book panel, so handlers can reach it.
 */
package com.midezo.backportcore.recipe.book.client;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public interface BookScreen {

    SmeltingBookGui smeltingBook();
}
