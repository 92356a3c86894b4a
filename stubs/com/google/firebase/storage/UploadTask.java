// Stand-in for Cloud Storage for Firebase's UploadTask: a Task (usable with await()) over a local file copy.
package com.google.firebase.storage;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Wraps a TaskCompletionSource whose task answers every query and listener call, and each addOn
 * method then returns this UploadTask; StorageReference.putFile settles it once through succeed or
 * fail. Firebase's UploadTask can also be paused, resumed, cancelled and watched for progress,
 * which this one cannot.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();

    UploadTask() {
    }

    void succeed() {
        source.setResult(new TaskSnapshot(this));
    }

    void fail(Exception e) {
        source.setException(e);
    }

    private Task<TaskSnapshot> task() {
        return source.getTask();
    }

    /**
     * Firebase's snapshot also reports bytes transferred, total size and metadata; this one holds
     * only its task.
     */
    public static class TaskSnapshot {
        private final UploadTask task;

        TaskSnapshot(UploadTask task) {
            this.task = task;
        }

        public UploadTask getTask() {
            return task;
        }
    }

    @Override
    public boolean isComplete() {
        return task().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task().isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> exceptionType) throws X {
        return task().getResult(exceptionType);
    }

    @Nullable
    @Override
    public Exception getException() {
        return task().getException();
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnCompleteListener(@NonNull OnCompleteListener<TaskSnapshot> listener) {
        task().addOnCompleteListener(listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<TaskSnapshot> listener) {
        task().addOnCompleteListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TaskSnapshot> listener) {
        task().addOnCompleteListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        task().addOnSuccessListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull OnFailureListener listener) {
        task().addOnFailureListener(listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        task().addOnFailureListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        task().addOnFailureListener(executor, listener);
        return this;
    }
}
