/*
 * Works on the server side only. At the end of every fifth world tick, it walks the chunks of the
 * player chunk map, hashes each section's light, and compares the hashes with those stored in
 * SEEN. A LightPacket holding the changed, non-empty sections is sent to the chunk's watchers
 * through its map entry, and the new hashes become the baseline. init must run first, since onTick
 * sends nothing while channel is null. On the client, Handler forwards each received packet to
 * whatever consumer was set in Handler.client.
 */
package com.midezo.backportcore.light;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.server.management.PlayerChunkMapEntry;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Sends the light of chunk sections whose light changed on the server (a deferred relight, say) to the players
 * watching them, so the client draws the server's light rather than its own guess.
 */
public final class LightUpdates {

	public static final String CHANNEL = "backportcore_light";

	private LightUpdates() {}

	/**
	 * Null until init runs.
	 */
	private static SimpleNetworkWrapper channel;

	/** Chunks are looked at every this many ticks, so a chunk that stays modified is not hashed every tick. */
	private static final int CHECK_EVERY = 5;

	/** A checksum of each section's light, per watched chunk, as last sent or first seen. */
	private static final Map<Chunk, int[]> SEEN = new WeakHashMap<>();

	/** Registers the channel; the light packet is its only message (discriminator 0). */
	public static void init() {
		channel = NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);
		channel.registerMessage(LightPacket.Handler.class, LightPacket.class, 0, Side.CLIENT);
	}

	/** Block and sky light of one section; 0 for an empty section. */
	static int checksum(ExtendedBlockStorage sec) {
		// The shared empty-section object is compared by identity and always yields 0.
		if(sec == Chunk.field_186036_a) {return 0;}
		int h = Arrays.hashCode(sec.func_76661_k().func_177481_a());
		// Sections without a sky-light array are hashed from block light alone; otherwise the
		// block hash is multiplied by 31 and the sky hash added.
		return sec.func_76671_l() == null ? h : h * 31 + Arrays.hashCode(sec.func_76671_l().func_177481_a());
	}

	private static boolean seen(Chunk c) {
		synchronized(SEEN) {return SEEN.containsKey(c);}
	}

	/**
	 * The packet for the sections of the chunk whose light differs from what was seen before, or null when none does.
	 * A chunk seen for the first time is only recorded: the chunk data the client got already holds its light.
	 */
	static LightPacket changed(Chunk c) {
		// Always a full snapshot of every section, so the checksums can be compared index by
		// index.
		ExtendedBlockStorage[] secs = c.func_76587_i();
		int[] now = new int[secs.length];
		for(int i = 0; i < secs.length; i++) {now[i] = checksum(secs[i]);}
		int[] before;
		// put stores the new checksums before any comparison, so they become the baseline even
		// when no packet results.
		synchronized(SEEN) {before = SEEN.put(c, now);}
		// A first sighting, or a change in the number of sections, only records the checksums and
		// sends nothing.
		if(before == null || before.length != now.length) {return null;}
		List<Integer> ys = new ArrayList<>();
		for(int i = 0; i < now.length; i++) {
			// A section that changed into the empty-section object is skipped, since it has no
			// light arrays to send.
			if(now[i] != before[i] && secs[i] != Chunk.field_186036_a) {ys.add(i);}
		}
		if(ys.isEmpty()) {return null;}
		// For example, if only sections 3 and 4 changed, the packet holds sectionY {3, 4} with
		// their arrays in the same order.
		LightPacket p = new LightPacket(c.field_76635_g, c.field_76647_h, ys.size());
		for(int k = 0; k < ys.size(); k++) {
			ExtendedBlockStorage sec = secs[ys.get(k)];
			p.sectionY[k] = ys.get(k);
			// The light arrays are copied, so the packet keeps the values read at this moment.
			p.block[k] = sec.func_76661_k().func_177481_a().clone();
			p.sky[k] = sec.func_76671_l() == null ? null : sec.func_76671_l().func_177481_a().clone();
		}
		return p;
	}

	public static final class Events {

		/** After the world's tick and its deferred relights, sends the sections whose light changed. */
		@SubscribeEvent(priority = EventPriority.LOWEST)
		public void onTick(TickEvent.WorldTickEvent event) {
			if(event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer) || channel == null) {return;}
			WorldServer w = (WorldServer) event.world;
			// Only when func_82737_E's value is a multiple of CHECK_EVERY, so with 5 the checks
			// run at 0, 5, 10 and so on.
			if(w.func_82737_E() % CHECK_EVERY != 0) {return;}
			Iterator<Chunk> it = w.func_184164_w().func_187300_b();
			while(it.hasNext()) {
				Chunk c = it.next();
				// Light changes mark the chunk modified, so an untouched chunk costs nothing once it
				// has been seen.
				if(!c.func_76601_a(false) && seen(c)) {continue;}
				PlayerChunkMapEntry entry = w.func_184164_w().func_187301_b(c.field_76635_g, c.field_76647_h);
				// Chunks without an entry, or whose entry fails the func_187274_e test, are
				// skipped before changed() runs, so their SEEN record is not updated either.
				if(entry == null || !entry.func_187274_e()) {continue;}
				LightPacket p = changed(c);
				// The packet goes through the chunk's map entry to the players it tracks.
				if(p != null) {entry.func_187267_a(channel.getPacketFrom(p));}
			}
		}
	}

	/** The block light and sky light (null where the section has none) of some sections of one chunk. */
	public static final class LightPacket implements IMessage {
		public int x, z;
		public int[] sectionY = new int[0];
		public byte[][] block = new byte[0][];
		public byte[][] sky = new byte[0][];

		public LightPacket() {}

		LightPacket(int x, int z, int sections) {
			this.x = x;
			this.z = z;
			this.sectionY = new int[sections];
			this.block = new byte[sections][];
			this.sky = new byte[sections][];
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			x = buf.readInt();
			z = buf.readInt();
			// toBytes writes the count as a single byte, and it is read back unsigned as 0 to 255.
			int n = buf.readUnsignedByte();
			sectionY = new int[n];
			block = new byte[n][];
			sky = new byte[n][];
			for(int i = 0; i < n; i++) {
				sectionY[i] = buf.readByte();
				// Every light array is exactly 2048 bytes, matching what toBytes writes.
				block[i] = new byte[2048];
				buf.readBytes(block[i]);
				// The flag written by toBytes says whether sky light follows, so a null sky array
				// comes back as null.
				if(buf.readBoolean()) {
					sky[i] = new byte[2048];
					buf.readBytes(sky[i]);
				}
			}
		}

		@Override
		public void toBytes(ByteBuf buf) {
			buf.writeInt(x);
			buf.writeInt(z);
			buf.writeByte(sectionY.length);
			for(int i = 0; i < sectionY.length; i++) {
				// Each section is 1 + 2048 (+ 1 + 2048 with sky light) bytes.
				buf.writeByte(sectionY[i]);
				buf.writeBytes(block[i], 0, 2048);
				buf.writeBoolean(sky[i] != null);
				if(sky[i] != null) {buf.writeBytes(sky[i], 0, 2048);}
			}
		}

		public static final class Handler implements IMessageHandler<LightPacket, IMessage> {
			/** Set by the client side; the server never receives this packet. */
			public static volatile Consumer<LightPacket> client = p -> {};

			@Override
			public IMessage onMessage(LightPacket message, MessageContext ctx) {
				// The default consumer does nothing, so packets are dropped until the client sets
				// one.
				client.accept(message);
				// There is no reply message.
				return null;
			}
		}
	}
}
