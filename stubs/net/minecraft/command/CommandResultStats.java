// Stand-in for net.minecraft.command.CommandResultStats (net.minecraft): the kinds of command result counts.
package net.minecraft.command;

/**
 * Only the result kinds are held here, and their id and name have no getters; the real class also
 * keeps a scoreboard holder and objective for each kind and writes results into them.
 */
public class CommandResultStats {
    public enum Type {
        SUCCESS_COUNT(0, "SuccessCount"),
        AFFECTED_BLOCKS(1, "AffectedBlocks"),
        AFFECTED_ENTITIES(2, "AffectedEntities"),
        AFFECTED_ITEMS(3, "AffectedItems"),
        QUERY_RESULT(4, "QueryResult");

        private final int id;
        private final String name;

        Type(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
