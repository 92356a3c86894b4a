/*
 * Runs the app's single screen, which keeps four fragments in one container: the main list plus
 * details fragments for Viki, YouTube and local videos. NavigationHelper.activeActivity records
 * which fragment is in front. onCreate prepares shared state (theme, device id, the first-run
 * language pick, Remote Config, a GeoIP-based storage server, the Firebase user check, ads and
 * in-app updates), then adds the fragments and opens any video named by the launching intent.
 * Picking a video stores it in the matching details fragment and records selectedVideoSite.
 * showInterstitial then opens the details either at once or after an ad closes, and after each ad
 * no other is shown for three minutes. Back presses go through onBackButtonPressed and backToMain,
 * and a second press within two seconds on the main fragment sends the user to the home screen.
 */
package asia.zsoft.subtranslate.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.viewbinding.library.activity.ActivityViewBindingDelegate
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager

import asia.zsoft.subtranslate.Common.Constants.Companion.CACHE_VERSION
import asia.zsoft.subtranslate.Common.Constants.Companion.DEFAULT_TRANSLATE_LANGUAGE_SP
import asia.zsoft.subtranslate.Common.Constants.Companion.IN_APP_REQUEST_CODE
import asia.zsoft.subtranslate.Common.Constants.Companion.IS_FROM_CACHE
import asia.zsoft.subtranslate.Common.Constants.Companion.LAT_SP
import asia.zsoft.subtranslate.Common.Constants.Companion.LONG_SP
import asia.zsoft.subtranslate.Common.Constants.Companion.SEARCH_ONLY_SUBTITLES
import asia.zsoft.subtranslate.Common.Constants.Companion.STORAGE_SERVER_LIST
import asia.zsoft.subtranslate.Common.Constants.Companion.TAG
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.UserAction
import asia.zsoft.subtranslate.Common.Utils.FirebaseFunctions
import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.NavigationHelper
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.extractYoutubeId
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.getSP
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.hideStatusBar
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.isPro
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.setCoin
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.setSP
import asia.zsoft.subtranslate.Common.Utils.Utils.Companion.showError
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.base.BaseVideoListFragment
import asia.zsoft.subtranslate.databinding.ActivityMainBinding
import asia.zsoft.subtranslate.model.Server
import asia.zsoft.subtranslate.model.video.Video

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.jakewharton.processphoenix.ProcessPhoenix

import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Besides being the activity, it observes the process-wide lifecycle, receives interstitial ad
 * events, and receives item picks from the video list fragments.
 */
