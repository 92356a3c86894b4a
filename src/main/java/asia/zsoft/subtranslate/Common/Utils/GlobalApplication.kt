package asia.zsoft.subtranslate.Common.Utils

import android.app.Application
import android.content.Context
import asia.zsoft.subtranslate.model.Server
import asia.zsoft.subtranslate.model.local_video.Segment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's Application. At start it opens the database (renaming old tables on upgrade), copies
 * the rows of renamed old tables into the current ones, loads the saved transcribe segments and
 * creates the notification channel.
 */
class GlobalApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must be set first, because the later steps and any getAppContext caller read it.
        appContext = applicationContext

        val db = DatabaseHandler.getInstance(this)
        // Each copy step runs only when its old table exists, and the steps run in version order.
        if (hasTable(db, "SegmentTbl_v2")) db.upgradeDb2To3()
        if (hasTable(db, "SegmentTbl_v3")) db.upgradeDb3To4()
        segments = db.segments

        createChannel(this)
    }

    private fun hasTable(db: DatabaseHandler, name: String): Boolean {
        // The name is bound as a parameter, not spliced into the SQL. Any row found means the
        // table exists.
        db.readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(name)).use {
            return it.moveToFirst()
        }
    }

    companion object {
        @get:JvmName("appContext")
        @JvmStatic
        lateinit var appContext: Context

        fun getAppContext(): Context = appContext

        /**
         * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var remoteConfig: FirebaseRemoteConfig
        lateinit var firebaseFunctions: FirebaseFunctions
        var storageServer: Server? = null
        var isForegrounded: Boolean = false
        var segments: ArrayList<Segment> = ArrayList()
        var debitCoin: Int = 0
    }
}
