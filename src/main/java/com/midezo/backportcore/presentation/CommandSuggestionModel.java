package com.midezo.backportcore.presentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextFormatting;

/** State and text logic behind the command suggestion popup. Indices are character offsets into
 * the whole field; a suggestion is spliced as
 * {@code input.substring(0, start) + text + input.substring(end)}. */
public final class CommandSuggestionModel {
    /**
     * lastWordIndex uses the end of the last whitespace run.
     */
    private static final Pattern WHITESPACE = Pattern.compile("(\\s+)");

    private CommandSuggestionModel() {}

    /** Completions replacing {@code [start, end)} of the input; {@code texts} is an immutable sorted copy. */
    public static final class Suggestions {
        public final String input;
        public final int start;
        public final int end;
        public final List<String> texts;

        public Suggestions(String input, int start, int end, List<String> texts) {
            this.input = input;
            this.start = start;
            this.end = end;
            // The list is copied, so later changes to the caller's list do not show here.
            this.texts = Collections.unmodifiableList(new ArrayList<>(texts));
        }

        public boolean isEmpty() {
            return texts.isEmpty();
        }

        public int size() {
            return texts.size();
        }

        /** {@code text} with suggestion {@code index} spliced over {@code [start, end)}. */
        public String apply(int index, String text) {
            // The text passed in may differ from input. An out-of-range span leaves it unchanged.
            if (this.start > text.length() || this.end > text.length() || this.start > this.end) {
                return text;
            }
            return text.substring(0, this.start) + texts.get(index) + text.substring(this.end);
        }

        /** The caret index once suggestion {@code index} is spliced in. */
        public int cursorAfter(int index) {
            // With start 6 and the text "Alex", the caret lands at 10.
            return start + texts.get(index).length();
        }
    }

    /** The text up to the cursor to request completions for, or null when the input is not a command. */
    @Nullable
    public static String requestFor(String text, int cursor) {
        // The cursor must be at least 1 so the "/" is included. For "/give" with cursor 3, this
        // yields "/gi".
        if (!text.startsWith("/") || cursor < 1 || cursor > text.length()) {
            return null;
        }
        return text.substring(0, cursor);
    }

    /**
     * Builds suggestions from raw completion arrays: formatting codes are stripped, duplicates
     * dropped and, on the first word, a leading "/" removed. They replace the last word of {@code prefix}.
     */
    public static Suggestions fromCompletions(String text, String prefix,
                                              @Nullable String[]... answers) {
        boolean firstWord = prefix.indexOf(' ') < 0;
        // The first word starts after the leading "/"; later words after the last space.
        int start = firstWord ? Math.min(1, prefix.length()) : prefix.lastIndexOf(' ') + 1;
        // The LinkedHashSet drops duplicates across all groups. Null groups and entries are
        // skipped.
        Set<String> texts = new LinkedHashSet<>();
        if (answers != null) {
            for (String[] group : answers) {
                if (group == null) {
                    continue;
                }
                for (String raw : group) {
                    if (raw == null) {
                        continue;
                    }
                    String stripped = TextFormatting.func_110646_a(raw); // strips "§" formatting codes
                    if (stripped == null) {
                        continue;
                    }
                    // The span starts after the typed "/", so a suggested "/" would be doubled.
                    if (firstWord && stripped.startsWith("/")) {
                        stripped = stripped.substring(1);
                    }
                    // Entries that were only a "/" or only formatting codes end up empty and are
                    // dropped.
                    if (!stripped.isEmpty()) {
                        texts.add(stripped);
                    }
                }
            }
        }
        return new Suggestions(text, start, prefix.length(), sorted(texts));
    }

    /** Name completion: the names starting with the last word, compared case-insensitively. */
    public static Suggestions names(String text, Collection<String> names) {
        int start = lastWordIndex(text);
        // An empty last word, as after a trailing space, matches every name.
        String partial = text.substring(start).toLowerCase(Locale.ROOT);
        Set<String> matches = new LinkedHashSet<>();
        for (String name : names) {
            if (name.toLowerCase(Locale.ROOT).startsWith(partial)) {
                matches.add(name);
            }
        }
        return new Suggestions(text, start, text.length(), sorted(matches));
    }

