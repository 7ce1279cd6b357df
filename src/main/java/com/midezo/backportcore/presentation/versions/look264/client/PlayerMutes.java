/*
 * Keeps the client-side mute list and hides chat lines from muted senders. Ids live in a
 * concurrent set read without locking, while names go in a case-insensitive set guarded by the
 * class monitor, which set, mutedName and the disconnect handler all hold. The chat handler
 * matches the sender by name, not id, and both sets are emptied when the client leaves a server.
 */
package com.midezo.backportcore.presentation.versions.look264.client;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public final class PlayerMutes {
    private static final Set<UUID> MUTED = ConcurrentHashMap.newKeySet();
    /**
     * Case-insensitive ordering means "Steve" and "steve" count as one entry.
     */
    private static final Set<String> NAMES = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    public static boolean muted(UUID id) { return MUTED.contains(id); }
    public static synchronized void set(UUID id, String name, boolean value) { if (value) { MUTED.add(id); NAMES.add(name); } else { MUTED.remove(id); NAMES.remove(name); } }
    static synchronized boolean mutedName(String name) { return NAMES.contains(name); }
    @SubscribeEvent(priority = EventPriority.HIGH) public void chat(ClientChatReceivedEvent event) {
        ITextComponent message = event.getMessage();
        if (!(message instanceof TextComponentTranslation)) return;
        TextComponentTranslation root = (TextComponentTranslation) message;
        String key = root.func_150268_i();
        // Only plain chat and emote translations with at least one argument are filtered; the
        // first argument is taken as the sender.
        if (!"chat.type.text".equals(key) && !"chat.type.emote".equals(key) || root.func_150271_j().length == 0) return;
        Object sender = root.func_150271_j()[0];
        String name = sender instanceof ITextComponent ? ((ITextComponent)sender).func_150260_c() : String.valueOf(sender);
        if (mutedName(name.trim().toLowerCase(Locale.ROOT)) || mutedName(name.trim())) event.setCanceled(true);
    }
    @SubscribeEvent public void left(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) { synchronized(PlayerMutes.class){MUTED.clear();NAMES.clear();} }
}
