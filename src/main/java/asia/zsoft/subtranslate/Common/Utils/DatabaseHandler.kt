/*
 * Persists the app's local data in one SQLite database: search keywords, videos kept in favorite
 * and history lists, local and translate video lists, translation segments, and coin transactions.
 * Video objects are stored as Gson JSON in a VideoInfo text column and parsed back on read, while
 * segments and transactions are spread over typed columns and rebuilt field by field. Callers
 * share one handler through getInstance, and each method opens the database itself through
 * readableDatabase or writableDatabase. Schema changes take two steps: onUpgrade renames old
 * tables and recreates empty ones through onCreate, then upgradeDb2To3 or upgradeDb3To4 copies the
 * old rows across and drops the renamed tables.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.util.Log

import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Enum.Site
import asia.zsoft.subtranslate.Common.Enum.Status
import asia.zsoft.subtranslate.Common.Enum.VideoListType
import asia.zsoft.subtranslate.model.caption.CaptionItem
import asia.zsoft.subtranslate.model.local_video.Segment
import asia.zsoft.subtranslate.model.local_video.Transaction
import asia.zsoft.subtranslate.model.video.ContentDetails
import asia.zsoft.subtranslate.model.video.Video
import asia.zsoft.subtranslate.model.video.VideoSnippet

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.sql.Timestamp
import java.util.Locale

import kotlin.math.roundToInt

/**
 * As a SQLiteOpenHelper, constructing it does not open the file; onCreate or onUpgrade runs on the
 * first readableDatabase or writableDatabase access, which every method here triggers.
 */
