// Stand-in for Cloud Functions for Firebase's HttpsCallableReference: every call, "verifySubscription" (the purchase check) included, is refused.
package com.google.firebase.functions;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(@Nullable Object data) {
        // billing stays unpaid: verifySubscription (like any other function) is refused, so no purchase is ever found valid
        return Tasks.forException(new IllegalStateException("No function " + name + " on this machine"));
    }
}
