/*
 * One shared instance holds a map from open names to their waiting tasks, guarded by the
 * instance's lock. open marks the name before calling the client and fails at once with
 * IllegalStateException if it is already marked. commitAndClose and discardAndClose unmark the
 * name when their task completes, whether or not it succeeded, and unmarking completes every task
 * that waitForClosed handed out for that name. Callers get the client's own tasks back, each with
 * an added listener that only updates the map.
 */
package com.evvolia.util;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a saved game from being opened twice at once. A name counts as open from open() until its
 * snapshot is committed or discarded, or until the open fails or ends in a conflict, which hands
 * out no snapshot. waitForClosed(name) completes once that name is closed.
 */
public class SnapshotCoordinator {
    /**
     * Created eagerly, so all callers share one map.
     */
    private static final SnapshotCoordinator theInstance = new SnapshotCoordinator();

    /** The open names, each with the tasks waiting for it to close. */
    private final Map<String, List<TaskCompletionSource<Result>>> opened = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        return theInstance;
    }

    public synchronized Task<Result> waitForClosed(String filename) {
        TaskCompletionSource<Result> source = new TaskCompletionSource<>();
        List<TaskCompletionSource<Result>> waiting = opened.get(filename);
        // A name that is not open completes at once with RESULT_SUCCESS.
        if (waiting == null) source.setResult(Status.RESULT_SUCCESS);
        else waiting.add(source);
        return source.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String filename, boolean createIfNotFound) {
        // When the name is taken, the client is not called and the caller gets a task that has
        // already failed.
        if (!setOpen(filename)) return alreadyOpen(filename);
        return closeUnlessOpened(filename, client.open(filename, createIfNotFound));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        // Keyed by the metadata's unique name, the same key that closeWhenDone reads from the
        // snapshot.
        String filename = metadata.getUniqueName();
        if (!setOpen(filename)) return alreadyOpen(filename);
        return closeUnlessOpened(filename, client.open(metadata));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        return closeWhenDone(snapshot, client.commitAndClose(snapshot, change));
    }

    public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        return closeWhenDone(snapshot, client.discardAndClose(snapshot));
    }

    private synchronized boolean setOpen(String filename) {
        // The check and the insert happen under one lock, so two racing opens cannot both succeed.
        if (opened.containsKey(filename)) return false;
        opened.put(filename, new ArrayList<TaskCompletionSource<Result>>());
        return true;
    }

    private void setClosed(String filename) {
        List<TaskCompletionSource<Result>> waiting;
        synchronized (this) {
            // Only the removal is locked; the waiters are completed afterward, so their listeners
            // run without holding this lock.
            waiting = opened.remove(filename);
        }
        if (waiting != null) {
            for (TaskCompletionSource<Result> source : waiting) source.setResult(Status.RESULT_SUCCESS);
        }
    }

    private static <T> Task<T> alreadyOpen(String filename) {
        return Tasks.forException(new IllegalStateException(filename + " is already open"));
    }

    private Task<SnapshotsClient.DataOrConflict<Snapshot>> closeUnlessOpened(final String filename,
            Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        return task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> done) {
                // A successful open without a conflict keeps the name open until the caller
                // commits or discards.
                if (!done.isSuccessful() || done.getResult().isConflict()) setClosed(filename);
            }
        });
    }

    private <T> Task<T> closeWhenDone(Snapshot snapshot, Task<T> task) {
        final String filename = snapshot.getMetadata().getUniqueName();
        return task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(@NonNull Task<T> done) {
                // Runs whatever the outcome, so even a failed commit or discard frees the name.
                setClosed(filename);
            }
        });
    }
}
