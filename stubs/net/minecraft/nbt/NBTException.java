// Stand-in for net.minecraft.nbt.NBTException (Minecraft): a syntax error in the text form of NBT.
package net.minecraft.nbt;

public class NBTException extends Exception {
    public NBTException(String message, String json, int cursor) {
        super(message + " at: " + slice(json, cursor));
    }

    private static String slice(String json, int cursor) {
        StringBuilder sb = new StringBuilder();
        int end = Math.min(json.length(), cursor);
        if (end > 35) sb.append("...");
        sb.append(json, Math.max(0, end - 35), end);
        sb.append("<--[HERE]");
        return sb.toString();
    }
}
