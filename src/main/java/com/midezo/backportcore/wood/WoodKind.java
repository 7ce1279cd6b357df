package com.midezo.backportcore.wood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/**
 * Everything a wood needs that varies between kinds: its name, its colors, and what it
 * sounds like. The blocks themselves are the shared classes in {@link WoodBlocks}.
 *
 * {@link #WoodKind(String, String, MapColor, MapColor)} reuses vanilla's wood sounds.
 * {@link #WoodKind(String, String, String, MapColor, MapColor)} creates new sound events of
 * its own, collected into {@link #soundEvents()} so the caller can register them.
 */
public final class WoodKind {

    /** Namespace of every id built off this kind. */
    public final String namespace;
    /** The name of this wood. */
    public final String name;

    public final MapColor planksColor;
    public final MapColor barkColor;

    public final SoundType sound;
    public final SoundEvent doorOpen;
    public final SoundEvent doorClose;
    public final SoundEvent trapdoorOpen;
    public final SoundEvent trapdoorClose;
    public final SoundEvent buttonOn;
    public final SoundEvent buttonOff;
    public final SoundEvent plateOn;
    public final SoundEvent plateOff;
    public final SoundEvent gateOpen;
    public final SoundEvent gateClose;

    /** True when this kind uses vanilla's wood sounds. */
    public final boolean vanilla;

    /** Sounds this kind created itself, collected for {@link #soundEvents()}. */
    private final List<SoundEvent> events = new ArrayList<>();

    /** A wood that uses vanilla's own wood sounds. */
    public WoodKind(String namespace, String name, MapColor planksColor, MapColor barkColor) {
        this.namespace = namespace;
        this.name = name;
        this.planksColor = planksColor;
        this.barkColor = barkColor;
        // Vanilla kinds create no events of their own, so soundEvents() stays empty.
        this.vanilla = true;
        this.sound = SoundType.field_185848_a;
        this.doorOpen = SoundEvents.field_187875_gN;
        this.doorClose = SoundEvents.field_187873_gM;
        this.trapdoorOpen = SoundEvents.field_187879_gP;
        this.trapdoorClose = SoundEvents.field_187877_gO;
        this.buttonOn = SoundEvents.field_187885_gS;
        this.buttonOff = SoundEvents.field_187883_gR;
        this.plateOn = SoundEvents.field_187895_gX;
        this.plateOff = SoundEvents.field_187893_gW;
        this.gateOpen = SoundEvents.field_187613_bi;
        this.gateClose = SoundEvents.field_187610_bh;
    }

    /**
     * A wood with its own sounds, all named "block." + {@code soundSet} + a suffix in this
     * kind's namespace.
     */
    public WoodKind(String namespace, String name, String soundSet, MapColor planksColor, MapColor barkColor) {
        this.namespace = namespace;
        this.name = name;
        this.planksColor = planksColor;
        this.barkColor = barkColor;
        this.vanilla = false;

        // With namespace "ns" and soundSet "maple", the door open sound is
        // ns:block.maple_door.open. That makes 15 events in all: 5 for the SoundType and 10 for
        // doors, trapdoors, buttons, plates and gates.
        String base = "block." + soundSet;
        this.sound = new SoundType(1f, 1f, event(base + ".break"), event(base + ".step"), event(base + ".place"), event(base + ".hit"), event(base + ".fall"));

        this.doorOpen = event(base + "_door.open");
        this.doorClose = event(base + "_door.close");
        this.trapdoorOpen = event(base + "_trapdoor.open");
        this.trapdoorClose = event(base + "_trapdoor.close");
        this.buttonOn = event(base + "_button.click_on");
        this.buttonOff = event(base + "_button.click_off");
        this.plateOn = event(base + "_pressure_plate.click_on");
        this.plateOff = event(base + "_pressure_plate.click_off");
        this.gateOpen = event(base + "_fence_gate.open");
        this.gateClose = event(base + "_fence_gate.close");
    }

    /** An id in this kind's namespace. */
    public ResourceLocation id(String path) {
        return new ResourceLocation(namespace, path);
    }

    private SoundEvent event(String name) {
        // The id and the registry name are the same location. Every event made here is also added
        // to events.
        SoundEvent event = new SoundEvent(id(name));
        event.setRegistryName(id(name));
        events.add(event);
        return event;
    }

    /** Every sound event this kind created itself; empty for kinds using vanilla's sounds. */
    public List<SoundEvent> soundEvents() {
        // A read-only view. Callers cannot add to or remove from the list.
        return Collections.unmodifiableList(events);
    }

    /**
     * Makes a sound type from five new events, {@code prefix} + ".break", ".step", ".place",
     * ".hit" and ".fall" in {@code namespace}, and adds them to {@code sink}.
     */
    public static SoundType soundType(String namespace, List<SoundEvent> sink, String prefix, float volume, float pitch) {
        // The order of parts must match SoundType's arguments: break, step, place, hit, fall.
        SoundEvent[] made = new SoundEvent[5];
        String[] parts = {"break", "step", "place", "hit", "fall"};
        for (int i = 0; i < made.length; i++) {
            ResourceLocation id = new ResourceLocation(namespace, prefix + "." + parts[i]);
            made[i] = new SoundEvent(id);
            made[i].setRegistryName(id);
            // sink must accept additions. These events go only to sink, never to a kind's own
            // list, and calling twice with the same prefix adds the same ids twice.
            sink.add(made[i]);
        }
        return new SoundType(volume, pitch, made[0], made[1], made[2], made[3], made[4]);
    }
}
