/*
 * Adds SQLite-style inserts, updates, deletes, raw SQL and cursor queries, plus schema event
 * callbacks, to the store lifecycle. BaseEntityManager casts its store to this type before running
 * writes, and DatabaseHelper implements it.
 */
package framework.core.android.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface SQLiteStore extends PersistentStore {

    void addDatabaseEventCallback(DatabaseEventCallback callback);

    void removeDatabaseEventCallback(DatabaseEventCallback callback);

    /**
     * In DatabaseHelper the write methods return -1 and the query methods null while no database
     * is open.
     */
    long insert(String tableName, String nullColumnHack, ContentValues contentValues);

    long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues contentValues, int conflictAlgo);

    int update(String tableName, ContentValues updateValues, String criteria, String[] criteriaArgs);

    int delete(String tableName, String criteria, String[] criteriaArgs);

    void executeQuery(String query);

    Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy);

    Cursor rawQuery(String query, String[] selectionArgs);
}
