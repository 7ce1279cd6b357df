package com.midezo.backportcore.presentation;

import com.midezo.backportcore.BackportCore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.util.text.event.ClickEvent;
import net.minecraftforge.common.util.EnumHelper;

/**
 * Adds the {@code copy_to_clipboard} click action to {@link ClickEvent.Action} if it is missing.
 * If that fails, such clicks are dropped as in 1.12.2.
 */
public final class CopyToClipboard {
	/** The action, or {@code null} if it could not be added. */
	@Nullable
	public static ClickEvent.Action ACTION;

	private CopyToClipboard() {
	}

	public static void init() {
		// Once the action exists, later calls do nothing.
		if (ACTION != null) return;

		try {
			// Reuses a constant that is already present, so the enum is not extended twice.
			ClickEvent.Action action = ClickEvent.Action.func_150672_a("copy_to_clipboard");

			if (action == null) {
				action = EnumHelper.addEnum(ClickEvent.Action.class, "COPY_TO_CLIPBOARD",
						new Class<?>[] { String.class, boolean.class }, new Object[] { "copy_to_clipboard", true });
			}

			// No constant could be made, so ACTION stays null and no warning is logged.
			if (action == null) return;

			// make the new constant known to the enum's name lookup
			for (Field f : ClickEvent.Action.class.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || !Map.class.isAssignableFrom(f.getType())) continue;
				f.setAccessible(true);
				@SuppressWarnings("unchecked")
				Map<String, ClickEvent.Action> map = (Map<String, ClickEvent.Action>) f.get(null);
				map.put("copy_to_clipboard", action);
			}

			// ACTION is set only if the name lookup now returns the new constant. Otherwise such
			// clicks stay dropped.
			ACTION = ClickEvent.Action.func_150672_a("copy_to_clipboard") == action ? action : null;
		} catch (ReflectiveOperationException | RuntimeException e) {
			BackportCore.LOGGER.warn(
					"Could not add the copy_to_clipboard click action; such clicks are dropped as in 1.12.2.", e);
		}
	}
}
