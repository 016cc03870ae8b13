/*
 * A SQLite cache of API responses keyed by exact request URL, where each row holds an expiry time
 * in epoch milliseconds plus counts of total and cache-served calls. getData runs on the caller's
 * thread and answers through OnLoadListener before returning. setData, updateCount,
 * deleteAfterDays and testDumpData each write on a new thread, so a getData that follows soon
 * after may not see their effect. In the intended flow, noData hands back a row id and call count,
 * the caller fetches the response, then gives both values to setData to refresh or insert the row.
 * All of these methods share the one writable handle opened in the constructor.
 */
package tordalix.app.libs.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class CacheApiDatabaseManager extends SQLiteOpenHelper {
    public static final String TAG = "CacheApiDatabaseManager";

    public static CacheApiDatabaseManager _instance = null;
    /**
     * Creates the singleton lazily under the class lock. It uses the application context so the
     * helper does not keep an activity alive.
     */
    public static synchronized CacheApiDatabaseManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new CacheApiDatabaseManager(context.getApplicationContext());
        }
        return _instance;
    }

    public Context _context;
    public SQLiteDatabase _database;

    public static final String DATABASE_NAME = "CacheAPI.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * _ID from BaseColumns is the row id that getData hands out and that setData and updateCount
     * target.
     */
    public static class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "call_list";
        public static final String COLUMN_NAME_TOTAL_CALL_CNT = "total_call_cnt";
        public static final String COLUMN_NAME_CACHE_CALL_CNT = "cache_call_cnt";
        public static final String COLUMN_NAME_REQUEST = "request_data";
        public static final String COLUMN_NAME_RESPONSE = "response_data";
        public static final String COLUMN_NAME_LIFETIME = "life_time";
    }

    /**
     * A row inserted by setData gets total_call_cnt 1 and cache_call_cnt 0 from these defaults.
     * The request column has no unique constraint, so one URL can own several rows.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + CacheApiDatabaseManager.FeedEntry.TABLE_NAME + " (" +
                    CacheApiDatabaseManager.FeedEntry._ID + " INTEGER PRIMARY KEY," +
                    CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_TOTAL_CALL_CNT + " INTEGER DEFAULT 1," +
                    CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_CACHE_CALL_CNT + " INTEGER DEFAULT 0," +
                    CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_REQUEST + " TEXT," +
                    CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_RESPONSE + " BLOB," +
                    CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_LIFETIME + " INTEGER" +
                    ")";
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + CacheApiDatabaseManager.FeedEntry.TABLE_NAME;

    /**
     * Opening the writable database here creates or upgrades the file immediately, on whichever
     * thread first calls getInstance.
     */
    public CacheApiDatabaseManager(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        _context = context;
        _database = getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    /**
     * Any version bump drops the table, which discards every cached response.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * onData receives a cached response that has not yet expired. noData receives the row id and
     * that row's total count plus one, or 0 and 0 when no row exists.
     */
    public interface OnLoadListener {
        void onData(String data);
        void noData(int index, int totalCallCnt);
    }

    public void getData(String url, OnLoadListener listener) {
        String trString = "";
        String data = "getData : " + url;
        long t1;
        t1 = System.currentTimeMillis();

        String[] projection = {
                CacheApiDatabaseManager.FeedEntry._ID,
                CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_TOTAL_CALL_CNT,
                CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_CACHE_CALL_CNT,
                CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_RESPONSE,
                CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_LIFETIME
        };

        // The URL is compared exactly, so a row matches only its own request URL.
        String selection = CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_REQUEST + " = ?";
        String[] selectionArgs = {url};

        Cursor c = _database.query(
                CacheApiDatabaseManager.FeedEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // Only the first matching row is used, even if one URL has several.
        if(c.moveToNext()) {
            // Column indices follow the projection order: 0 id, 1 total, 2 cache, 3 response, 4
            // lifetime. For example, a life_time of 1,000,000 checked at 999,000 is a hit.
            if (c.getLong(4) > System.currentTimeMillis()) {
                listener.onData(c.getString(3));
                // A hit increments both counters, so 5 and 3 become 6 and 4. The write happens on
                // a background thread after the listener has already run.
                updateCount(c.getInt(0), c.getInt(1) + 1, c.getInt(2) + 1);
                trString += "\n> update : " + (System.currentTimeMillis() - t1);
            } else {
                // The expired row is kept. Its id lets setData overwrite it, or delete it when the
                // TTL is zero or below.
                listener.noData(c.getInt(0), c.getInt(1) + 1);
            }
        }
        else
            listener.noData(0, 0);
        c.close();
    }

    /**
     * Writes the given counts as absolute values on a new thread and does not add to what is
     * stored.
     */
    private void updateCount(final int idx, final int totalCallCnt, final int cacheCallCnt)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String selection = CacheApiDatabaseManager.FeedEntry._ID + " = ?";
                String[] selectionArgs = {"" + idx};

                ContentValues values = new ContentValues();
                values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_TOTAL_CALL_CNT, totalCallCnt);
                values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_CACHE_CALL_CNT, cacheCallCnt);

                _database.update(CacheApiDatabaseManager.FeedEntry.TABLE_NAME, values, selection, selectionArgs);
            }
        }).start();
    }

    /**
     * TTL is in seconds. With idx above 0, a positive TTL updates the row and any other TTL
     * deletes it. With idx 0 or below, a positive TTL inserts a row and any other TTL writes
     * nothing. Exceptions are printed and dropped.
     */
    public void setData(final String url, final String response, final int TTL, final int idx, final int totalCallCnt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long t1 = 0;
                String data = "setData(TTL:" + TTL + ", IDX:" + idx + ") : " + url;
                try {
                    t1 = System.currentTimeMillis();
                    if (idx > 0) {
                        String selection = CacheApiDatabaseManager.FeedEntry._ID + " = ?";
                        String[] selectionArgs = {"" + idx};
                        if (TTL > 0) {
                            ContentValues values = new ContentValues();
                            values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_RESPONSE, response);
                            // For example, TTL 60 sets the expiry to the current time plus 60,000
                            // ms.
                            values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_LIFETIME, System.currentTimeMillis() + TTL * 1000);
                            // The stored value is the passed count plus one, so 6 from noData is
                            // written as 7.
                            values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_TOTAL_CALL_CNT, totalCallCnt + 1);

                            _database.update(CacheApiDatabaseManager.FeedEntry.TABLE_NAME, values, selection, selectionArgs);
                            data += "\n> update : " + (System.currentTimeMillis() - t1);
                        } else {
                            _database.delete(CacheApiDatabaseManager.FeedEntry.TABLE_NAME, selection, selectionArgs);
                            data += "\n> delete : " + (System.currentTimeMillis() - t1);
                        }
                    } else {
                        if (TTL > 0) {
                            ContentValues values = new ContentValues();
                            values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_RESPONSE, response);
                            values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_LIFETIME, System.currentTimeMillis() + TTL * 1000);
                            values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_REQUEST, url);

                            _database.insert(CacheApiDatabaseManager.FeedEntry.TABLE_NAME, null, values);
                            data += "\n> insert : " + (System.currentTimeMillis() - t1);
                        }
                    }
                }
                catch(Exception e) { e.printStackTrace(); }
            }
        }).start();
    }

    /**
     * Deletes rows whose expiry passed more than the given number of days ago. For example, days 7
     * gives a cutoff of now minus 604,800,000 ms, and days 0 removes every expired row.
     * dayLifetime is a long, so the multiplication is done in long arithmetic.
     */
    public void deleteAfterDays(final int days) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                long dayLifetime = 24L * 60 * 60 * 1000;

                String selection = CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_LIFETIME + " < ?";
                String[] selectionArgs = {"" + (System.currentTimeMillis() - dayLifetime * days)};

                // Issue SQL statement.
                _database.delete(CacheApiDatabaseManager.FeedEntry.TABLE_NAME, selection, selectionArgs);
            }
        }).start();
    }

    /**
     * Inserts without looking for an existing row, so repeated calls add rows for the same URL. A
     * TTL of 0 or below yields a row that is already expired.
     */
    public void testDumpData(final String url, final String response, final int TTL) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long t1 = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_REQUEST, url);
                values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_RESPONSE, response);
                values.put(CacheApiDatabaseManager.FeedEntry.COLUMN_NAME_LIFETIME, System.currentTimeMillis() + TTL * 1000);

                _database.insert(CacheApiDatabaseManager.FeedEntry.TABLE_NAME, null, values);
            }
        }).start();
    }
}
