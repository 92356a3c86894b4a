/*
 * Lets a user sign in with Google through Firebase, lists two one-time coin packs from Google Play
 * Billing, and credits coins after a server check. initView builds the billing client with its
 * purchases listener and connects, retrying with a growing delay. On connection, showProducts
 * fills the list and checkPendingPurchase re-queries owned purchases. A row tap checks sign-in and
 * starts the billing flow; each PURCHASED result goes to verifyPurchase, which calls a Firebase
 * function, credits coins through giveUserCoins, records the transaction, notifies and consumes
 * the purchase. productIds and coins are parallel tables, and the shared-preference flag
 * HAS_PENDING_PURCHASE links pending purchases across reloads.
 */
package asia.zsoft.subtranslate.view

import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.library.fragment.FragmentViewBindingDelegate
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.StoreEngine
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.Common.Utils.sendTranslatedNotification
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseFragment
import asia.zsoft.subtranslate.base.BaseViewModel
import asia.zsoft.subtranslate.databinding.FragmentCoinBinding
import asia.zsoft.subtranslate.view.Adapter.CoinsAdapter
import asia.zsoft.subtranslate.view.Adapter.RecycleViewInterface

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.common.collect.ImmutableList
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Implements RecycleViewInterface so CoinsAdapter can report row taps back through onItemClick
 * with the row position.
 */
class CoinFragment : BaseFragment(R.layout.fragment_coin),RecycleViewInterface  {

    override val binding: FragmentCoinBinding by FragmentViewBindingDelegate(
        FragmentCoinBinding::class.java,
        this
    )

    // Slowly reconnect to Build the Google Play Billing Service to avoid looping too quickly
    private var reconnectMilliseconds = Constants.RECONNECT_TIMER_START_MILLISECONDS
    // The Handler to handle showing reconnecting services
    private val mainThreadHandler = Handler(Looper.getMainLooper())


