package com.midezo.backportcore.command.tick;

import javax.annotation.Nullable;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Server-to-client sync of the tick rate, freeze state and step count on channel
 * {@code backportcore_tick}.
 */
public final class TickNetwork {
	/** The channel name. */
	public static final String CHANNEL = "backportcore_tick";

	private static SimpleNetworkWrapper channel;

	private TickNetwork() {
	}

	public static void init() {
		// Must run before any send; until then send drops messages without error.
		channel = NetworkRegistry.INSTANCE.newSimpleChannel(TickNetwork.CHANNEL);
		// Discriminators 0 and 1 must stay paired with these classes on both sides.
		channel.registerMessage(State.Handler.class, State.class, 0, Side.CLIENT);
		channel.registerMessage(Step.Handler.class, Step.class, 1, Side.CLIENT);
	}

	/**
	 * The state packet (rate and freeze) to one player, or to everyone when {@code to} is null.
	 */
	static void sendState(@Nullable net.minecraft.entity.player.EntityPlayerMP to, TickRateManager manager) {
		TickNetwork.send(to, new State(manager.tickrate(), manager.isFrozen()));
	}

	/**
	 * The step packet to one player, or to everyone when {@code to} is null.
	 */
	static void sendStep(@Nullable net.minecraft.entity.player.EntityPlayerMP to, TickRateManager manager) {
		TickNetwork.send(to, new Step(manager.frozenTicksToRun()));
	}

	private static void send(@Nullable net.minecraft.entity.player.EntityPlayerMP to,
							 net.minecraftforge.fml.common.network.simpleimpl.IMessage message) {
		if (TickNetwork.channel == null) {
			return;
		}
		if (to == null) {
			// A null target broadcasts to every connected player.
			TickNetwork.channel.sendToAll(message);
		} else {
			TickNetwork.channel.sendTo(message, to);
		}
	}

	/**
	 * Applies the server's state to the client manager.
	 */
	static void applyState(float rate, boolean frozen) {
		TickRateManager manager = Ticks.client();
		// Rate is applied before the freeze flag.
		manager.setTickRate(rate);
		manager.setFrozen(frozen);
	}

	/**
	 * Applies the server's step count to the client manager.
	 */
	static void applyStep(int steps) {
		Ticks.client().setFrozenTicksToRun(steps);
	}

	/**
	 * Tick rate plus freeze.
	 */
	public static final class State implements net.minecraftforge.fml.common.network.simpleimpl.IMessage {
		/**
		 * Default used only until fromBytes fills the message.
		 */
		float tickRate = 20.0F;
		boolean frozen;

		/**
		 * Public no-arg constructor lets the network wrapper create an empty instance before
		 * fromBytes.
		 */
		public State() {
		}

		State(float tickRate, boolean frozen) {
			this.tickRate = tickRate;
			this.frozen = frozen;
		}

		@Override
		public void fromBytes(io.netty.buffer.ByteBuf buf) {
			// Read order must match toBytes: float, then boolean.
			this.tickRate = buf.readFloat();
			this.frozen = buf.readBoolean();
		}

		@Override
		public void toBytes(io.netty.buffer.ByteBuf buf) {
			buf.writeFloat(this.tickRate);
			buf.writeBoolean(this.frozen);
		}

		public static final class Handler implements net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler<State, net.minecraftforge.fml.common.network.simpleimpl.IMessage> {
			@Override
			public net.minecraftforge.fml.common.network.simpleimpl.IMessage onMessage(
					State message, net.minecraftforge.fml.common.network.simpleimpl.MessageContext ctx) {
				// Applied later through ClientTicks.schedule rather than on the thread that
				// received the packet.
				com.midezo.backportcore.command.tick.client.ClientTicks.schedule(
						() -> applyState(message.tickRate, message.frozen));
				// No reply message is sent.
				return null;
			}
		}
	}

	/**
	 * The number of frozen ticks to run.
	 */
	public static final class Step implements net.minecraftforge.fml.common.network.simpleimpl.IMessage {
		int steps;

		public Step() {
		}

		Step(int steps) {
			this.steps = steps;
		}

		@Override
		public void fromBytes(io.netty.buffer.ByteBuf buf) {
			// Same 4-byte int that toBytes writes.
			this.steps = buf.readInt();
		}

		@Override
		public void toBytes(io.netty.buffer.ByteBuf buf) {
			buf.writeInt(this.steps);
		}

		public static final class Handler implements net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler<Step, net.minecraftforge.fml.common.network.simpleimpl.IMessage> {
			@Override
			public net.minecraftforge.fml.common.network.simpleimpl.IMessage onMessage(
					Step message, net.minecraftforge.fml.common.network.simpleimpl.MessageContext ctx) {
				com.midezo.backportcore.command.tick.client.ClientTicks.schedule(
						() -> applyStep(message.steps));
				return null;
			}
		}
	}
}