class MainActivity : AppCompatActivity(), BaseVideoListFragment.OnVideoSelectedListener,
    LifecycleObserver, MaxAdListener {
    private val binding by ActivityViewBindingDelegate(ActivityMainBinding::class.java)
    /**
     * These instances are created with the activity and are the same objects that the code
     * compares against NavigationHelper.activeActivity when choosing what back does.
     */
    val mainFragment = MainFragment()
    val vikiVideoDetailsFragment = VikiVideoDetailsFragment()
    val youtubeVideoDetailsFragment = YoutubeVideoDetailsFragment()
    val localVideoDetailsFragment = LocalVideoDetailsFragment()
    /**
     * Bundle key under which onSaveInstanceState stores the class name of the fragment in front.
     */
    val ACTIVE_ACTIVITY = "ACTIVE_ACTIVITY"
    /**
     * Written in onVideoSelected just before showInterstitial, and read again by showInterstitial
     * and onAdHidden to choose which details fragment to open.
     */
    private var selectedVideoSite: Site = Site.UNKNOWN
    /**
     * Registered as a property initializer, so it exists before the activity starts, as the result
     * API requires. Whatever SelectLanguageActivity returns, Remote Config is fetched again, and
     * that fetch ends in checkCacheVersion.
     */
    var languageSelectionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        fetchRemoteConfigVersion()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering on the process lifecycle makes onAppForegrounded and onAppBackgrounded
        // follow the whole app, not just this activity; onDestroy removes it.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // The theme is set before binding is first used further down, so the layout comes up in
        // the chosen theme.
        if (getSP("Boolean", "dark_mode", false) == true) {
            setTheme(R.style.AppThemeDark)
        } else {
            setTheme(R.style.LightTheme)
        }

        // The AndroidX dispatcher gets back on every version (a platform back callback is only
        // called for apps that opt in to it in the manifest) and routes it to onBackButtonPressed.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackButtonPressed()
                }
            })

        // An empty string stands for "no id yet", so a random UUID is stored only once per
        // install.
        if (getSP("String", "device_id", "") == "") {
            val id = UUID.randomUUID().toString()
            setSP(id, "device_id")
        }
        // With no default translate language saved, subtitle-only search is turned off and the
        // language picker is launched. onCreate carries on without waiting for the picker's
        // result.
        if (getSP("String", DEFAULT_TRANSLATE_LANGUAGE_SP, "") == "") {
            setSP(false, SEARCH_ONLY_SUBTITLES)
            val intent = Intent(this@MainActivity, SelectLanguageActivity::class.java)
            languageSelectionLauncher.launch(intent)
        }

        hideStatusBar(this)

        // Get Remote Config instance.
        GlobalApplication.remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // 43200 seconds is 12 hours. Fetches asked for within that interval are served from
            // values already cached on the device.
            minimumFetchIntervalInSeconds = 43200
        }

        GlobalApplication.remoteConfig.setConfigSettingsAsync(configSettings)
        GlobalApplication.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // At this point the values read further down are the ones already activated, or the XML
        // defaults, because the fetch finishes asynchronously.
        fetchRemoteConfigVersion()

        // A stored latitude of 0 means no location yet. getUserLocation saves its result on a
        // background thread, so on that launch the reads below still give 0 and the server is
        // picked for 0,0. Later launches use the saved coordinates.
        if (getSP("Float", LAT_SP, 0f) == 0f) {
            getUserLocation()
        }

        val lat = getSP("Float", LAT_SP, 0f) as Float
        val long = getSP("Float", LONG_SP, 0f) as Float
        setStorageServer(lat.toDouble(), long.toDouble())

        // Created before anything reads GlobalApplication.firebaseFunctions. Reloading the
        // signed-in user asks the server whether the account is still valid.
        GlobalApplication.firebaseFunctions = FirebaseFunctions(this.baseContext)
        val user = GlobalApplication.firebaseFunctions.mAuth.currentUser
        if (user != null) {
            user.reload().addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    try {
                        // The exception is rethrown so the catch clauses can sort it by type. Only
                        // an invalid user (for example a deleted or disabled account) sets the
                        // coins to 0, and any other failure is ignored.
                        throw task.exception!!
                    } catch (e: FirebaseAuthInvalidUserException) {
                        setCoin(0)
                    } catch (_: Exception) {
                    }
                }
            }
        }


        // On a fresh start all four fragments are added to the same container with tags "1" to
        // "4". Three are hidden, and the main fragment is added last and left visible.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentHolder.id, localVideoDetailsFragment, "4")
                .hide(localVideoDetailsFragment)
                .commit()
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentHolder.id, youtubeVideoDetailsFragment, "3")
                .hide(youtubeVideoDetailsFragment)
                .commit()
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentHolder.id, vikiVideoDetailsFragment, "2")
                .hide(vikiVideoDetailsFragment)
                .commit()
            supportFragmentManager.beginTransaction()
                .add(binding.fragmentHolder.id, mainFragment, "1")
                .commit()
            NavigationHelper.activeActivity = mainFragment
        } else {
            // Phục hồi active_activity
            val activeActivity = savedInstanceState.getString(ACTIVE_ACTIVITY)
            if (activeActivity == mainFragment.javaClass.name) {
                NavigationHelper.activeActivity = mainFragment
            } else if (activeActivity == vikiVideoDetailsFragment.javaClass.name) {
                NavigationHelper.activeActivity = vikiVideoDetailsFragment
            } else if (activeActivity == localVideoDetailsFragment.javaClass.name) {
                NavigationHelper.activeActivity = localVideoDetailsFragment
            } else if (activeActivity == youtubeVideoDetailsFragment.javaClass.name) {
                NavigationHelper.activeActivity = youtubeVideoDetailsFragment
            }
            // After restoring the active fragment, ProcessPhoenix restarts the whole app process,
            // so the app comes back as a fresh launch.
            ProcessPhoenix.triggerRebirth(this)
        }

        // Passing false writes the preference defaults only if they have not been applied before,
        // so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.root_preferences, false)

        // Starts the ad SDK, and the interstitial gets loaded from its callback. inAppUpdate then
        // asks Play for a pending update.
        initialize(this)
        inAppUpdate()
        // A share or a notification tap that starts the app is opened once the fragments exist.
        if (savedInstanceState == null) {
            Handler(Looper.getMainLooper()).post { openByIntent() }
        }
    }
    fun initialize(context: Context) {
        val appLovinSdkInitializationConfiguration = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY")
            .setMediationProvider(AppLovinMediationProvider.MAX)
            .build()
        // The interstitial is created only after the SDK has finished initializing. Until then
        // mInterstitialAd is uninitialized, and loadAds and showInterstitial skip it.
        AppLovinSdk.getInstance(this).initialize(
            appLovinSdkInitializationConfiguration
        ) { // SDK ready: create the interstitial and start loading it
            // setListener(this) sends the load, show and hide events of this interstitial to the
            // MaxAdListener overrides at the end of the class.
            mInterstitialAd = MaxInterstitialAd("YOUR_AD_UNIT_ID", applicationContext)
            mInterstitialAd.setListener(this)
            loadAds()
        }
    }

    private lateinit var mInterstitialAd: MaxInterstitialAd
    private var adShownRecently = false
    /**
     * Parses the Remote Config server list as a JSON array of Server and stores the nearest one
     * globally. A parse failure only prints the trace and leaves storageServer as it was, while an
     * empty array stores null.
     */
    private fun setStorageServer(userLat: Double, userLong: Double) {
        try {
            val gson = Gson()
            val serversJson = GlobalApplication.remoteConfig.getString(STORAGE_SERVER_LIST)
            val servers = gson.fromJson(serversJson, Array<Server>::class.java)
            GlobalApplication.storageServer = findClosestServer(servers.toList(), userLat, userLong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Great-circle distance in kilometres between two points given in degrees. Example: (0,0) to
     * (0,1) gives haversine = sin²(0.0087266) ≈ 7.615e-5, c ≈ 0.0174533, and 6371 × c ≈ 111.19 km.
     */
    fun haversine(
        lat1: Double, lon1: Double,
        lat2: Double, lon2: Double
    ): Double {
        val R = 6371.0 // Radius of Earth in kilometers

        // Convert degrees to radian
        val phi1 = Math.toRadians(lat1)
        val lambda1 = Math.toRadians(lon1)
        val phi2 = Math.toRadians(lat2)
        val lambda2 = Math.toRadians(lon2)

        // Haversine formula
        val haversine = sin((phi2 - phi1) / 2).pow(2) +
                cos(phi1) * cos(phi2) *
                sin((lambda2 - lambda1) / 2).pow(2)

        // The haversine value lies between 0 and 1, and the atan2 form turns it into the central
        // angle in radians.
        val c = 2 * atan2(sqrt(haversine), sqrt(1 - haversine))

        return R * c
    }

    /**
     * Linear scan over the servers. The first server is always taken, and a later one replaces it
     * only when strictly closer, so on a tie the earlier server wins. An empty list returns null.
     */
    fun findClosestServer(
        servers: List<Server>,
        userLat: Double,
        userLong: Double
    ): Server? {
        var closestServer: Server? = null
        var smallestDistance = Double.MAX_VALUE

        for (server in servers) {
            val distance =
                haversine(userLat, userLong, server.lat, server.long)
            // Double.compare orders NaN above every number, so a NaN smallestDistance is replaced
            // by the next server.
            if (closestServer == null || java.lang.Double.compare(smallestDistance, distance) > 0) {
                smallestDistance = distance
                closestServer = server
            }
        }
        return closestServer
    }


    /**
     * Looks up the device's approximate coordinates from the GeoIP URL in string resources. The
     * work runs on a new thread because OkHttp's execute() blocks. The JSON must have numeric
     * latitude and longitude fields, which are stored as Floats.
     */
    private fun getUserLocation() {
        Thread {
            val client = OkHttpClient()

            val request = Request.Builder()
                .url(getString(R.string.geoip_url))
                .build()

            try {
                val response = client.newCall(request).execute()
                // On success, body.string() reads the body and closes it, and a failed response is
                // closed explicitly. Any parse or connection error is only logged, so the stored
                // latitude stays 0 and the lookup is tried again on the next launch.
                if (response.isSuccessful) {
                    val jsonData = response.body?.string()
                    if (jsonData != null) {
                        try {
                            val json = JSONObject(jsonData)
                            val latitude = json.getDouble("latitude")
                            val longitude = json.getDouble("longitude")

                            setSP(latitude.toFloat(), LAT_SP)
                            setSP(longitude.toFloat(), LONG_SP)

                            Log.d("Location", "Vĩ độ: $latitude, Kinh độ: $longitude")
                        } catch (e: Exception) {
                            Log.e("Location", "Parse JSON lỗi: ${e.message}")
                        }
                    }
                } else {
                    response.close()
                }
            } catch (e: IOException) {
                Log.e("Location", "Lỗi kết nối: ${e.message}")
            }
        }.start()
    }

    /**
     * The process lifecycle sends ON_STOP when the app as a whole leaves the foreground, and
     * ON_START when it returns. isForegrounded mirrors this for other code.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Log.i(TAG, "onAppBackgrounded")
        GlobalApplication.isForegrounded = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        Log.i(TAG, "onAppForegrounded")
        GlobalApplication.isForegrounded = true
    }

    /**
     * Removing the observer keeps the process lifecycle from holding a destroyed activity and
     * sending it events.
     */
    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
    }

    /**
     * Opens a video named by the current intent. A plain-text share is searched for a YouTube id,
     * and only a found id opens the YouTube details with setEmptyVideo. Otherwise a "VideoId"
     * extra opens local or YouTube details, and no other site opens anything.
     */
    fun openByIntent() {
        val intent = getIntent()
        if (intent?.action == Intent.ACTION_SEND) {
            if ("text/plain" == intent.type) {
                val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (sharedText != null) {
                    val videoId = extractYoutubeId(sharedText)
                    // !== compares references, and against null it behaves the same as !=.
                    if (videoId !== null) {
                        NavigationHelper.instance.showFragment(
                            supportFragmentManager, youtubeVideoDetailsFragment, "MainActivity"
                        )
                        youtubeVideoDetailsFragment.videoID = videoId
                        youtubeVideoDetailsFragment.setEmptyVideo()
                    }
                }
            }
        } else {
            val bundle = intent?.extras
            /* Open the video whose id and site are passed in the extras. */
            if (bundle != null && bundle.containsKey("VideoId")) {
                val videoId = bundle.getString("VideoId")
                // The three calls leave any details fragment that is open. Each call either leaves
                // full screen and returns, or pauses the video and pops one back-stack entry.
                backToMain(Site.LOCAL)
                backToMain(Site.YOUTUBE)
                backToMain(Site.VIKI)
                if (videoId != null) {
                    // The "Site" extra must be present and equal to a Site name, or this line
                    // throws, since nothing in openByIntent catches it.
                    val site = Site.valueOf(bundle.getString("Site")!!)
                    if (site == Site.LOCAL) {
                        NavigationHelper.instance.showFragment(
                            supportFragmentManager, localVideoDetailsFragment, "MainActivity"
                        )
                        localVideoDetailsFragment.videoID = videoId
                        localVideoDetailsFragment.setEmptyVideo()
                    } else if (site == Site.YOUTUBE) {
                        NavigationHelper.instance.showFragment(
                            supportFragmentManager, youtubeVideoDetailsFragment, "MainActivity"
                        )
                        youtubeVideoDetailsFragment.videoID = videoId
                        youtubeVideoDetailsFragment.setEmptyVideo()
                    }
                }
            }
        }
    }

    /**
     * Starts an IMMEDIATE update, which covers the app until the update is installed, but only
     * when Play reports that one is available and allows that type. The result is returned to
     * onActivityResult under IN_APP_REQUEST_CODE.
     */
    private fun inAppUpdate() {
        try {
            val appUpdateManager = AppUpdateManagerFactory.create(baseContext)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() ==
                    UpdateAvailability.UPDATE_AVAILABLE
                ) {
                    if (appUpdateInfo.isUpdateTypeAllowed(
                            AppUpdateType.IMMEDIATE
                        )
                    ) {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, AppUpdateType.IMMEDIATE,
                            this, IN_APP_REQUEST_CODE
                        )
                    }
                }
            }
        } catch (e: Exception) {
            showError(
                this,
                e, null, UserAction.SOMETHING_ELSE, "none", "none"
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is logged for the update request whatever its value.
        if (requestCode == IN_APP_REQUEST_CODE) {
            Log.i("MY_APP", "Update flow failed! Result code: $resultCode")
        }
    }

    /**
     * Runs each time the activity resumes. If an immediate update started earlier is still in
     * progress, its flow is shown again, so a user coming back mid-update sees it once more.
     */
    override fun onResume() {
        super.onResume()
        try {
            val appUpdateManager = AppUpdateManagerFactory.create(baseContext)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // If an in-app update is already running, resume the update.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.IMMEDIATE,
                        this, IN_APP_REQUEST_CODE
                    )
                }
            }

        } catch (e: Exception) {
            showError(
                this,
                e, null, UserAction.SOMETHING_ELSE, "none", "none"
            )
        }
    }

    /**
     * Only loads once the interstitial exists, when no ad is ready and the user is not pro.
     * loadAds catches its own exceptions.
     */
    fun loadAds() {
        Log.d(TAG, "Request load Ads")
        try {
            if (::mInterstitialAd.isInitialized && !mInterstitialAd.isReady() && !isPro())
            {
                mInterstitialAd.loadAd()
                Log.d(TAG, "Load Ads")
            }
        } catch (e: Exception) {
            showError(
                this,
                e, null, UserAction.SOMETHING_ELSE, "none", "none"
            )
        }
    }

    /**
     * The listener is tied to this activity. checkCacheVersion runs whether the fetch succeeded or
     * not, using either the new values or the last activated ones. Exceptions thrown while
     * starting the fetch are swallowed.
     */
    private fun fetchRemoteConfigVersion() {
        try {
            GlobalApplication.remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val updated = task.result
                        Log.d(TAG, "Config params updated: $updated")
                    } else {
                        Log.d(TAG, "Fetch failed")
                    }
                    checkCacheVersion()
                }
        } catch (_: Exception) {

        }
    }

    /**
     * Only a higher remote version counts. Example: remote 3 and stored 2 store 3 and set
     * IS_FROM_CACHE to false, while remote 2 and stored 3 change nothing. A missing stored value
     * reads as 0.
     */
    private fun checkCacheVersion() {
        try {
            val latestCacheVersion = GlobalApplication.remoteConfig.getLong(CACHE_VERSION)
            val currentCacheVersion = getSP("Long", CACHE_VERSION, 0L) as Long
            if (latestCacheVersion > currentCacheVersion) {
                setSP(latestCacheVersion, CACHE_VERSION)
                setSP(false, IS_FROM_CACHE)
            }
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first, because openByIntent reads getIntent() and would otherwise
        // see the intent that first started the activity.
        setIntent(intent)
        openByIntent()
    }

    private fun showInterstitial() {
        // Goes straight to the video details when another ad is not allowed yet, the ad SDK is not
        // ready, none is loaded, or the user is pro. In each of these cases a new load is requested
        // first. Otherwise the video is opened from onAdHidden once the ad closes.
        if (adShownRecently || !::mInterstitialAd.isInitialized || !mInterstitialAd.isReady() || isPro()) {
            loadAds()
            if (selectedVideoSite == Site.VIKI) {
                goToVikiVideoDetails()
            } else if (selectedVideoSite == Site.YOUTUBE) {
                goToYoutubeVideoDetails()
            } else if (selectedVideoSite == Site.LOCAL) {
                goToLocalVideoDetails()
            }
        } else {
            // Navigation is left to onAdHidden, which runs after the user closes the ad.
            mInterstitialAd.showAd(this)
        }
    }

    /**
     * Each goTo method shows its fragment through NavigationHelper and then plays the video that
     * setVideo stored there earlier.
     */
    fun goToVikiVideoDetails() {
        NavigationHelper.instance.showFragment(
            supportFragmentManager, vikiVideoDetailsFragment, "MainActivity"
        )
        vikiVideoDetailsFragment.initializeAndPlayVideo()
    }

    fun goToYoutubeVideoDetails() {
        NavigationHelper.instance.showFragment(
            supportFragmentManager, youtubeVideoDetailsFragment, "MainActivity"
        )
        youtubeVideoDetailsFragment.initializeAndPlayVideo()
    }

    fun goToLocalVideoDetails() {
        NavigationHelper.instance.showFragment(
            supportFragmentManager, localVideoDetailsFragment, "MainActivity"
        )
        localVideoDetailsFragment.initializeAndPlayVideo()
    }

    /**
     * Items that are not a Video are passed to the main fragment. A Video is stored in the details
     * fragment for its site, and any site other than VIKI or LOCAL goes to the YouTube fragment.
     * The local fragment is given true as a second argument.
     */
    override fun onVideoSelected(item: Any) {
        if (item is Video) {
            try {
                when (item.site) {
                    Site.VIKI -> {
                        vikiVideoDetailsFragment.setVideo(item)
                    }

                    Site.YOUTUBE -> {
                        youtubeVideoDetailsFragment.setVideo(item)
                    }

                    Site.LOCAL -> {
                        localVideoDetailsFragment.setVideo(item, true)
                    }

                    else -> {
                        youtubeVideoDetailsFragment.setVideo(item)
                    }
                }

                // This must be set before showInterstitial, since both that method and the later
                // onAdHidden choose the fragment from it.
                selectedVideoSite = item.site
                showInterstitial()
            } catch (e: Exception) {
                Log.i(TAG, e.stackTraceToString())
            }
        } else {
            mainFragment.openFragmentOnMainFragment(item)
        }
    }

    /**
     * When the site's player is full screen, only full screen is exited and the method returns, so
     * that back press stays on the details. Otherwise the video is paused, one back-stack entry is
     * popped and the main fragment becomes active. An exception while pausing is shown, but the
     * pop still happens. With an empty back stack, activeActivity is left unchanged.
     */
    private fun backToMain(site: Site) {
        try {
            if (site == Site.VIKI) {
                if (vikiVideoDetailsFragment.binding.youtubePlayerView != null && vikiVideoDetailsFragment.binding.youtubePlayerView.isFullScreen()) {
                    vikiVideoDetailsFragment.binding.youtubePlayerView.exitFullScreen()
                    return
                }
                vikiVideoDetailsFragment.pauseVideo()
            } else if (site == Site.YOUTUBE) {
                if (youtubeVideoDetailsFragment.binding.youtubePlayerView != null && youtubeVideoDetailsFragment.binding.youtubePlayerView.isFullScreen()) {
                    youtubeVideoDetailsFragment.binding.youtubePlayerView.exitFullScreen()
                    return
                }
                youtubeVideoDetailsFragment.pauseVideo()
            } else if (site == Site.LOCAL) {
                if (localVideoDetailsFragment.fullScreenHelper !== null && localVideoDetailsFragment.fullScreenHelper!!.isFullScreen()) {
                    localVideoDetailsFragment.fullScreenHelper!!.exitFullScreen()
                    return
                }
                localVideoDetailsFragment.pauseVideo()
            }
        } catch (e: Exception) {
            showError(
                this,
                e, null, UserAction.SOMETHING_ELSE, "none", "none"
            )
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            NavigationHelper.activeActivity = mainFragment
        }
    }

    /**
     * Set by the first back press on the main fragment and cleared 2000 ms later.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    /**
     * The action depends on activeActivity. Details fragments return to main through backToMain.
     * On the main fragment, the search and browser sub-views get the press first, and a true
     * answer means they used it. Example: a press at 0 s shows the toast, a press at 1.5 s opens
     * the home screen, and a press at 2.5 s shows the toast again.
     */
    fun onBackButtonPressed() {
        try {
            if (NavigationHelper.activeActivity == youtubeVideoDetailsFragment) {
                backToMain(Site.YOUTUBE)
            } else if (NavigationHelper.activeActivity == vikiVideoDetailsFragment) {
                backToMain(Site.VIKI)
            } else if (NavigationHelper.activeActivity == localVideoDetailsFragment) {
                backToMain(Site.LOCAL)
            } else if (NavigationHelper.activeActivity == mainFragment) {
                if (mainFragment.isSearchFragmentBack()) {
                    return
                }
                if (mainFragment.isBrowserFragmentBack()) {
                    return
                }

                if (doubleBackToExitPressedOnce) {
                    val homeIntent = Intent(Intent.ACTION_MAIN)
                    homeIntent.addCategory(Intent.CATEGORY_HOME)
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The home intent sends the task to the background and does not finish the
                    // activity.
                    startActivity(homeIntent)
                    return
                }

                this.doubleBackToExitPressedOnce = true
                Toast.makeText(
                    this, resources.getString(
                        R.string.press_back_again_to_exit
                    ), Toast.LENGTH_SHORT
                ).show()

                // Handler() with no looper uses the calling thread's looper, which is the main
                // thread here, so the flag is reset on the same thread that reads it.
                Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
            }
        } catch (e: Exception) {
            showError(
                this,
                e, null, UserAction.SOMETHING_ELSE, "none", "none"
            )
        }
    }

    companion object {
        /**
         * Shared by every instance. addUIAction posts the runnable to the main thread from any
         * thread, and null is ignored.
         */
        protected val handler = Handler(Looper.getMainLooper()) // Handler cho UI thread
        fun addUIAction(action: Runnable?) {
            if (action != null)
                handler.post(action)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The class name is enough to find the fragment again, since the four fragments have
        // different classes.
        outState.putString(
            ACTIVE_ACTIVITY,
            NavigationHelper.activeActivity.javaClass.name
        )
    }

    /**
     * Resetting the counter makes the next failed load start its backoff again at 2 seconds.
     */
    override fun onAdLoaded(ad: MaxAd) {
        // Interstitial ad is ready to be shown. mInterstitialAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0.0
    }

    override fun onAdHidden(ad: MaxAd) {
        Log.d("Ad", "Đã đóng quảng cáo")
        // The details are opened 10 ms later on the main thread. An error there is shown with the
        // application context.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                if (selectedVideoSite == Site.VIKI) {
                    goToVikiVideoDetails()
                } else if (selectedVideoSite == Site.YOUTUBE) {
                    goToYoutubeVideoDetails()
                } else if (selectedVideoSite == Site.LOCAL) {
                    goToLocalVideoDetails()
                }
            } catch (e: Exception) {
                showError(
                    applicationContext,
                    e, null, UserAction.SOMETHING_ELSE, "none", "none"
                )
            }
        }, 10)

        // For 3 × 60 × 1000 = 180000 ms after an ad closes, showInterstitial opens videos without
        // ads. The next ad starts loading now, so it can be ready when the window ends.
        adShownRecently = true
        Handler(Looper.getMainLooper()).postDelayed({
            adShownRecently = false
        }, 3 * 60 * 1000)
        loadAds()
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    /**
     * Retry delay in seconds is 2 raised to min(6, retryAttempt). For attempts 1, 2 and 3 that is
     * 2, 4 and 8 seconds, and from attempt 6 on it stays at 64. The retry calls loadAd directly,
     * so the pro and readiness checks in loadAds are not applied.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        retryAttempt++
        val delaySeconds = 2.0.pow(min(6.0, retryAttempt)).toLong()
        val retryDelay = TimeUnit.SECONDS.toMillis(delaySeconds)

        Handler().postDelayed({ mInterstitialAd.loadAd() }, retryDelay)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        TODO("Not yet implemented")
    }

    override fun onAdDisplayed(ad: MaxAd) {}
    /**
     * Number of consecutive failed loads, kept as a Double so it can go straight into pow and min,
     * and set back to 0 by onAdLoaded.
     */
    private var retryAttempt = 0.0
}
