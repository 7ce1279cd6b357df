package com.midezo.backportcore.presentation;

import javax.annotation.Nullable;

/**
 * The one registered source of screen darkening; empty until someone registers.
 */
public final class Darkness {
	public interface Source {
		/** The darkening factor at the given distance. */
		float factor(float distance);

		/** The source's scale. */
		float scale();
	}

	/**
	 * Volatile so that a source registered on one thread is seen by readers on another. The last
	 * register call wins.
	 */
	@Nullable
	private static volatile Source source;

	private Darkness() {
	}

	/** Sets the source, replacing any earlier one. */
	public static void register(Source darkness) {
		source = darkness;
	}

	/** The registered source; {@code null} until someone registers. */
	@Nullable
	public static Source source() {
		return source;
	}
}