    /**
     * Registered as a property initializer, so registration happens while the fragment is created,
     * before it starts, as the Activity Result API requires; signIn launches it with the Google
     * sign-in intent. Any result other than RESULT_OK, such as the user backing out, is ignored.
     */
    var emailSelectionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // call Firebase sign-in with the chosen account
            if (it.resultCode == Activity.RESULT_OK) {

                // The returned Task is already complete, so its result can be read synchronously
                // below.
                val task: Task<GoogleSignInAccount> =
                    GoogleSignIn.getSignedInAccountFromIntent(it.data)

                try {
                    // Passing ApiException::class.java makes a sign-in failure surface as
                    // ApiException, caught below; a success exchanges the account for a Firebase
                    // credential.
                    val mAccount: GoogleSignInAccount = task.getResult(ApiException::class.java)
                    firebaseAuthWithGoogle(mAccount)
                } catch (e: ApiException) {
                    // The exception message is shown to the user as is.
                    Toast.makeText(
                        this.requireContext(),
                        e.message,
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }

    /**
     * Inflates the same fragment_coin layout given to the BaseFragment constructor; view setup is
     * done in initView and initListeners, not here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coin, container, false)

    }

    /**
     * Redraws the balance, the signed-in or signed-out controls and any pending purchase; called
     * after sign-out and after sign-in replaces the stored coin count.
     */
    fun reload() {

        binding.txtCoins.text = Utils.getCoin(GlobalApplication.debitCoin).toString()

        updateProfile()
        checkPendingPurchase()
    }

    /*
    check for pending purchases
     */
    fun checkPendingPurchase(){
        // The flag is set true by the purchases listener when a purchase is PENDING and set false
        // when the consume callback in verifyPurchase runs.
        val hasPendingPurchase = Utils.getSP(
            "Boolean",
            "HAS_PENDING_PURCHASE",
            false
        )
        // Only an explicit true runs the query; false, null or any other stored value skips it.
        if(hasPendingPurchase == true){
            // get status
            try {
                // Asks Play for the in-app purchases the account owns, where a pending purchase
                // that has since completed appears as PURCHASED. While billingClient is null
                // nothing runs.
                billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                ) { billingResult, list ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (purchase in list) {
                            // Only unacknowledged PURCHASED items go to server verification;
                            // PENDING ones wait for a later check, and a purchase consumed in
                            // verifyPurchase no longer appears in this list.
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged)
                                    verifyPurchase(purchase)
                            }
                        }
                    }
                }
            }
            catch (e:Exception){

            }

        }


    }

    /**
     * viewModel is lateinit, so the purchases listener and verifyPurchase, which call showLoading,
     * rely on this having run first.
     */
    override fun setupViewModel() {
        Log.i(TAG, "setupViewModel")
        viewModel = ViewModelProviders.of(this)[BaseViewModel::class.java]
        setObserveLive(viewModel)
    }

    override fun retry() {
    }

    override fun setupAPIService() {

    }

    /**
     * Null until initView builds it; once built it is shared by connection, product query,
     * purchase launch and consumption.
     */
    var billingClient: BillingClient? = null
    /**
     * Filled and sorted by price in showProducts, so its indices are the adapter positions that
     * onItemClick receives.
     */
    var productDetailsList: ArrayList<ProductDetails>? = null
    var activity: Activity? = null
    /**
     * Created in initView and bound to the looper of the thread running it; used for the delayed
     * product list update and for reconnect retries.
     */
    var handler: Handler? = null
    var adapter: CoinsAdapter? = null
    /**
     * coins[i] is the coin count one unit of productIds[i] grants; giveUserCoins relies on both
     * lists having the same order and length.
     */
    var coins: ArrayList<Int>? = null
    var productIds: ArrayList<String>? = null
    private lateinit var viewModel: BaseViewModel


    /**
     * productIds and coins are filled before the client connects, so they are ready before any
     * purchase can reach giveUserCoins.
     */
    override fun initView(view: View) {
        // Google Play Billing Client
        handler = Handler()
        activity =requireActivity()
        productDetailsList = ArrayList()
        binding.txtCoins.text = Utils.getCoin(GlobalApplication.debitCoin).toString()


        productIds = ArrayList()
         coins = ArrayList()

        // product ids and the coins each one gives, by matching index
        productIds!!.add("asia.zsoft.subtranslate.standard")
        // Standard pack at index 0: 300 coins per unit.
        coins!!.add(
                300
        )
        productIds!!.add("asia.zsoft.subtranslate.premium")
        // Premium pack at index 1: 900 coins per unit; showProducts queries the same two ids.
        coins!!.add(
                900
        )

          // The listener receives results of launchBillingFlow. enablePendingPurchases lets Play
          // report PENDING purchases instead of refusing them. A non-OK response, such as a
          // cancelled flow, or a null list is ignored.
          billingClient = BillingClient.newBuilder(
                requireActivity()
        ).enablePendingPurchases().setListener { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        mainThreadHandler.post {

                            // Loading is shown before verification starts and hidden in
                            // verifyPurchase after the server answers.
                            viewModel.showLoading(true)

                        }

                        // Every PURCHASED item in the update is verified, one callable request
                        // each.
                        verifyPurchase(purchase)
                    }
                    else  if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        // Remember the pending purchase and tell the user it is pending
                        Utils.setSP(
                            true,
                            "HAS_PENDING_PURCHASE"
                        )
                        // Only the flag is stored here; checkPendingPurchase picks the purchase up
                        // once Play reports it as PURCHASED.
                        Toast.makeText(
                            this.requireContext(),
                            this.requireContext().getString(R.string.purchase_is_pending),
                            Toast.LENGTH_LONG
                        ).show()

                    }
                }




            }
        }.build()

        // Connection starts only after the client and tables exist, since its callback calls
        // showProducts and checkPendingPurchase.
        connectGooglePlayBilling()

        updateProfile()

    }

    override fun initListeners(view: View) {
        binding.signInBtn.setOnClickListener {
         this.signIn()
        }
        binding.loginBtn.setOnClickListener {
            this.signIn()
        }
        binding.signOutBtn.setOnClickListener{
            //finish current user session
            GlobalApplication.firebaseFunctions.logOut()
            // The local balance becomes 0 before reload redraws it; the server-side coin count is
            // read again at the next sign-in.
            Utils.setCoin(0)
            reload()

        }
        binding.pricingTv.setOnClickListener {
            // Shown through childFragmentManager, so the sheet belongs to this fragment.
            val bottomSheetFragment = PricingBottomDialogFragment.newInstance();
            bottomSheetFragment.show(childFragmentManager, bottomSheetFragment.tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /*
    This flow ensures that your app is always connected to the Google Play Billing Service.
     */
    private fun connectGooglePlayBilling() {
        try {
            // Connects only when the client is not connected, so a retry that fires after the
            // service came back does nothing.
            if(billingClient==null||billingClient!!.connectionState != BillingClient.ConnectionState.CONNECTED) {
                billingClient!!.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // Each successful setup, including reconnects, re-queries products and
                        // rechecks pending purchases; other response codes take no action here.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // The billing client is ready.
                            // Query the available products and show them
                            showProducts()
                            checkPendingPurchase();
                        }
                    }

                    // A dropped connection schedules a reconnect through the backoff below.
                    override fun onBillingServiceDisconnected() {
                        // Try to restart the connection with a growing delay.
                        retryBillingServiceConnectionWithExponentialBackoff();

                    }
                })
            }
        }
        catch (e:Exception){

        }

    }


    /*
    a RetryPolicy ensures that you respect the user’s resources if there is an issue connecting to the Google Play Billing Service.
     */
    private fun retryBillingServiceConnectionWithExponentialBackoff() {
        // Retries the billing service connection with exponential backoff, maxing out at the time
        // specified by RECONNECT_TIMER_MAX_TIME_MILLISECONDS.
        this.handler?.postDelayed(
            { connectGooglePlayBilling() },
            this.reconnectMilliseconds
        )
        // The wait just scheduled uses the old value, then the next one doubles up to
        // RECONNECT_TIMER_MAX_TIME_MILLISECONDS; with a start of 1000 ms, for example, the waits
        // are 1000, 2000, 4000 ms and so on until the cap.
        this.reconnectMilliseconds = (
            this.reconnectMilliseconds * 2).coerceAtMost(
            Constants.RECONNECT_TIMER_MAX_TIME_MILLISECONDS
        )

    }

    /*
    fetch the list of available products by product ID from the Google Play Billing Service.
     */
    fun showProducts() {
        // These ids must match productIds in initView; Play returns details only for ids it knows,
        // so the result can hold fewer than two products.
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("asia.zsoft.subtranslate.standard")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("asia.zsoft.subtranslate.premium")
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    )
                )
                .build()

        // The callback's productDetailsList parameter shadows the field, which is why the field is
        // reached through this below.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult,
                                                                                  productDetailsList ->
            // process returned productDetailsList
            Log.d("ProDuct8", productDetailsList.toString())

            // The list update runs on handler's looper 2000 ms later; any exception, such as the
            // view being gone by then, is swallowed.
            handler?.postDelayed({
                try{
                    binding.loadProducts?.visibility=View.INVISIBLE
                    this.productDetailsList?.clear()
                    if (this.productDetailsList != null) {
                        this.productDetailsList?.addAll(productDetailsList)
                    }
                    if ((this.productDetailsList?.size ?: 0) > 1) {
                        // Sorting by priceAmountMicros puts the cheapest first, e.g. 990000 micros
                        // before 2990000; a product without one-time offer details has a null key
                        // and sorts first. onItemClick indexes this same sorted list, so rows and
                        // products stay aligned.
                        this.productDetailsList?.sortBy { it.oneTimePurchaseOfferDetails?.priceAmountMicros }
                    }
                    // StoreEngine receives the callback's unsorted list, not the sorted field.
                    StoreEngine.saveProductPrice(productDetailsList)
                    // The adapter gets the field list itself and this fragment as its click
                    // interface.
                    adapter = CoinsAdapter(requireActivity(), this.productDetailsList, this)
                    binding.recyclerview?.setHasFixedSize(true)
                    binding.recyclerview?.setLayoutManager(
                        LinearLayoutManager(
                            requireActivity(),
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    )
                    binding.recyclerview?.setAdapter(adapter)
                }
                catch (e:Exception){

                }

            }, 2000)

        }
    }



    /*
    start the checkout process
     */
     fun launchPurchaseFlow(productDetails: ProductDetails?) {


         // productDetails must be non-null; onItemClick passes the entry at the tapped position.
         val productDetailsParamsList =
             ImmutableList.of(
                 BillingFlowParams.ProductDetailsParams.newBuilder()
                     // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                     .setProductDetails(productDetails!!)
                     .build()
             )

         // No result is read from the launch; the outcome arrives through the purchases listener
         // set in initView.
         val billingFlowParams = BillingFlowParams.newBuilder()
             .setProductDetailsParamsList(productDetailsParamsList)
             .build()

// Launch the billing flow
         billingClient!!.launchBillingFlow(requireActivity(), billingFlowParams)
    }



    /*
send the product id and purchase token to the server to validate the purchase.
     */
     fun verifyPurchase(purchase:Purchase){
         Log.d("testCoins", "Verify Purchase " + purchase)

         // Only the purchase's first product id is sent for verification.
         val sku: String = purchase.products.get(0)
         val purchaseToken: String = purchase.purchaseToken

         // Create the arguments to the callable function.
         val data = mapOf(
             "sku_id" to sku,
             "purchase_token" to purchaseToken,
             "package_name" to requireActivity().packageName,
         )

         // continueWith without an executor runs its block on the main thread once the call ends,
         // so the Toasts below can run directly.
         Firebase.functions
             .getHttpsCallable("verifySubscription")
             .call(data)
             .continueWith { task ->


                 if (task.isSuccessful) {
                     try {
                         // The result data is converted through Gson to a JsonObject to read
                         // status; a missing status or a non-object result throws into the catch
                         // below, which only logs.
                         val gson = Gson()
                         // Convert Firebase function result to a Json Object for content parsing
                         val jsonObject: JsonObject =
                             gson.fromJson(gson.toJson(task.result?.data), JsonElement::class.java)
                                 .asJsonObject
                         val status: String = jsonObject.get("status").asString
                         // Only the status string "200" counts as valid; any other value is
                         // treated as an invalid payment.
                         val validPurchase = status == "200"
                         if (validPurchase) {
                             // unlock user content
                             val order = giveUserCoins(purchase)
                             // order.first is the coins just added and order.second the new
                             // balance; both are saved with the purchase under the signed-in uid.
                             GlobalApplication.firebaseFunctions?.saveTransaction(purchase, GlobalApplication.firebaseFunctions?.mAuth?.uid,order.first,order.second)
                             val notificationManager: NotificationManager =
                                 ContextCompat.getSystemService(requireContext(), NotificationManager::class.java) as NotificationManager
                             // The notification carries the added coin count.
                             sendTranslatedNotification(
                                 notificationManager,
                                 requireContext(),
                                 requireContext().getString(R.string.coins_have_been_added),
                                 order.first.toString(),
                                 "",
                                 Site.UNKNOWN
                             )

                            val consumeParams =
                                ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                            // Consuming lets the same pack be bought again and removes it from
                            // later queryPurchasesAsync results; the pending flag is cleared when
                            // the callback runs, whatever its billingResult.
                            billingClient!!.consumeAsync(
                                consumeParams,
                                 { billingResult, outToken ->
                                     Utils.setSP(
                                         false,
                                         "HAS_PENDING_PURCHASE"
                                     )
                                }


                            )

                         } else {
                             //  Purchase was deemed non-valid by the server
                             Toast.makeText(
                                 this.requireContext(),
                                 this.requireContext().getString(R.string.invalid_payment),
                                 Toast.LENGTH_LONG
                             ).show()

                             // An invalid purchase is still recorded, with 0 coins added and the
                             // current balance.
                             GlobalApplication.firebaseFunctions?.saveTransaction(purchase, GlobalApplication.firebaseFunctions?.mAuth?.uid,0,Utils.getCoin())

                         }
                         // dismiss loader
                         mainThreadHandler.post {

                             viewModel.showLoading(false)

                         }
                     } catch (e: Exception) {
                         // Parse or crediting errors are logged only; the user sees no message.
                         Log.i(Constants.TAG, e.stackTraceToString())
                     }

                 } else {
                     // The call to the Firebase function failed.
                     // Show the user alert/messaging below
                     Toast.makeText(
                         this.requireContext(),
                         this.requireContext().getString(R.string.cannot_connect_to_server),
                         Toast.LENGTH_LONG
                     ).show()
                 }

             }

    }

    /**
     * Credits quantity times the matching coin count, e.g. 2 units of premium give 2 * 900 = 1800.
     * Returns the pair (coins added, new balance); both stay 0 when the product id is not in
     * productIds.
     */
    fun giveUserCoins(purchase: Purchase?):Pair<Int, Int> {
        // add the bought coins to the user's balance
        var newCoins:Int=0
        var credits = 0
        for (i in 0 until productIds!!.size) {
            // The purchase's first product id is compared at each index; purchase must be
            // non-null.
            val o: Any = purchase!!.products.get(0)
            if (o == productIds!![i]) {
                newCoins = purchase.quantity * coins!![i]
                // Utils.changeCoin gets the added coins and the string stored under the product id
                // plus "_item", defaulting to empty; its result is taken as the new balance.
                credits = Utils.changeCoin(newCoins, Utils.getSP("String", purchase.products[0].toString()+"_item"
                    , ""
                ).toString())
                // The label and the server coin count get the same credits value on the main
                // thread.
                mainThreadHandler.post {

                    binding.txtCoins.text =  credits.toString()
                    GlobalApplication.firebaseFunctions!!.updateCoins(credits)

                }


            }

        }

        return Pair(newCoins, credits)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * pos indexes productDetailsList in the order showProducts sorted it. Without a Firebase user
     * the sign-in flow starts instead and no purchase is launched, so the user taps again after
     * signing in.
     */
    override fun onItemClick(pos: Int) {
        // purchases need a signed-in user

        if(GlobalApplication.firebaseFunctions!!.mAuth.currentUser!=null){
            launchPurchaseFlow(productDetailsList!!.get(pos))

        }
        else{
            signIn();
                Toast.makeText(
                    this.requireContext(),
                    this.requireContext().getString(R.string.please_login_to_use_this_feature),
                    Toast.LENGTH_LONG
                ).show()
        }

    }


    fun showSnackBar(view: View?, message: String?) {
            Snackbar.make(requireView(), message!!, Snackbar.LENGTH_SHORT).show()

        }



    /**
     * The sign-in client comes from GlobalApplication.firebaseFunctions; the result returns
     * through emailSelectionLauncher.
     */
    private fun signIn() {
        val mGoogleSignInClient = GlobalApplication.firebaseFunctions?.mGoogleSignInClient
        val signInIntent = mGoogleSignInClient!!.signInIntent
        emailSelectionLauncher.launch(signInIntent)
    }

    /**
     * Signed in shows photo, name and sign-out and hides both sign-in buttons; signed out does the
     * reverse, with displayNameTv INVISIBLE so it keeps its space.
     */
    fun updateProfile(){
        if(GlobalApplication.firebaseFunctions!!.mAuth.currentUser!=null){

            // Glide.with(this) ties the photo load to this fragment's lifecycle.
            Glide.with(this).load(GlobalApplication.firebaseFunctions?.mAuth?.currentUser!!.photoUrl).into(binding.profileIv)
            binding.displayNameTv.text  = GlobalApplication.firebaseFunctions?.mAuth?.currentUser!!.displayName

            binding.loginBtn.visibility = View.GONE
            binding.profileCv.visibility = View.VISIBLE
            binding.displayNameTv.visibility = View.VISIBLE
            binding.signOutBtn.visibility = View.VISIBLE
            binding.signInBtn.visibility = View.GONE

        }
        else{
            binding.loginBtn.visibility = View.VISIBLE
            binding.profileCv.visibility = View.GONE
            binding.displayNameTv.visibility = View.INVISIBLE
            binding.signOutBtn.visibility = View.GONE
            binding.signInBtn.visibility = View.VISIBLE
        }

    }


    /**
     * Exchanges the Google ID token for a Firebase credential; on success it redraws the profile,
     * then reads two children of the user's node with separate requests.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        GlobalApplication.firebaseFunctions?.mAuth!!.signInWithCredential(credential).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                updateProfile()

                // Total Coin bought by user is in users/uid/coins
                GlobalApplication.firebaseFunctions?.usersReference!!.child(GlobalApplication.firebaseFunctions!!.mAuth.currentUser!!.uid).child("coins").get().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The server coin count is read as Long and replaces the local balance;
                        // when the node is absent the local balance stays as it is.
                        val coin=task.result.getValue(Long::class.java)
                        if(coin!=null){
                            Utils.setCoin(coin!!.toInt())
                            reload()

                        }
                    }
                }
                // a user with transactions has paid
                GlobalApplication.firebaseFunctions?.usersReference!!.child(
                    GlobalApplication.firebaseFunctions!!.mAuth.currentUser!!.uid
                ).child("transactions")
                    .get().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // Any non-null value under transactions sets REMOVED_ADS; nothing in
                            // this file clears it.
                            val toMutableList = task.result?.getValue()
                            if(toMutableList!=null){
                                // paid user
                                Utils.setSP(true, Constants.REMOVED_ADS)


                            }
                        }
                    }


            } else {
                // A Firebase sign-in failure shows the exception message.
                Toast.makeText(
                    context,
                    task.exception?.message,
                    Toast.LENGTH_LONG
                ).show()

            }
        }
    }

}
