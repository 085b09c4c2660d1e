/*
 * An SQLiteOpenHelper whose schema comes from SQL scripts copied out of the assets "SQL" folder
 * into internal storage. configure copies the scripts and then opens a writable database, which
 * runs onCreate or onUpgrade; those execute the create or upgrade script and tell the registered
 * callbacks. openDatabase and closeDatabase share a reference count, so nested users share one
 * SQLiteDatabase, which is closed when the count returns to 0. The transaction and CRUD methods
 * use that shared instance and do nothing, or return -1 or null, while it is not open, so callers
 * must open first, as BaseEntityManager does.
 */
package framework.core.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import framework.core.android.logger.Log;
import framework.core.android.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DatabaseHelper extends SQLiteOpenHelper implements SQLiteStore {

    private static final String LOG_TAG = "DatabaseHelper";
    /**
     * Set only after the scripts folder is found. While true, configure skips copying.
     */
    private boolean isConfigured;
    private Context context;
    /**
     * Callbacks told about schema creation and upgrade. add ignores null and duplicates.
     */
    private List<DatabaseEventCallback> databaseEventCallbacks = new ArrayList<>();
    /**
     * Non-null only from the first unmatched openDatabase until the matching final closeDatabase.
     */
    private SQLiteDatabase database;
    /**
     * Count of openDatabase calls not yet matched by closeDatabase. For example, open, open, close
     * leaves 1 and keeps the database open.
     */
    private AtomicInteger openCounter = new AtomicInteger();

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public DatabaseHelper(Context context, String name, int version) {
        // Uses a new CoreCursorFactory as the cursor factory for queries.
        this(context, name, new CoreCursorFactory(), version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Any failure, including a missing script, is rethrown so the open fails and statements
        // that already ran are rolled back.
        try {
            runSQLFromFile(db, CoreDBConfig.CREATE_SCRIPT);
            // Callbacks are told only after every statement of the create script has run.
            if (databaseEventCallbacks != null && !databaseEventCallbacks.isEmpty()) {
                for (DatabaseEventCallback callback : databaseEventCallbacks) {
                    callback.onCreated();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The same upgrade script runs whatever the versions are, so an upgrade from 1 to 3
            // and one from 2 to 3 both run it once.
            runSQLFromFile(db, CoreDBConfig.UPGRADE_SCRIPT);
            if (databaseEventCallbacks != null && !databaseEventCallbacks.isEmpty()) {
                for (DatabaseEventCallback callback : databaseEventCallbacks) {
                    callback.onUpgraded(oldVersion, newVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void configure() {
        // Scripts are copied to internal storage on every configure, so an existing folder is
        // refreshed.
        if (!isConfigured) {
            // Used only to log whether the database file already exists.
            File dbFile = new File(context.getDatabasePath(
                    getDatabaseName()).getPath());
            Log.i(LOG_TAG,"DB file exists: " + dbFile.exists());
            boolean isScriptsAvailable = false;
            Log.i(LOG_TAG,"Copying DB scripts...");
            copyDBScripts();
            // Success is judged only by whether the scripts folder exists, not by which files it
            // holds.
            isScriptsAvailable = sqlScriptsExists();
            if (isScriptsAvailable) {
                isConfigured = true;
                // Opening here creates or upgrades the database, running onCreate or onUpgrade,
                // and turns off write-ahead logging. This open is not counted in openCounter.
                getWritableDatabase().disableWriteAheadLogging();
            }
        }
        Log.d(LOG_TAG,"Database configured: " + String.valueOf(isConfigured));
    }

    @Override
    public void addDatabaseEventCallback(DatabaseEventCallback callback) {
        // Null and an already registered callback are ignored, so each callback is told once per
        // event.
        if (callback != null && databaseEventCallbacks != null && !databaseEventCallbacks.contains(callback)) {
            databaseEventCallbacks.add(callback);
        }
    }

    @Override
    public void removeDatabaseEventCallback(DatabaseEventCallback callback) {
        if (callback != null && databaseEventCallbacks != null && !databaseEventCallbacks.isEmpty()) {
            databaseEventCallbacks.remove(callback);
        }
    }

    /**
     * Lines are joined with no separator between them, so the script must not rely on line breaks
     * to separate tokens or to end a "--" comment.
     */
    private String getSQLFromFile(String filePath) throws IOException {
        FileReader fileReader = new FileReader(filePath);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        StringBuilder isBuffer = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            isBuffer.append(line);
        }
        bufferedReader.close();
        return isBuffer.toString();
    }

    private void runSQLFromFile(SQLiteDatabase db, String scriptName) throws IOException {
        // Reads the copied script, for example the files directory followed by
        // /SQL/create_schema.sql.
        String sql = getSQLFromFile(CoreDBConfig.getScriptFolderPath(context) + File.separator+scriptName);
        // Each non-blank piece between ';' runs as its own statement, including any text after the
        // last ';'. A ';' inside a literal would split a statement.
        for(String query : sql.split(";")){
            if (query.trim().isEmpty()) {
                continue;
            }
            Log.d(LOG_TAG,"Executing query: " + query);
            db.execSQL(query);
        }
    }

    private boolean sqlScriptsExists() {
        File dbFile = new File(CoreDBConfig.getScriptFolderPath(context));
        return dbFile.exists();
    }

    private void copyDBScripts() {
        FileUtils.copyAssetsFolder(context.getAssets(), CoreDBConfig.SCRIPT_FOLDER,
                CoreDBConfig.getScriptFolderPath(context));
    }

    @Override
    public void openDatabase() {
        synchronized (this) {
            // Only the first opener obtains the database. Later callers reuse it until the count
            // falls back to 0.
            if (openCounter.incrementAndGet() == 1) {
                // Opening new database
                database = this.getWritableDatabase();
                Log.d(LOG_TAG,"Writable database opened. Counter --> " + openCounter.get());
            }
        }
    }

    @Override
    public void closeDatabase() {
        synchronized (this) {
            // The database is closed only when the last opener closes. Until then, the count just
            // drops.
            if (openCounter.decrementAndGet() == 0) {
                // Closing database
                if (database != null) {
                    database.close();
                    database = null;
                    Log.d(LOG_TAG,"Database closed. Counter --> " + openCounter.get());
                }
            }
        }
    }

    @Override
    public void beginTransaction() {
        SQLiteDatabase database;
        synchronized (this) {
            database = this.database;
        }
        // The transaction calls do nothing while no database has been opened. Waiting here for
        // the connection another thread's transaction holds is done outside the lock, which that
        // thread needs to end its transaction.
        if (database != null) {
            database.beginTransaction();
            Log.d(LOG_TAG,"Transaction begun.");
        }
    }

    @Override
    public void setTransactionSuccessful() {
        // Runs under the same lock as the open and close steps, so the database cannot be closed
        // and cleared in between.
        synchronized (this) {
            if (database != null) {
                database.setTransactionSuccessful();
                Log.d(LOG_TAG,"Transaction successful.");
            }
        }
    }

    @Override
    public void endTransaction() {
        synchronized (this) {
            if (database != null) {
                database.endTransaction();
                Log.d(LOG_TAG,"Transaction ended.");
            }
        }
    }

    @Override
    public long insert(String tableName, String nullColumnHack, ContentValues contentValues) {
        // Returns -1 when no database is open. SQLiteDatabase.insert also returns -1 when the
        // insert fails.
        if (database != null) {
            Log.d(LOG_TAG,"Firing insert query.");
            return database.insert(tableName, nullColumnHack, contentValues);
        }
        return -1L;
    }

    @Override
    public long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues contentValues, int conflictAlgo) {
        if (database != null) {
            Log.d(LOG_TAG,"Firing insert with conflict query.");
            return database.insertWithOnConflict(tableName, nullColumnHack, contentValues, conflictAlgo);
        }
        return -1L;
    }

    @Override
    public int update(String tableName, ContentValues updateValues, String criteria, String[] criteriaArgs) {
        // Returns -1 when no database is open, which is distinct from 0 rows updated.
        if (database != null) {
            Log.d(LOG_TAG,"Firing update query.");
            return database.update(tableName, updateValues, criteria, criteriaArgs);
        }

        return -1;
    }

    @Override
    public int delete(String tableName, String criteria, String[] criteriaArgs) {
        // Returns -1 when no database is open, which is distinct from 0 rows deleted.
        if (database != null) {
            Log.d(LOG_TAG,"Firing delete query.");
            return database.delete(tableName, criteria, criteriaArgs);
        }

        return -1;
    }

    @Override
    public void executeQuery(String query) {
        // Does nothing when no database is open, and the caller is not told.
        if (database != null) {
            Log.d(LOG_TAG,"Firing execute SQL query.");
            database.execSQL(query);
        }
    }

    @Override
    public Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Returns null when no database is open, so callers must open first and check for null.
        if (database != null) {
            Log.d(LOG_TAG,"Firing query.");
            return database.query(tableName, projection, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        // Returns null when no database is open. selectionArgs bind the "?" placeholders in query.
        if (database != null) {
            Log.d(LOG_TAG,"Firing raw query.");
            return database.rawQuery(query, selectionArgs);
        }
        return null;
    }
}
