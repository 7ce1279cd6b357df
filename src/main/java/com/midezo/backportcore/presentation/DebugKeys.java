package com.midezo.backportcore.presentation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The F3 key combinations: the 1.12.2 base, the core's keys by version, and what the
 * contributions add and remove.
 */
public final class DebugKeys {
	/** Key code of Q. */
	public static final int KEY_Q = 16;

	/**
	 * The letter at position i here matches LETTER_CODES[i], so both must change together.
	 */
	private static final String LETTERS = "QWERTYUIOPASDFGHJKLZXCVBNM";

	/** One bound key. {@link #action} is {@code null} for a key that keeps its 1.12.2 behaviour. */
	public static final class Key {
		public final int keyCode;
		/** Language key of the help text. */
		public final String helpKey;
		@Nullable
		public final Action action;

		public Key(int keyCode, @Nullable String helpKey, @Nullable Action action) {
			this.keyCode = keyCode;
			this.helpKey = helpKey;
			this.action = action;
		}

		@Override
		public String toString() {
			return this.keyCode + "=" + this.helpKey + (this.action == null ? " (1.12.2)" : "");
		}
	}

	/**
	 * What the key does; the result tells whether the press was handled.
	 */
	public interface Action {
		boolean run();
	}

	// key codes of the letters, in the order of LETTERS
	private static final int[] LETTER_CODES = { 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
			30, 31, 32, 33, 34, 35, 36, 37, 38,
			44, 45, 46, 47, 48, 49, 50 };

	/**
	 * The F3 keys of vanilla 1.12.2.
	 */
	public static final List<Key> BASE = list(
			new Key(30, "debug.reload_chunks.help", null),
			new Key(48, "debug.show_hitboxes.help", null),
			new Key(32, "debug.clear_chat.help", null),
			new Key(33, "debug.cycle_renderdistance.help", null),
			new Key(34, "debug.chunk_boundaries.help", null),
			new Key(35, "debug.advanced_tooltips.help", null),
			new Key(49, "debug.creative_spectator.help", null),
			new Key(25, "debug.pause_focus.help", null),
			new Key(KEY_Q, "debug.help.help", null),
			new Key(20, "debug.reload_resourcepacks.help", null));

	private DebugKeys() {
	}

	private static List<Key> list(Key... keys) {
		List<Key> out = new ArrayList<Key>();
		for (Key k : keys) out.add(k);
		return out;
	}

	/** The core's keys, each with the version from which on it applies. */
	private static final List<Object[]> CORE = new ArrayList<Object[]>();

	public static synchronized void coreKey(String since, Key key) {
		// Stored as {GameVersion, Key}, and coreKeys casts by that layout. The version is parsed
		// once, here.
		CORE.add(new Object[] { GameVersion.parse(since), key });
	}

	private static GameVersion newest(List<Contribution> installed) {
		// Takes the last contribution as the newest, so installed must be ordered oldest first.
		// With none installed, the base version decides.
		return installed.isEmpty() ? GameVersion.BASE : installed.get(installed.size() - 1).version();
	}

	private static synchronized List<Key> coreKeys(GameVersion newest) {
		List<Key> out = new ArrayList<Key>();

		for (Object[] k : CORE) {
			// A core key applies once the newest installed version reaches its version.
			if (newest.isAtLeast((GameVersion) k[0])) out.add((Key) k[1]);
		}

		return out;
	}

	/** Whether the installed versions change the debug keys. */
	public static boolean changed(List<Contribution> installed) {
		// Any applicable core key counts as a change, even one that binds a code the base already
		// has.
		if (!coreKeys(newest(installed)).isEmpty()) return true;

		for (Contribution c : installed) {
			if (!c.debugAdds.isEmpty() || !c.debugRemoves.isEmpty()) return true;
		}

		return false;
	}

	/**
	 * The resulting key map: the base, the core's keys, then each contribution's removals and
	 * additions in order, all sorted into {@link #helpOrder}.
	 */
	public static Map<Integer, Key> map(List<Contribution> installed) {
		Map<Integer, Key> map = new LinkedHashMap<Integer, Key>();
		for (Key k : BASE) map.put(k.keyCode, k);

		// Core keys replace base keys with the same code.
		for (Key k : coreKeys(newest(installed))) map.put(k.keyCode, k);

		for (Contribution c : installed) {
			// Removals run before additions, so one contribution can drop a key and rebind its
			// code, and a later contribution can remove an earlier one's key.
			for (Integer removed : c.debugRemoves) map.remove(removed);
			for (Key added : c.debugAdds) map.put(added.keyCode, added);
		}

		Map<Integer, Key> ordered = new LinkedHashMap<Integer, Key>();

		// Reordered into a new map, because a LinkedHashMap keeps a replaced key at its first
		// position.
		for (Key k : helpOrder(new ArrayList<Key>(map.values()))) {
			ordered.put(k.keyCode, k);
		}

		return ordered;
	}

	/**
	 * The help order: the letter keys from A to Z, then the rest.
	 */
	public static List<Key> helpOrder(List<Key> keys) {
		List<Key> out = new ArrayList<Key>();

		for (int i = 0; i < LETTERS.length(); i++) {
			// Walks A to Z: A sits at index 10 in LETTERS, which gives key code 30. Several keys
			// on one code all stay, in input order.
			int code = LETTER_CODES[LETTERS.indexOf((char) ('A' + i))];

			for (Key k : keys) {
				if (k.keyCode == code) out.add(k);
			}
		}

		// Non-letter keys follow, in their input order.
		for (Key k : keys) if (letterOf(k.keyCode) < 0) out.add(k);

		return out;
	}

	/** The letter of a letter key, or {@code -1} for any other key. */
	public static int letterOf(int keyCode) {
		for (int i = 0; i < LETTER_CODES.length; i++) {
			// Returns the character as an int: code 30 gives 'A', which is 65.
			if (LETTER_CODES[i] == keyCode) return LETTERS.charAt(i);
		}

		return -1;
	}
}
