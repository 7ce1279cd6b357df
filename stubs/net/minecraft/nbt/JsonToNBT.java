// Stand-in for net.minecraft.nbt.JsonToNBT (Minecraft): parses the text form of NBT ({key:1b,list:[..],arr:[I;1,2],s:"x"}).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JsonToNBT {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private JsonToNBT(String text) {
        this.text = text;
    }

    public static NBTTagCompound func_180713_a(String json) throws NBTException {
        JsonToNBT p = new JsonToNBT(json);
        NBTTagCompound tag = p.readCompound();
        p.skipWhitespace();
        if (p.canRead()) throw p.error("Trailing data found");
        return tag;
    }

    private NBTException error(String message) {
        return new NBTException(message, text, cursor);
    }

    private boolean canRead() {
        return cursor < text.length();
    }

    private void skipWhitespace() {
        while (canRead() && Character.isWhitespace(text.charAt(cursor))) cursor++;
    }

    private char peek() {
        return text.charAt(cursor);
    }

    private void expect(char c) throws NBTException {
        skipWhitespace();
        if (!canRead() || peek() != c) throw error("Expected '" + c + "' but got '" + (canRead() ? String.valueOf(peek()) : "<EOF>") + "'");
        cursor++;
    }

    private boolean accept(char c) {
        skipWhitespace();
        if (canRead() && peek() == c) {
            cursor++;
            return true;
        }
        return false;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readKey() throws NBTException {
        skipWhitespace();
        if (!canRead()) throw error("Expected key");
        // A single quote opens a quoted key here; the imitated class quotes only with a double
        // quote, so a key starting with a single quote is an error there.
        String key = peek() == '"' || peek() == '\'' ? readQuoted() : readUnquoted();
        if (key.isEmpty()) throw error("Expected key");
        return key;
    }

    private String readUnquoted() {
        int start = cursor;
        while (canRead() && unquotedChar(peek())) cursor++;
        return text.substring(start, cursor);
    }

    private String readQuoted() throws NBTException {
        char quote = text.charAt(cursor++);
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(cursor++);
            if (escaped) {
                if (c != '\\' && c != quote) throw error("Invalid escape sequence \\" + c + " in quoted string");
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Missing termination quote");
    }

    private NBTBase readValue() throws NBTException {
        skipWhitespace();
        if (!canRead()) throw error("Expected value");
        char c = peek();
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        // Same for values: a single-quoted string is accepted here but rejected by the imitated
        // class.
        if (c == '"' || c == '\'') return new NBTTagString(readQuoted());
        String s = readUnquoted();
        if (s.isEmpty()) throw error("Expected value");
        return literal(s);
    }

    private NBTBase literal(String s) {
        try {
            if (FLOAT.matcher(s).matches()) return new NBTTagFloat(Float.parseFloat(s.substring(0, s.length() - 1)));
            if (BYTE.matcher(s).matches()) return new NBTTagByte(Byte.parseByte(s.substring(0, s.length() - 1)));
            if (LONG.matcher(s).matches()) return new NBTTagLong(Long.parseLong(s.substring(0, s.length() - 1)));
            if (SHORT.matcher(s).matches()) return new NBTTagShort(Short.parseShort(s.substring(0, s.length() - 1)));
            if (INT.matcher(s).matches()) return new NBTTagInt(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return new NBTTagDouble(Double.parseDouble(s.substring(0, s.length() - 1)));
            if (DOUBLE_NO_SUFFIX.matcher(s).matches()) return new NBTTagDouble(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            // out of range: kept as a string
        }
        if ("true".equalsIgnoreCase(s)) return new NBTTagByte((byte) 1);
        if ("false".equalsIgnoreCase(s)) return new NBTTagByte((byte) 0);
        return new NBTTagString(s);
    }

    private NBTTagCompound readCompound() throws NBTException {
        expect('{');
        NBTTagCompound tag = new NBTTagCompound();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            String key = readKey();
            expect(':');
            tag.func_74782_a(key, readValue());
            if (!accept(',')) break;
            skipWhitespace();
        }
        expect('}');
        return tag;
    }

    private NBTBase readList() throws NBTException {
        expect('[');
        skipWhitespace();
        if (cursor + 1 < text.length() && text.charAt(cursor + 1) == ';' && "BIL".indexOf(peek()) >= 0) {
            char kind = peek();
            cursor += 2;
            return readArray(kind);
        }
        NBTTagList list = new NBTTagList();
        int type = -1;
        while (canRead() && peek() != ']') {
            NBTBase v = readValue();
            if (type < 0) type = v.func_74732_a();
            else if (v.func_74732_a() != type) {
                throw error("Can't insert " + NBTBase.func_193581_j(v.func_74732_a()) + " into list of " + NBTBase.func_193581_j(type));
            }
            list.func_74742_a(v);
            if (!accept(',')) break;
            skipWhitespace();
        }
        expect(']');
        return list;
    }

    private NBTBase readArray(char kind) throws NBTException {
        int want = kind == 'B' ? 1 : kind == 'L' ? 4 : 3;
        List<Number> values = new ArrayList<>();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            NBTBase v = readValue();
            if (v.func_74732_a() != want) {
                throw error("Can't insert " + NBTBase.func_193581_j(v.func_74732_a()) + " into " + NBTBase.func_193581_j(want == 1 ? 7 : want == 4 ? 12 : 11));
            }
            values.add(((NBTPrimitive) v).func_150291_c());
            if (!accept(',')) break;
            skipWhitespace();
        }
        expect(']');
        if (kind == 'B') {
            byte[] a = new byte[values.size()];
            for (int i = 0; i < a.length; i++) a[i] = values.get(i).byteValue();
            return new NBTTagByteArray(a);
        }
        if (kind == 'L') {
            long[] a = new long[values.size()];
            for (int i = 0; i < a.length; i++) a[i] = values.get(i).longValue();
            return new NBTTagLongArray(a);
        }
        int[] a = new int[values.size()];
        for (int i = 0; i < a.length; i++) a[i] = values.get(i).intValue();
        return new NBTTagIntArray(a);
    }
}
