// Stand-in for net.minecraft.util.Session (Minecraft): the logged-in player's name, id, token and session type.
package net.minecraft.util;

public class Session {
    private final String username;
    private final String playerID;
    private final String token;
    private final String sessionType;

    public Session(String username, String playerID, String token, String sessionType) {
        this.username = username;
        this.playerID = playerID;
        this.token = token;
        this.sessionType = sessionType;
    }

    public String func_111285_a() {
        return username;
    }

    public String func_148255_b() {
        return playerID;
    }
}