    private static List<String> sorted(Set<String> texts) {
        List<String> list = new ArrayList<>(texts);
        // The sort is stable, so entries that differ only in case keep their insertion order.
        Collections.sort(list, String::compareToIgnoreCase);
        return list;
    }

    /**
     * For "/tp Al" this returns 4. It returns 0 with no whitespace and text.length() after
     * trailing whitespace.
     */
    public static int lastWordIndex(String text) {
        int start = 0;
        Matcher matcher = WHITESPACE.matcher(text);
        while (matcher.find()) {
            start = matcher.end();
        }
        return start;
    }

    /** The grey tail previewing {@code accepted}, or null once the user has typed past what it offers. */
    @Nullable
    public static String previewSuffix(String typed, String accepted) {
        // Typed "/gi" against "/give" gives "ve". Equal strings give "".
        return accepted.startsWith(typed) ? accepted.substring(typed.length()) : null;
    }

    /** The lowercased command name after the "/", once a space follows it and the caret is past that space; else null. */
    @Nullable
    public static String commandName(String text, int cursor) {
        if (!text.startsWith("/")) {
            return null;
        }
        int space = text.indexOf(' ');
        // space <= 1 rejects "/ " with an empty name. For "/tp x", cursor 3 yields null and cursor
        // 4 yields "tp".
        if (space <= 1 || cursor <= space) {
            return null;
        }
        return text.substring(1, space).toLowerCase(Locale.ROOT);
    }

    /**
     * The usage line with a leading "/name" word stripped, so annotations anchor on the
     * arguments; null when nothing remains. Usages not starting with it come back trimmed but unstripped.
     */
    @Nullable
    public static String usageArguments(String name, @Nullable String usage) {
        if (usage == null) {
            return null;
        }
        String u = usage.trim();
        String head = "/" + name;
        // The head matches case-insensitively and must be followed by a space or the end, so name
        // "tp" leaves "/tpx" alone.
        if (u.regionMatches(true, 0, head, 0, head.length())
                && (u.length() == head.length() || u.charAt(head.length()) == ' ')) {
            u = u.substring(head.length()).trim();
        }
        return u.isEmpty() ? null : u;
    }

    /** Selection and scroll over a popup of at most {@code rows} lines; entries above and below reachable by scrolling. */
    public static final class Page {
        public final Suggestions suggestions;
        public final String original;
        public final int rows;

        private int offset;
        private int selected;
        public boolean accepted;

        public Page(Suggestions suggestions, String original, int rows) {
            this.suggestions = suggestions;
            this.original = original;
            this.rows = rows;
            select(0);
        }

        public int offset() {
            return offset;
        }

        public int selected() {
            return selected;
        }

        public int visible() {
            return Math.min(suggestions.size(), rows);
        }

        public boolean moreAbove() {
            return offset > 0;
        }

        public boolean moreBelow() {
            return suggestions.size() > offset + visible();
        }

        /** Selects {@code index}, wrapping once in either direction. */
        public void select(int index) {
            int size = suggestions.size();
            if (size == 0) {
                selected = 0;
                return;
            }
            // With size 5, -1 becomes 4 and 5 becomes 0. Deltas must stay within one size.
            if (index < 0) {
                index += size;
            }
            if (index >= size) {
                index -= size;
            }
            selected = index;
        }

        public void cycle(int delta) {
            select(selected + delta);
            // max keeps the last page full. For example, 10 items and 4 rows give max 6. The
            // offset moves only when the selection leaves the window: selecting 5 from offset 0
            // gives offset 2.
            int max = Math.max(suggestions.size() - rows, 0);
            if (selected < offset) {
                offset = MathHelper.func_76125_a(selected, 0, max);
            } else if (selected > offset + rows - 1) {
                offset = MathHelper.func_76125_a(selected + 1 - rows, 0, max);
            }
        }

        public void scroll(double amount) {
            // A positive amount lowers the offset. The int cast truncates, so 0.5 does not move.
            offset = MathHelper.func_76125_a((int) (offset - amount), 0, Math.max(suggestions.size() - rows, 0));
        }

        public String applied() {
            return suggestions.apply(selected, original);
        }

        public String selectedText() {
            return suggestions.texts.get(selected);
        }
    }
}
