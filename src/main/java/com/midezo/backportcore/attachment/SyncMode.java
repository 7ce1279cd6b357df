package com.midezo.backportcore.attachment;

/**
 * Chooses which clients automatically receive an attachment's value.
 */
public enum SyncMode {
    /** Not synchronized automatically. */
    NONE,
    /** The owner and the players tracking the owner observe the data. */
    TRACKING,
    /** Only the owner player observes the data. */
    OWNER
}
