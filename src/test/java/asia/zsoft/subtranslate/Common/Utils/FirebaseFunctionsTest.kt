/*
 * Signs in through FirebaseFunctions' own mAuth with a Google credential and idles the main looper
 * so sign-in completes. It then writes a coin balance and a purchase under the user's node and
 * reads them back. Logging out clears the current user.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.os.Looper
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseFunctionsTest {
    @Test
    fun signedInUserKeepsCoinsAndPurchasesUntilLogOut() {
        val functions = FirebaseFunctions(RuntimeEnvironment.getApplication())
        functions.mAuth.signInWithCredential(GoogleAuthProvider.getCredential("id-token", null))
        shadowOf(Looper.getMainLooper()).idle()
        val uid = functions.mAuth.currentUser!!.uid
        val user = functions.usersReference!!.child(uid)

        functions.updateCoins(120)
        assertEquals(120L, user.child("coins").get().result.getValue(Long::class.java))
        // The purchase JSON supplies the product id, which is stored under "products" together
        // with the balance passed in, here 120.
        functions.saveTransaction(Purchase("""{"productId":"coins_100","purchaseToken":"tok","quantity":1}""", ""), uid, 100, 120)
        val transactions = user.child("transactions").get().result.getValue() as Map<*, *>
        val saved = transactions.values.single() as Map<*, *>
        assertEquals("coins_100", saved["products"])
        // The balance is compared by its text prefix, so it matches whether the number comes back
        // as 120 or 120.0.
        assertTrue(saved["balance"].toString().startsWith("120"))

        functions.logOut()
        assertNull(functions.mAuth.currentUser)
    }
}