class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Shared by every read and write of JSON columns; the Uri adapter is registered because Video
     * snippets hold a Uri, as the local video migration assigns through Uri.parse.
     */
    val gson: Gson

    /**
     * A TypeToken keeps the CaptionItem element type that a plain class literal would lose to
     * erasure, so Gson builds CaptionItem objects rather than generic maps.
     */
    val listCaptionItemType: Type

    /**
     * Reads every stored segment, sorted by VideoID and then SegmentId. Both are TEXT columns, so
     * ids sort as strings: "10" comes before "2".
     */
    val segments: java.util.ArrayList<Segment>
        get() {
            val results = java.util.ArrayList<Segment>()
            val SELECT_SEGMENTS = String.format(Locale.US, "SELECT * FROM %s  ORDER BY %s,%s ASC", SEGMENT_TABLE_NAME,
                VIDEO_ID_COLUMN_NAME,SEGMENT_ID_COLUMN_NAME)

            val db = this.readableDatabase
            val cursor = db.rawQuery(SELECT_SEGMENTS, null)
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // Indexes follow the column order in onCreate: CoinUsed at 3, IsPremium at 4
                // stored as 1 or 0, StartTime at 9 and the caption JSON at 10. Site.valueOf and
                // Status.valueOf throw on a name that is not an enum constant, and that exception
                // leaves this getter.
                results.add(
                    Segment(
                        cursor.getString(0),
                        Site.valueOf(cursor.getString(1)),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4)!=0,
                        cursor.getString(5),
                        Status.valueOf(cursor.getString(6)),
                        0,cursor.getString(7),
                        cursor.getString(8),
                        cursor.getDouble(9), gson.fromJson(cursor.getString(10), listCaptionItemType))
                )
                cursor.moveToNext()

            }
            cursor.close()
            return results
        }

    /**
     * Returns all transactions ordered by the DateTime column; it is TEXT, so the order is string
     * order of whatever addTransaction stored.
     */
    val transactions: java.util.ArrayList<Transaction>
        get() {
            val results = java.util.ArrayList<Transaction>()
            val SELECT_TRANSACTIONS = String.format(Locale.US, "SELECT * FROM %s  ORDER BY %s ASC", TRANSATION_TABLE_NAME,
                DATETIME_COLUMN_NAME)

            val db = this.readableDatabase
            val cursor = db.rawQuery(SELECT_TRANSACTIONS, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                results.add(
                    Transaction(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3))
                )
                cursor.moveToNext()

            }
            cursor.close()
            return results
        }


    /**
     * Meant to be called once the helper is open after onUpgrade has renamed version 2 tables to
     * the _v2 suffix. Rows are copied straight into the current version 4 tables, so no 3To4 step
     * is needed afterwards.
     */
    fun upgradeDb2To3(){
        val db = this.readableDatabase
        upgradeSegments2To3()
        upgradeLocalVideo2To3()
    }

    /**
     * Used after onUpgrade renamed a version 3 segment table to the _v3 suffix; only segments
     * changed between these versions.
     */
    fun upgradeDb3To4(){
        val db = this.readableDatabase
        upgradeSegments3To4()
    }

    /**
     * Rebuilds each old local video row as a Video JSON object tagged Site.LOCAL and inserts it
     * into the new table through addLocalVideo. Old columns used: 0 id, 1 title, 2 duration in
     * seconds, 3 URI string, 6 status name.
     */
    fun upgradeLocalVideo2To3(){
        val db = this.readableDatabase
        try {
            val SELECT_OLD_LOCAL_VIDEOS = String.format(Locale.US, "SELECT * FROM %s",LOCAL_VIDEO_TABLE_NAME+"_v2")


            val cursor = db.rawQuery(SELECT_OLD_LOCAL_VIDEOS, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val video = Video()
                val snippet = VideoSnippet()
                val details = ContentDetails()
                snippet.title = cursor.getString(1)
                snippet.videoUri = Uri.parse(cursor.getString(3))
                // Rounds the stored seconds into an ISO 8601 duration string, for example 125.4
                // becomes "PT125S".
                details.duration = "PT" + cursor.getDouble(2).roundToInt()+"S"
                video.id = cursor.getString(0)
                video.site = Site.LOCAL
                video.snippet = snippet
                video.contentDetails = details
                video.translateStatus = Status.valueOf(cursor.getString(6))
                addLocalVideo(video)
                cursor.moveToNext()

            }
            // The drop sits after the loop in the same try, so an exception on any row leaves the
            // remaining rows uncopied and keeps the _v2 table.
            val dropTableQuery = String.format(Locale.US,"DROP TABLE IF EXISTS %s",LOCAL_VIDEO_TABLE_NAME+"_v2")
            db.execSQL(dropTableQuery)

        }catch (ex:Exception){
        }
    }

    /**
     * Copies version 3 segment rows into the new table, which adds a StartTime column; in the old
     * table the caption JSON sat at index 9 rather than 10.
     */
    fun upgradeSegments3To4(){
        val db = this.readableDatabase
        try {
            val SELECT_OLD_SEGMENTS = String.format(Locale.US, "SELECT * FROM %s  ORDER BY %s,%s ASC",
                SEGMENT_TABLE_NAME+"_v3", VIDEO_ID_COLUMN_NAME, SEGMENT_ID_COLUMN_NAME)

            val cursor = db.rawQuery(SELECT_OLD_SEGMENTS, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // toInt throws on a non-numeric id, which the catch below swallows; the rows not
                // yet copied are then lost from this pass and the _v3 table stays. Example:
                // premium segment "2" gets startTime 2 * 300.0 = 600.0.
                val seg = cursor.getString(2).toInt()
                val isPremium = cursor.getInt(4)!=0

                // premium segments start at their id times 300, free ones at 0
                addSegment(
                        Segment(
                                cursor.getString(0),
                                Site.valueOf(cursor.getString(1)),
                                cursor.getString(2),
                                cursor.getInt(3),
                                cursor.getInt(4)!=0,
                                cursor.getString(5),
                                Status.valueOf(cursor.getString(6)),
                                0,cursor.getString(7),
                                cursor.getString(8),
                                if (isPremium) seg * 300.0 else 0.0,gson.fromJson(cursor.getString(9), listCaptionItemType)
                        )
                )
                cursor.moveToNext()

            }
            val dropTableQuery = String.format(Locale.US,"DROP TABLE IF EXISTS %s",SEGMENT_TABLE_NAME+"_v3")
            db.execSQL(dropTableQuery)

        }catch (ex:Exception){
        }
    }

    /**
     * Converts version 2 segments, all from local videos, into the current layout. Every row
     * becomes Site.LOCAL and premium; old column 1 is the segment id, and column 4 is not read.
     */
    fun upgradeSegments2To3(){
        val db = this.readableDatabase
        try {
            val SELECT_OLD_SEGMENTS = String.format(Locale.US, "SELECT * FROM %s  ORDER BY %s,%s ASC",
                SEGMENT_TABLE_NAME+"_v2", VIDEO_ID_COLUMN_NAME, SEGMENT_ID_COLUMN_NAME)

            val cursor = db.rawQuery(SELECT_OLD_SEGMENTS, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                addSegment(
                    Segment(
                        cursor.getString(0),
                        Site.LOCAL,
                        cursor.getString(1),
                        (cursor.getDouble(3)-cursor.getDouble(2)).roundToInt(),
                        true,
                        cursor.getString(5),
                        Status.valueOf(cursor.getString(6)),
                        0,cursor.getString(7),
                        cursor.getString(8),
                        captionItems = gson.fromJson(cursor.getString(9), listCaptionItemType)
                    )
                )
                cursor.moveToNext()

            }
            val dropTableQuery = String.format(Locale.US,"DROP TABLE IF EXISTS %s",SEGMENT_TABLE_NAME+"_v2")
            db.execSQL(dropTableQuery)

        }catch (ex:Exception){
        }
    }

    /**
     * Runs after the property declarations above; the getters use gson and listCaptionItemType
     * only when called, so the order here is enough.
     */
    init {
        gson = GsonBuilder().registerTypeAdapter(Uri::class.java, UriTypeAdapter).create()
        listCaptionItemType = object : TypeToken<ArrayList<CaptionItem>>() {

        }.getType()
    }

    /**
     * Each CREATE has its own try because onUpgrade calls this on an existing database. There,
     * tables that were not renamed already exist, and their CREATE throws without stopping the
     * rest.
     */
    override fun onCreate(db: SQLiteDatabase) {
        try {
            val CREATE_SEARCH_HISTORY_TABLE = String.format(Locale.US, "CREATE TABLE %s(%s TEXT PRIMARY KEY)", SEARCH_HISTORY_TABLE_NAME, KEY_KEYWORD_COLUMN_NAME)
            db.execSQL(CREATE_SEARCH_HISTORY_TABLE)
        } catch (ex: Exception) {
        }

        // Favorite and History hold timestamp strings; a non-null value puts the video in that
        // list. The column names must match the VideoListType constant names, since the queries
        // below build column names from toString().
        try {
            val CREATE_VIDEOS_TABLE = String.format(Locale.US, "CREATE TABLE %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                VIDEO_TABLE_NAME, ID_COLUMN_NAME, VIDEO_ID_COLUMN_NAME, VIDEO_INFO_COLUMN_NAME, FAVORITE_COLUMN_NAME, HISTORY_COLUMN_NAME)
            db.execSQL(CREATE_VIDEOS_TABLE)
        } catch (ex: Exception) {
        }

        try {
            val CREATE_LOCAL_VIDEOS_TABLE = String.format(Locale.US, "CREATE TABLE %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT)",
                LOCAL_VIDEO_TABLE_NAME, ID_COLUMN_NAME, VIDEO_ID_COLUMN_NAME, VIDEO_INFO_COLUMN_NAME)
            db.execSQL(CREATE_LOCAL_VIDEOS_TABLE)
        } catch (ex: Exception) {
        }

        try {
            val CREATE_TRANSLATE_VIDEOS_TABLE = String.format(Locale.US, "CREATE TABLE %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                TRANSLATE_VIDEO_TABLE_NAME, ID_COLUMN_NAME, VIDEO_ID_COLUMN_NAME, VIDEO_INFO_COLUMN_NAME, CREATED_TIME_COLUMN_NAME, UPDATED_TIME_COLUMN_NAME)
            db.execSQL(CREATE_TRANSLATE_VIDEOS_TABLE)
        } catch (ex: Exception) {
        }

        try {
            // VideoID and SegmentId together form the primary key, so a second insert for the same
            // pair is rejected. The CaptionItems column holds Gson JSON text.
            val CREATE_SEGMENT_TABLE = String.format(Locale.US, "CREATE TABLE %s(%s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT," +
                    "%s TEXT, %s TEXT, %s TEXT,%s TEXT,%s REAL,%s REAL,PRIMARY KEY (%s, %s))",
                SEGMENT_TABLE_NAME, VIDEO_ID_COLUMN_NAME, SITE_COLUMN_NAME, SEGMENT_ID_COLUMN_NAME,COIN_USED_COLUMN_NAME, IS_PAID_COLUMN_NAME, JOB_ID_COLUMN_NAME,
                JOB_STATUS_COLUMN_NAME, AUDIO_FILE_COLUMN_NAME, DOWNLOAD_LINK_COLUMN_NAME,START_TIME,CAPTION_ITEMS_COLUMN_NAME, VIDEO_ID_COLUMN_NAME, SEGMENT_ID_COLUMN_NAME)
            db.execSQL(CREATE_SEGMENT_TABLE)
        } catch (ex: Exception) {
        }

        try {
            val CREATE_TRANSACTION_TABLE = String.format(Locale.US, "CREATE TABLE %s(%s TEXT, %s TEXT, %s INTEGER, %s INTEGER)", TRANSATION_TABLE_NAME,
                REASON_COLUMN_NAME, DATETIME_COLUMN_NAME, COIN_COLUMN_NAME, BALANCE_COLUMN_NAME)
            db.execSQL(CREATE_TRANSACTION_TABLE)
        } catch (ex: Exception) {
        }

    }

    /**
     * Only renames tables whose layout changed, then lets onCreate build fresh ones. An old
     * version below 3 renames segments and local videos to the _v2 suffix; version 3 renames only
     * segments to the _v3 suffix. Copying rows back needs a later call to upgradeDb2To3 or
     * upgradeDb3To4.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            if (oldVersion<3){
                db.execSQL("ALTER TABLE $SEGMENT_TABLE_NAME RENAME TO ${SEGMENT_TABLE_NAME}_v2;")
                db.execSQL("ALTER TABLE $LOCAL_VIDEO_TABLE_NAME RENAME TO ${LOCAL_VIDEO_TABLE_NAME}_v2;")

            }else if (oldVersion<4){
                db.execSQL("ALTER TABLE $SEGMENT_TABLE_NAME RENAME TO ${SEGMENT_TABLE_NAME}_v3;")
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }

        // Recreates the renamed tables with the current layout; the other CREATE statements fail
        // on existing tables and are ignored.
        onCreate(db)
    }

    /**
     * The keyword is the primary key. SQLiteDatabase.insert reports a duplicate by returning -1
     * instead of throwing, so repeated searches are stored once.
     */
    fun addSearchHistory(keyword: String) {
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(KEY_KEYWORD_COLUMN_NAME, keyword)

        db.insert(SEARCH_HISTORY_TABLE_NAME, null, values)
    }

    /**
     * Adds a video to the favorite or history list by stamping the matching column with the
     * current Timestamp string (yyyy-mm-dd hh:mm:ss.fffffffff). If the row already exists, only
     * that column is updated and the stored VideoInfo JSON is left as it was.
     */
    fun addVideo(video: Video, videoListType: VideoListType) {
        val sqLiteDatabase = this.writableDatabase

        val update_query = String.format(Locale.US, "UPDATE %s SET %s = ? WHERE %s = ? ",
            VIDEO_TABLE_NAME, videoListType.toString(), VIDEO_ID_COLUMN_NAME)
        if (getVideoByID(video.id) != null) {

            sqLiteDatabase.execSQL(update_query, arrayOf(Timestamp(System.currentTimeMillis()).toString(), video.id))

        } else {

            val contentValues = ContentValues()
            contentValues.put(VIDEO_ID_COLUMN_NAME, video.id)
            contentValues.put(VIDEO_INFO_COLUMN_NAME, gson.toJson(video))
            if (videoListType === VideoListType.Favorite) {
                contentValues.put(FAVORITE_COLUMN_NAME, Timestamp(System.currentTimeMillis()).toString())
            }
            if (videoListType === VideoListType.History) {

                contentValues.put(HISTORY_COLUMN_NAME, Timestamp(System.currentTimeMillis()).toString())
            }

            sqLiteDatabase.insert(VIDEO_TABLE_NAME, null, contentValues)
        }

    }


    /**
     * Clears only the given list's column, so the row and its JSON stay even when the video is
     * then in no list.
     */
    fun removeVideo(video: Video, videoListType: VideoListType) {
        val sqLiteDatabase = this.writableDatabase

        val remove_query = String.format(Locale.US, "UPDATE %s SET %s = NULL WHERE %s = ? ",
            VIDEO_TABLE_NAME, videoListType.toString(), VIDEO_ID_COLUMN_NAME)


        sqLiteDatabase.execSQL(remove_query, arrayOf(video.id))
    }

    /**
     * First deletes rows that are not favorites, then clears History on the favorites that remain,
     * so they stay in the favorite list.
     */
    fun removeHistory() {
        val sqLiteDatabase = this.writableDatabase

        sqLiteDatabase.execSQL(String.format(Locale.US, "DELETE FROM %s WHERE %s IS NULL ", VIDEO_TABLE_NAME, VideoListType.Favorite.toString()))
        sqLiteDatabase.execSQL(String.format(Locale.US, "UPDATE %s SET %s = NULL ", VIDEO_TABLE_NAME, VideoListType.History.toString()))
    }

    /**
     * Mirror of removeHistory: drops rows that have no History stamp, then clears Favorite on the
     * rest.
     */
    fun removeFavorite() {
        val sqLiteDatabase = this.writableDatabase

        sqLiteDatabase.execSQL(String.format(Locale.US, "DELETE FROM %s WHERE %s IS NULL ", VIDEO_TABLE_NAME, VideoListType.History.toString()))
        sqLiteDatabase.execSQL(String.format(Locale.US, "UPDATE %s SET %s = NULL ", VIDEO_TABLE_NAME, VideoListType.Favorite.toString()))
    }

    /**
     * Prefix search: single quotes are doubled so the keyword stays inside the SQL string literal,
     * and the %% in the format becomes a literal %. For example "ab" gives LIKE 'ab%', matching
     * "abc" and, since SQLite's LIKE ignores ASCII case, "ABC". A % or _ inside the keyword still
     * acts as a LIKE wildcard.
     */
    fun getSearchHistoryByKeyword(keyword: String, limit: Int): List<String> {
        val results = ArrayList<String>()
        val SELECT_RECENT_SEARCH = String.format(
            Locale.US, "SELECT %s FROM %s WHERE %s LIKE '%s%%' ORDER BY %s ASC LIMIT %d ", KEY_KEYWORD_COLUMN_NAME,
            SEARCH_HISTORY_TABLE_NAME, KEY_KEYWORD_COLUMN_NAME, keyword.replace("'", "''"),
            KEY_KEYWORD_COLUMN_NAME, limit)

        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_RECENT_SEARCH, null)

        cursor.moveToFirst()
        while (!cursor.isAfterLast) {

            results.add(cursor.getString(0))
            cursor.moveToNext()
        }
        cursor.close()
        return results

    }

    /**
     * Looks only in the favorite and history table, not in the local or translate tables; returns
     * null when no row matches.
     */
    fun getVideoByID(videoID: String): Video? {
        var video: Video? = null
        val SELECT_VIDEO_BY_VIDEOID = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ? ", VIDEO_INFO_COLUMN_NAME, VIDEO_TABLE_NAME, VIDEO_ID_COLUMN_NAME)

        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_VIDEO_BY_VIDEOID, arrayOf(videoID))
        cursor.moveToFirst()
        if (!cursor.isAfterLast) {
            video = gson.fromJson(cursor.getString(0), Video::class.java)

        }

        cursor.close()
        return video

    }

    /**
     * Results are alphabetical by keyword, not by when they were searched.
     */
    fun getAllSearchHistory(limit: Int): List<String> {

        val results = ArrayList<String>()
        val SELECT_RECENT_SEARCH = String.format(Locale.US, "SELECT %s FROM %s  ORDER BY %s ASC LIMIT %d ", KEY_KEYWORD_COLUMN_NAME,
            SEARCH_HISTORY_TABLE_NAME, KEY_KEYWORD_COLUMN_NAME, limit)

        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_RECENT_SEARCH, null)

        cursor.moveToFirst()
        while (!cursor.isAfterLast) {

            results.add(cursor.getString(0))
            cursor.moveToNext()
        }
        cursor.close()
        return results

    }

    /**
     * Pages through one list, newest stamp first; maxResults 10 with offset 20 returns the 21st to
     * 30th rows. A non-empty videoID narrows the page to that one video.
     */
    fun getVideos(videoListType: VideoListType, offset: Int = 0, maxResults: Int, videoID: String = ""): ArrayList<Video> {
        val results = java.util.ArrayList<Video>()
        var videoIDCondition = ""
        // Starts with AND so it joins the IS NOT NULL condition in the query; the id itself is
        // bound as a ? argument, not pasted into the SQL.
        if (videoID != "") videoIDCondition = "AND " + VIDEO_ID_COLUMN_NAME + " = ?"

        //limit maxresult, offset
        val SELECT_RECENT_VIDEO = String.format(Locale.US,
            "SELECT %s FROM %s WHERE %s IS NOT NULL %s ORDER BY datetime(%s) DESC LIMIT %d OFFSET %d", VIDEO_INFO_COLUMN_NAME, VIDEO_TABLE_NAME, videoListType.toString(), videoIDCondition,
            videoListType.toString(), maxResults, offset)
        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_RECENT_VIDEO, if (videoID != "") arrayOf(videoID) else null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            results.add(gson.fromJson(cursor.getString(0), Video::class.java))
            cursor.moveToNext()

        }
        cursor.close()
        return results

    }

    /**
     * A plain insert: VideoID is not unique in this table, so adding the same video twice stores
     * two rows.
     */
    fun addLocalVideo(video: Video) {
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(VIDEO_ID_COLUMN_NAME, video.id)
        values.put(VIDEO_INFO_COLUMN_NAME, gson.toJson(video))
        db.insert(LOCAL_VIDEO_TABLE_NAME, null, values)
    }

    /**
     * Insert or update keyed by video id; on update CreatedDate keeps its first value and only
     * UpdatedTime changes.
     */
    fun addTranslateVideo(video: Video) {
        if (getTranslateVideoByID(video.id) != null)
            updateTranslateVideo(video)
        else {
            val db = this.writableDatabase

            val values = ContentValues()
            values.put(VIDEO_ID_COLUMN_NAME, video.id)
            values.put(VIDEO_INFO_COLUMN_NAME, gson.toJson(video))
            values.put(CREATED_TIME_COLUMN_NAME, Utils.getCurrentTimeString())
            values.put(UPDATED_TIME_COLUMN_NAME, Utils.getCurrentTimeString())
            db.insert(TRANSLATE_VIDEO_TABLE_NAME, null, values)
        }
    }

    /**
     * Matches on VideoID; if no row exists, nothing is written, since update never inserts.
     */
    fun updateLocalVideo(video: Video) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(VIDEO_ID_COLUMN_NAME, video.id)
        values.put(VIDEO_INFO_COLUMN_NAME, gson.toJson(video))
        db.update(LOCAL_VIDEO_TABLE_NAME, values, VIDEO_ID_COLUMN_NAME + " = ?", arrayOf(video.id))
    }

    fun updateTranslateVideo(video: Video) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(VIDEO_ID_COLUMN_NAME, video.id)
        values.put(VIDEO_INFO_COLUMN_NAME, gson.toJson(video))
        values.put(UPDATED_TIME_COLUMN_NAME, Utils.getCurrentTimeString())
        db.update(TRANSLATE_VIDEO_TABLE_NAME, values, VIDEO_ID_COLUMN_NAME + " = ?", arrayOf(video.id))
    }

    fun deleteLocalVideo(video: Video) {
        val db = this.writableDatabase
        db.delete(LOCAL_VIDEO_TABLE_NAME, VIDEO_ID_COLUMN_NAME + " = ?", arrayOf(video.id))
    }

    fun deleteTranslateVideo(video: Video) {
        val db = this.writableDatabase
        db.delete(TRANSLATE_VIDEO_TABLE_NAME, VIDEO_ID_COLUMN_NAME + " = ?", arrayOf(video.id))
    }

    /**
     * If duplicate rows exist, returns only the first one the cursor yields.
     */
    fun getLocalVideoByID(videoID: String): Video? {
        var video: Video? = null
        val SELECT_VIDEO_BY_VIDEOID = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ? ",
            VIDEO_INFO_COLUMN_NAME, LOCAL_VIDEO_TABLE_NAME, VIDEO_ID_COLUMN_NAME)

        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_VIDEO_BY_VIDEOID, arrayOf(videoID))
        cursor.moveToFirst()
        if (!cursor.isAfterLast) {
            video = gson.fromJson(cursor.getString(0), Video::class.java)
        }
        cursor.close()
        return video
    }

    fun getTranslateVideoByID(videoID: String): Video? {
        var video: Video? = null
        val SELECT_VIDEO_BY_VIDEOID = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ? ",
            VIDEO_INFO_COLUMN_NAME, TRANSLATE_VIDEO_TABLE_NAME, VIDEO_ID_COLUMN_NAME)

        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_VIDEO_BY_VIDEOID, arrayOf(videoID))
        cursor.moveToFirst()
        if (!cursor.isAfterLast) {
            video = gson.fromJson(cursor.getString(0), Video::class.java)
        }
        cursor.close()
        return video
    }

    /**
     * No ORDER BY, so page order is whatever order SQLite returns the rows in.
     */
    fun getLocalVideos(offset: Int = 0, maxResults: Int): ArrayList<Video> {
        val results = java.util.ArrayList<Video>()

        //limit maxresult, offset
        val SELECT_RECENT_VIDEO = String.format(Locale.US,
            "SELECT %s FROM %s LIMIT %d OFFSET %d", VIDEO_INFO_COLUMN_NAME, LOCAL_VIDEO_TABLE_NAME, maxResults, offset)
        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_RECENT_VIDEO, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            results.add(gson.fromJson(cursor.getString(0), Video::class.java))
            cursor.moveToNext()

        }
        cursor.close()
        return results

    }

    /**
     * Newest update first, comparing UpdatedTime as text. The last format argument has no
     * placeholder and String.format ignores it.
     */
    fun getTranslateVideos(offset: Int = 0, maxResults: Int): ArrayList<Video> {
        val results = java.util.ArrayList<Video>()

        //limit maxresult, offset
        val SELECT_RECENT_VIDEO = String.format(Locale.US,
                "SELECT %s FROM %s ORDER BY %s DESC LIMIT %d OFFSET %d", VIDEO_INFO_COLUMN_NAME, TRANSLATE_VIDEO_TABLE_NAME, UPDATED_TIME_COLUMN_NAME, maxResults, offset,UPDATED_TIME_COLUMN_NAME)
        val db = this.readableDatabase
        val cursor = db.rawQuery(SELECT_RECENT_VIDEO, null)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            results.add(gson.fromJson(cursor.getString(0), Video::class.java))
            cursor.moveToNext()

        }
        cursor.close()
        return results

    }

    /**
     * Inserts one segment, storing isPremium as 1 or 0 and captions as JSON. An existing VideoID
     * and SegmentId pair makes insert return -1, so the migrations above skip such rows without
     * error.
     */
    fun addSegment(segment: Segment) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(VIDEO_ID_COLUMN_NAME, segment.videoId)
        values.put(SITE_COLUMN_NAME, segment.site.toString())
        values.put(SEGMENT_ID_COLUMN_NAME, segment.segmentId)
        values.put(COIN_USED_COLUMN_NAME, segment.coinUsed)
        values.put(IS_PAID_COLUMN_NAME, if (segment.isPremium) 1 else 0)
        values.put(JOB_ID_COLUMN_NAME, segment.jobId)
        values.put(JOB_STATUS_COLUMN_NAME, segment.jobStatus.toString())
        values.put(AUDIO_FILE_COLUMN_NAME, segment.audioFile)
        values.put(DOWNLOAD_LINK_COLUMN_NAME, segment.downloadLink)
        values.put(START_TIME, segment.startTime)
        values.put(CAPTION_ITEMS_COLUMN_NAME, gson.toJson(segment.captionItems))
        db.insert(SEGMENT_TABLE_NAME, null, values)

    }

    /**
     * Rewrites every column of the row matching the segment's VideoID and SegmentId; no matching
     * row means no change.
     */
    fun updateSegment(segment: Segment) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(VIDEO_ID_COLUMN_NAME, segment.videoId)
        values.put(SEGMENT_ID_COLUMN_NAME, segment.segmentId)
        values.put(SITE_COLUMN_NAME, segment.site.toString())
        values.put(IS_PAID_COLUMN_NAME, if (segment.isPremium) 1 else 0)
        values.put(JOB_ID_COLUMN_NAME, segment.jobId)
        values.put(JOB_STATUS_COLUMN_NAME, segment.jobStatus.toString())
        values.put(AUDIO_FILE_COLUMN_NAME, segment.audioFile)
        values.put(DOWNLOAD_LINK_COLUMN_NAME, segment.downloadLink)
        values.put(START_TIME, segment.startTime)
        values.put(CAPTION_ITEMS_COLUMN_NAME, gson.toJson(segment.captionItems))
        values.put(COIN_USED_COLUMN_NAME, segment.coinUsed)
        db.update(SEGMENT_TABLE_NAME, values,
            VIDEO_ID_COLUMN_NAME + " = ? AND " + SEGMENT_ID_COLUMN_NAME + " = ?", arrayOf(segment.videoId, segment.segmentId))
    }

    /**
     * Returns true whether or not a row was deleted.
     */
    fun deleteSegment(segment: Segment): Boolean {
        Log.i(Constants.TAG,"deleteSegment"+gson.toJson(segment))
        val db = this.writableDatabase
        db.delete(SEGMENT_TABLE_NAME,
            VIDEO_ID_COLUMN_NAME + " = ? AND " + SEGMENT_ID_COLUMN_NAME + " = ?", arrayOf(segment.videoId, segment.segmentId))
        return true
    }

    /**
     * Removes all segments of one video; like deleteSegment, it returns true regardless of the row
     * count.
     */
    fun deleteSegmentByVideoId(videoId: String): Boolean {
        val db = this.writableDatabase
        db.delete(SEGMENT_TABLE_NAME,
            VIDEO_ID_COLUMN_NAME + " = ?", arrayOf(videoId))
        return true
    }


    /**
     * Appends a row with no key; the same transaction added twice is stored twice.
     */
    fun addTransaction(transaction: Transaction) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(REASON_COLUMN_NAME, transaction.reason)
        values.put(DATETIME_COLUMN_NAME, transaction.dateTime)
        values.put(COIN_COLUMN_NAME, transaction.coin)
        values.put(BALANCE_COLUMN_NAME, transaction.balance)
        db.insert(TRANSATION_TABLE_NAME, null, values)

    }

    fun deleteVideo(video: Video, videoListType: VideoListType) {
    }

    companion object {

        private var mInstance: DatabaseHandler? = null

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new values on
         * the next open.
         */
        private val DATABASE_VERSION = 4

        private val DATABASE_NAME = "SubTranslate"

        private val SEARCH_HISTORY_TABLE_NAME = "SearchHistoryTbl"
        private val KEY_KEYWORD_COLUMN_NAME = "keyword"


        private val VIDEO_TABLE_NAME = "VideoTbl"
        private val ID_COLUMN_NAME = "ID"
        private val VIDEO_ID_COLUMN_NAME = "VideoID"
        private val VIDEO_INFO_COLUMN_NAME = "VideoInfo"
        private val FAVORITE_COLUMN_NAME = "Favorite"
        private val HISTORY_COLUMN_NAME = "History"
        private val CREATED_TIME_COLUMN_NAME = "CreatedDate"
        private val UPDATED_TIME_COLUMN_NAME = "UpdatedTime"

        private val LOCAL_VIDEO_TABLE_NAME = "LocalVideoTbl"

        private val TRANSLATE_VIDEO_TABLE_NAME = "TranslateVideoTbl"

        private val SEGMENT_TABLE_NAME = "SegmentTbl"
        private val SITE_COLUMN_NAME = "Site"
        private val SEGMENT_ID_COLUMN_NAME = "SegmentId"
        private val IS_PAID_COLUMN_NAME = "IsPremium"
        private val JOB_ID_COLUMN_NAME = "JobId"
        private val JOB_STATUS_COLUMN_NAME = "JobStatus"
        private val AUDIO_FILE_COLUMN_NAME = "AudioFile"
        private val DOWNLOAD_LINK_COLUMN_NAME = "DownloadLink"
        private val START_TIME = "StartTime"
        private val CAPTION_ITEMS_COLUMN_NAME = "CaptionItems"
        private val COIN_USED_COLUMN_NAME = "CoinUsed"

        private val TRANSATION_TABLE_NAME = "TransationTbl"
        private val REASON_COLUMN_NAME = "Reason"
        private val DATETIME_COLUMN_NAME = "DateTime"
        private val COIN_COLUMN_NAME = "Coin"
        private val BALANCE_COLUMN_NAME = "Balance"



        /**
         * Builds the handler on the first call with that call's context; later calls return the
         * same object and ignore their context.
         */
        fun getInstance(context: Context): DatabaseHandler {
            if (mInstance == null) {
                mInstance = DatabaseHandler(context)
            }
            return mInstance!!
        }
    }

}
