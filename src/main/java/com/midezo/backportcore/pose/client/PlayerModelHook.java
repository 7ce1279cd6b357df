package com.midezo.backportcore.pose.client;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Adjusts a player model after the stock {@code setRotationAngles} has run.
 *
 * <p>Register via {@link PoseClient#addModelHook(PlayerModelHook)}.</p>
 */
public interface PlayerModelHook {

    /**
     * Runs for the model bound to the top frame, only while modelHooksWork() is true, before the
     * swim blend.
     */
    void apply(ModelBiped model, EntityPlayer player);
}
