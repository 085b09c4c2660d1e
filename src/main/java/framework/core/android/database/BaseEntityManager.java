/*
 * Runs single-statement writes against a PersistentStore, each inside its own open,
 * begin-transaction, operate, mark-successful, end, close sequence. The operation itself runs only
 * when the store is an SQLiteStore; any other store gets an empty transaction and a result of 0.
 * Exceptions are printed, not rethrown, so callers see only the returned count or id. Subclasses
 * call these protected final methods and never manage the connection or transaction themselves.
 */
package framework.core.android.database;

import android.content.ContentValues;

public class BaseEntityManager {

    private PersistentStore store;

    public BaseEntityManager(PersistentStore store) {
        this.store = store;
    }

    public PersistentStore getStore() {
        return store;
    }

    protected final long insert(String tableName, String nullColumnHack, ContentValues contentValues) {
        // Stays 0 when the store is not an SQLiteStore or something throws before the assignment.
        // DatabaseHelper itself returns -1 when no database is open.
        long insertId = 0L;
        try {
            store.openDatabase();
            store.beginTransaction();
            if (store instanceof SQLiteStore) {
                insertId = ((SQLiteStore) store).insert(tableName, nullColumnHack, contentValues);
            }
            // Reached only when nothing above threw. If it is skipped, endTransaction rolls back
            // whatever ran.
            store.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ending and closing each have their own try, so a failure while ending the
            // transaction still lets closeDatabase run and lower the open count.
            try {
                store.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                store.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertId;
    }

    /**
     * conflictAlgo is handed unchanged to SQLiteDatabase.insertWithOnConflict, for example
     * SQLiteDatabase.CONFLICT_REPLACE.
     */
    protected final long insertWithConflict(String tableName, String nullColumnHack, ContentValues contentValues,
                                               int conflictAlgo) {
        long insertId = 0L;
        try {
            store.openDatabase();
            store.beginTransaction();
            if (store instanceof SQLiteStore) {
                insertId = ((SQLiteStore) store).insertWithOnConflict(tableName, nullColumnHack, contentValues, conflictAlgo);
            }
            store.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                store.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                store.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertId;
    }

    /**
     * Returns the number of rows changed. 0 means either no match or a swallowed exception.
     */
    protected final int update(String tableName, ContentValues updateValues, String criteria, String[] criteriaArgs) {
        int updateId = 0;
        try {
            store.openDatabase();
            store.beginTransaction();
            if (store instanceof SQLiteStore) {
                updateId = ((SQLiteStore) store).update(tableName, updateValues, criteria, criteriaArgs);
            }
            store.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                store.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                store.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateId;
    }

    /**
     * Returns the number of rows removed. As with update, 0 also covers a swallowed exception or a
     * non-SQLite store.
     */
    protected final int delete(String tableName, String criteria, String[] criteriaArgs) {
        int deleteId = 0;
        try {
            store.openDatabase();
            store.beginTransaction();
            if (store instanceof SQLiteStore) {
                deleteId = ((SQLiteStore) store).delete(tableName, criteria, criteriaArgs);
            }
            store.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                store.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                store.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleteId;
    }

    /**
     * Runs SQL that returns no rows. A failing statement is printed and rolled back, and the
     * caller is not told.
     */
    protected final void executeQuery(String query) {
        try {
            store.openDatabase();
            store.beginTransaction();
            if (store instanceof SQLiteStore) {
                ((SQLiteStore) store).executeQuery(query);
            }
            store.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                store.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                store.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
