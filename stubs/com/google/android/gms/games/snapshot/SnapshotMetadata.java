// Stand-in for the Play Games saved game's metadata (not served).
package com.google.android.gms.games.snapshot;

/**
 * Play Games declares this as an interface, not a class.
 */
public class SnapshotMetadata {
    private final String uniqueName;
    private final long lastModifiedTimestamp;

    SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
        this.uniqueName = uniqueName;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
}
