// Stand-in for Cloud Storage for Firebase's StorageReference: a path in the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Maps each reference to a file under storage.root and finishes all work before returning, unlike
 * Firebase's asynchronous cloud calls.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Copies a file:// Uri into the storage folder; the task is complete when this returns. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            task.fail(new IOException("Only file:// uploads are kept here: " + uri));
            return task;
        }
        File target = file();
        try (InputStream in = new FileInputStream(uri.getPath())) {
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.succeed();
        } catch (IOException e) {
            task.fail(e);
        }
        return task;
    }

    /** A file:// URL of the stored copy, readable by other programs on this machine. */
    public Task<Uri> getDownloadUrl() {
        File target = file();
        if (!target.isFile()) {
            return Tasks.forException(new FileNotFoundException("No object at " + path));
        }
        return Tasks.forResult(Uri.fromFile(target));
    }

    public Task<Void> delete() {
        if (!file().delete()) {
            return Tasks.forException(new FileNotFoundException("No object at " + path));
        }
        return Tasks.forResult(null);
    }

    private File file() {
        return new File(storage.root, path);
    }
}
