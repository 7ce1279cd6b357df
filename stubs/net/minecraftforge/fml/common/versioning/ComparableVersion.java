// Stand-in for net.minecraftforge.fml.common.versioning.ComparableVersion (Forge): compares dotted version strings.
package net.minecraftforge.fml.common.versioning;

import java.util.ArrayList;
import java.util.List;

public class ComparableVersion implements Comparable<ComparableVersion> {
    private final String value;
    private final List<Object> items = new ArrayList<>();

    // Splits on '.', '-', '_' and digit/letter changes; numbers compare numerically, words by text,
    // and a word part (like "beta") sorts before the release without it.
    public ComparableVersion(String version) {
        this.value = version == null ? "" : version;
        StringBuilder cur = new StringBuilder();
        Boolean digits = null;
        for (char ch : this.value.toLowerCase().toCharArray()) {
            if (ch == '.' || ch == '-' || ch == '_' || ch == '+') {
                flush(cur, digits);
                digits = null;
                continue;
            }
            boolean d = Character.isDigit(ch);
            if (digits != null && d != digits) flush(cur, digits);
            digits = d;
            cur.append(ch);
        }
        flush(cur, digits);
        while (!items.isEmpty() && items.get(items.size() - 1) instanceof Long l && l == 0) items.remove(items.size() - 1);
    }

    private void flush(StringBuilder cur, Boolean digits) {
        if (cur.length() == 0) return;
        if (Boolean.TRUE.equals(digits)) {
            try {
                items.add(Long.parseLong(cur.toString()));
            } catch (NumberFormatException e) {
                items.add(Long.MAX_VALUE);
            }
        } else {
            items.add(cur.toString());
        }
        cur.setLength(0);
    }

    public int compareTo(ComparableVersion o) {
        int n = Math.max(items.size(), o.items.size());
        for (int i = 0; i < n; i++) {
            Object a = i < items.size() ? items.get(i) : null;
            Object b = i < o.items.size() ? o.items.get(i) : null;
            int c = compareItem(a, b);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Words compare as plain text and always rank below the release, so "1.0-final" and "1.0-sp"
     * both sort before "1.0"; the Maven ComparableVersion that Forge copies treats final as the
     * release itself and sp as coming after it.
     */
    private static int compareItem(Object a, Object b) {
        if (a == null && b == null) return 0;
        if (a == null) return b instanceof Long l ? (l == 0 ? 0 : -1) : 1;
        if (b == null) return -compareItem(b, a);
        if (a instanceof Long x && b instanceof Long y) return Long.compare(x, y);
        if (a instanceof Long) return 1;
        if (b instanceof Long) return -1;
        return ((String) a).compareTo((String) b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComparableVersion c && compareTo(c) == 0;
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
