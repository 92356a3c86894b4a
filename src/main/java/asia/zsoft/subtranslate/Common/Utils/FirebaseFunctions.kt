/*
 * Wraps Google sign-in and the Firebase users tree. The constructor prepares the sign-in client
 * and the users reference. updateCoins writes the balance under the current user, and
 * saveTransaction appends a purchase record under a given uid. Both write without waiting for
 * completion.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.content.Context
import asia.zsoft.subtranslate.R
import com.android.billingclient.api.Purchase
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The signed-in account and its record: users/<uid>/coins holds the coin balance, and
 * users/<uid>/transactions the coin purchases (a user with transactions has paid).
 */
class FirebaseFunctions(context: Context) {
    var mAuth: FirebaseAuth = FirebaseAuth.getInstance()
    var mGoogleSignInClient: GoogleSignInClient? = null
    var usersReference: DatabaseReference? = null

    /**
     * Asks for an ID token for the web client id in resources plus the email, which Firebase
     * sign-in with Google needs.
     */
    init {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
        usersReference = FirebaseDatabase.getInstance().getReference("users")
    }

    fun logOut() {
        // Signs out of both Firebase and the Google client, so the next sign-in offers the account
        // choice again.
        mAuth.signOut()
        mGoogleSignInClient?.signOut()
    }

    /**
     * Does nothing when no user is signed in; otherwise it overwrites the stored balance with
     * coins.
     */
    fun updateCoins(coins: Int) {
        val uid = mAuth.currentUser?.uid ?: return
        usersReference?.child(uid)?.child("coins")?.setValue(coins)
    }

    /**
     * Uses the given uid, not mAuth's current user; a null uid skips the write. The date is
     * formatted in the device time zone.
     */
    fun saveTransaction(purchase: Purchase, uid: String?, coins: Int, balance: Int) {
        if (uid == null) return
        val transaction = hashMapOf<String, Any>(
            "products" to purchase.products.joinToString(","),
            "quantity" to purchase.quantity,
            "purchaseToken" to purchase.purchaseToken,
            "coins" to coins,
            "balance" to balance,
            "dateTime" to SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(Date())
        )
        // push() adds the record under a newly generated key, so each purchase is kept as a
        // separate entry.
        usersReference?.child(uid)?.child("transactions")?.push()?.setValue(transaction)
    }
}
