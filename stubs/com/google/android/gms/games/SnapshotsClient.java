// Stand-in for the Play Games saved-games client (not served): saved games by name in memory, with
// their last-modified time. A conflict arises only where a test puts a version into `conflicts`.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    private static final int SNAPSHOT_NOT_FOUND = 26570;

    /** The stored saved games by name. */
    public static final Map<String, Snapshot> saved = new HashMap<>();
    /** Versions that conflict with the stored one, by name; resolving removes them. */
    public static final Map<String, Snapshot> conflicts = new HashMap<>();

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        if (conflicts.containsKey(name)) {
            return Tasks.forResult(new DataOrConflict<Snapshot>(null,
                    new SnapshotConflict(name, copy(saved.get(name)), copy(conflicts.get(name)))));
        }
        if (!saved.containsKey(name)) {
            if (!createIfNotFound) {
                return Tasks.forException(new ApiException(new Status(SNAPSHOT_NOT_FOUND, name)));
            }
            saved.put(name, new Snapshot(name, new byte[0], System.currentTimeMillis()));
        }
        return Tasks.forResult(new DataOrConflict<>(copy(saved.get(name)), null));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        conflicts.remove(conflictId);
        saved.put(conflictId, copy(snapshot));
        return Tasks.forResult(new DataOrConflict<>(copy(snapshot), null));
    }

    /**
     * Ignores the metadata change, so no description is stored, unlike the real client, which
     * applies it on commit.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        Snapshot stored = new Snapshot(name, read(snapshot), System.currentTimeMillis());
        saved.put(name, stored);
        System.out.println("games: saved " + name);
        return Tasks.forResult(stored.getMetadata());
    }

    /**
     * Does nothing here; the real client drops the unsaved contents and closes the snapshot.
     */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Each open hands out its own copy, as the service does. */
    private static Snapshot copy(Snapshot snapshot) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        return new Snapshot(metadata.getUniqueName(), read(snapshot), metadata.getLastModifiedTimestamp());
    }

    private static byte[] read(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
