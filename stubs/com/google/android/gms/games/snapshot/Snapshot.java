// Stand-in for the Play Games saved game (not served).
package com.google.android.gms.games.snapshot;

/**
 * Play Games declares this as an interface, not a constructible class.
 */
public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String uniqueName, byte[] data, long lastModifiedTimestamp) {
        metadata = new SnapshotMetadata(uniqueName, lastModifiedTimestamp);
        contents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
