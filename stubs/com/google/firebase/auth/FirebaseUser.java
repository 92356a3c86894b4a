// Stand-in for Firebase Authentication's FirebaseUser: a local user made from a Google id token.
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final Uri photoUrl;
    private final String idToken;

    private FirebaseUser(String uid, String displayName, Uri photoUrl, String idToken) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    /** uid, name and picture come from the token's claims (sub, name, picture) when it is a JWT; else the uid is derived from the token. */
    static FirebaseUser fromIdToken(String idToken) {
        JSONObject claims = new JSONObject();
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // not a JWT: no claims
            }
        }
        String uid = claims.optString("sub", "");
        if (uid.isEmpty()) {
            uid = UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        String name = claims.optString("name", "");
        String picture = claims.optString("picture", "");
        return new FirebaseUser(uid, name.isEmpty() ? null : name, picture.isEmpty() ? null : Uri.parse(picture), idToken);
    }

    public String getUid() {
        return uid;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** The local account is never deleted or disabled, so reloading always succeeds. */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    /** The token is the id token the user signed in with. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
