/*
 * Stores and reads the app's single user, its tokens and its notes in a local SQLite database
 * through the framework's store, and applies the pending schema change. init creates one shared
 * manager over a version 3 database helper. The helper's upgrade callback only records the old and
 * new versions, and checkDBUpdates later uses them to add the roles column. Each read opens the
 * database, runs its query inside a transaction, marks it successful, and then ends the
 * transaction and closes the database. Exceptions are printed and swallowed, so a failed read
 * returns null, an empty list or false instead of throwing.
 */
package com.gt.track.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.gt.track.GTApplication;
import com.gt.track.model.Note;
import com.gt.track.model.Tokens;
import com.gt.track.model.User;

import framework.core.android.database.BaseEntityManager;
import framework.core.android.database.DatabaseEventCallback;
import framework.core.android.database.DatabaseHelper;
import framework.core.android.database.PersistentStore;
import framework.core.android.database.SQLiteStore;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * GTEntity Manger for Database operations.
 */

public class GTEntityManger extends BaseEntityManager
        implements IEntityManager {

    /**
     * The one shared manager, built on the first call to init and returned by every later call.
     */
    private static GTEntityManger instance;
    /**
     * Set by the upgrade callback and cleared by checkDBUpdates, so one recorded upgrade is
     * handled at most once; the two version fields keep the versions it reported.
     */
    private boolean isDbUpgrade = false;
    private int oldDbVersion;
    private int newDbVersion;

    private GTEntityManger(PersistentStore store) {
        super(store);
        DatabaseHelper helper = (DatabaseHelper) store;
        // The callback only records the upgrade. The schema change itself is made later, when
        // checkDBUpdates is called.
        helper.addDatabaseEventCallback(new DatabaseEventCallback() {
            @Override
            public void onCreated() {
                Log.d(LoggerConfig.logTag(), "Database Created...");
            }

            @Override
            public void onUpgraded(int oldVersion, int newVersion) {
                Log.d(LoggerConfig.logTag(), "Database Updated...");
                isDbUpgrade = true;
                oldDbVersion = oldVersion;
                newDbVersion = newVersion;
            }
        });
    }

    /**
     * Initialize Entity manager
     */
    public static GTEntityManger init() {
        // The store is created and configured only once, so the version passed here applies to the
        // shared instance from then on.
        if (instance == null) {
            PersistentStore store = new DatabaseHelper(GTApplication.getAppContext(),
                    DBConfig.DATABASE_NAME, DBConfig.DATABASE_VERSION_3);
            store.configure();
            instance = new GTEntityManger(store);
        }
        return instance;
    }

    @Override
    public void updateUser(User user) {
        // getUser returns null when the user table has no row, so the first call inserts and later
        // calls update.
        if (getUser() == null) {
            insertUser(user);
        } else {
            // update user details
            String where = User.DB_USER_ID + " = ?";
            // The update changes only the row whose user_id equals this user's id.
            String[] whereArgs = {String.valueOf(user.getUserId())};
            update(DBConfig.TABLE_USER, user.toContentValues(), where, whereArgs);
        }
    }

    private void insertUser(User user) {
        insert(DBConfig.TABLE_USER, null, user.toContentValues());
    }

    @Override
    public User getUser() {
        User user = null;

        // build query
        String query = "select * from " + DBConfig.TABLE_USER;

        // run query
        Cursor cursor = null;

        try {
            Log.d(LoggerConfig.logTag(), "get user query: " + query);
            getStore().openDatabase();
            getStore().beginTransaction();
            if (getStore() instanceof SQLiteStore) {
                cursor = ((SQLiteStore) getStore()).rawQuery(query, null);
            }
            // move to first row
            if (cursor != null) {
                cursor.moveToFirst();
                // A do-while runs its body at least once even when moveToFirst finds no row, so
                // the getCount check stops fromCursor from reading an empty result. If there are
                // several rows, each one replaces the previous user, so the last row is returned.
                do {
                    if (cursor.getCount() > 0) {
                        user = new User();
                        user.fromCursor(cursor);
                    }
                } while (cursor.moveToNext());
            }
            // The transaction is marked successful only if the query and the row reading finished
            // without throwing.
            getStore().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each cleanup step has its own try, so a failure in one of them does not skip ending
            // the transaction or closing the database.
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when the table is empty or the query failed.
        return user;
    }

    /**
     * Update device tokens information in Tokens table.
     *
     * @param tokens tokens
     */
    @Override
    public void updateTokens(Tokens tokens) {
        // Same pattern as updateUser: insert when getTokens finds no row, otherwise update.
        if (getTokens() == null) {
            insertTokens(tokens);
        } else {
            // A null where clause applies the update to every row in the tokens table.
            update(DBConfig.TABLE_TOKENS, tokens.toContentValues(), null, null);
        }
    }

    private void insertTokens(Tokens tokens) {
        insert(DBConfig.TABLE_TOKENS, null, tokens.toContentValues());
    }

    /**
     * Method return the tokens object from the tokens table.
     *
     * @return Tokens Object
     */
    @Override
    public Tokens getTokens() {
        Tokens tokens = null;

        String query = "select * from " + DBConfig.TABLE_TOKENS;

        Cursor cursor = null;
        try {
            Log.d(LoggerConfig.logTag(), "get tokens query: " + query);
            getStore().openDatabase();
            getStore().beginTransaction();
            if (getStore() instanceof SQLiteStore) {
                cursor = ((SQLiteStore) getStore()).rawQuery(query, null);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    if (cursor.getCount() > 0) {
                        tokens = new Tokens();
                        tokens.fromCursor(cursor);
                    }
                } while (cursor.moveToNext());
            }
            getStore().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tokens;
    }

    @Override
    public void updateDevicePushNotificationToken(Tokens tokens) {
        // token values are bound as arguments and kept out of the log
        ContentValues values = new ContentValues();
        values.put(Tokens.DB_DEVICE_PUSH_TOKEN, String.valueOf(tokens.getDevicePushToken()));
        // Only rows whose basic auth token matches the given one get the new push token; if none
        // match, nothing changes.
        String where = Tokens.DB_BASIC_AUTH_TOKEN + " = ?";
        String[] whereArgs = {String.valueOf(tokens.getBasicAuthToken())};
        Log.d(LoggerConfig.logTag(), "update device push token query: update " + DBConfig.TABLE_TOKENS
                + " set " + Tokens.DB_DEVICE_PUSH_TOKEN + " = ? where " + where);
        update(DBConfig.TABLE_TOKENS, values, where, whereArgs);
    }

    private void deleteUser() {
        // A null where clause removes every row of the user table.
        delete(DBConfig.TABLE_USER, null, null);
    }

    private void deleteTokens() {
        // The row is kept and only the auth and app tokens are blanked. The device push token
        // survives, getTokens still returns a row, and a later updateTokens updates it instead of
        // inserting a new one.
        String query = "update " + DBConfig.TABLE_TOKENS + " set " +
                Tokens.DB_BASIC_AUTH_TOKEN + " = '', " +
                Tokens.DB_APP_TOKEN + " = ''";
        Log.d(LoggerConfig.logTag(), "delete tokens query: " + query);
        executeQuery(query);
    }


    @Override
    public List<Note> getAllNotes() {
        // The list is created before the query, so an empty table, a store that is not an
        // SQLiteStore, or a failed query all give an empty list, never null.
        List<Note> notesList = new ArrayList<Note>();

        // build query
        String query = "select * from " + DBConfig.TABLE_NOTES;

        // run query
        Cursor cursor = null;
        try {
            Log.d(LoggerConfig.logTag(), "get all notes query: " + query);
            getStore().openDatabase();
            getStore().beginTransaction();
            if (getStore() instanceof SQLiteStore) {
                cursor = ((SQLiteStore) getStore()).rawQuery(query, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    do {
                        // test for valid cursor position
                        if (cursor.getCount() > 0) {
                            // A new Note is built for each row, so every row in the table ends up
                            // as its own list entry.
                            Note note = new Note();
                            note.fromCursor(cursor);
                            notesList.add(note);
                        }
                    } while (cursor.moveToNext());
                }
            }
            getStore().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notesList;
    }

    /**
     * Method to delete a note.
     *
     * @param id Note id
     * @return number of deleted rows.
     */
    @Override
    public int deleteNote(int id) {
        // The id is bound as an argument. The result is the number of rows removed, which is 0
        // when no note has that id.
        return delete(DBConfig.TABLE_NOTES, Note.DB_NOTE_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * drop the table based the table name.
     *
     * @param tableName Table to be dropped.
     */
    @Override
    public void dropTable(String tableName) {
        // With if exists, dropping a table that is not there is not an error.
        String query = "drop table if exists " + tableName;
        Log.d(LoggerConfig.logTag(), "drop table query: " + query);
        executeQuery(query);
    }

    /**
     * Method to check if the table is exists.
     * @param tableName Table to be check.
     * @return Returns true if table exists else false.
     */
    @Override
    public boolean isTableExists(String tableName) {
        Cursor cursor = null;
        boolean isTableExists = false;

        try {
            // sqlite_master has one row per schema object, so an index on the table also carries
            // its tbl_name. Distinct collapses these, and the check only needs a count above zero.
            String query = "select distinct tbl_name from sqlite_master where tbl_name = '"
                    + tableName + "'";
            Log.d(LoggerConfig.logTag(), "is table exists query: " + query);
            getStore().openDatabase();
            getStore().beginTransaction();
            if (getStore() instanceof SQLiteStore) {
                cursor = ((SQLiteStore)getStore()).rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        isTableExists = true;
                    }
                }
            }
            getStore().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isTableExists;
    }

    /**
     * Method to check and update the database.
     */
    @Override
    public void checkDBUpdates() {
        // The flag is cleared first, so a second call does nothing until another upgrade is
        // recorded.
        if (isDbUpgrade) {
            isDbUpgrade = false;
            // Only an upgrade from version 2 gets the change. For a 2 to 3 upgrade, the roles
            // column is added to the user table, while any other old version changes nothing here.
            if (oldDbVersion == DBConfig.DATABASE_VERSION_2) {
                // add new user roles column to user table.
                Log.d(LoggerConfig.logTag(), "Database Upgrade available....");
                addColumnIfNotExists(DBConfig.TABLE_USER, User.DB_USER_ROLES);
            }
        }
    }

    private void addColumnIfNotExists(String tableName, String newColumn) {
        // The column check runs first, so calling this again after the column exists does not run
        // the ALTER a second time.
        if (!isColumnExistInTable(tableName, newColumn)) {
            try {
                getStore().openDatabase();
                getStore().beginTransaction();
                // The column is added as TEXT with no default, so existing user rows get NULL in
                // it.
                String alterSQL = "ALTER TABLE " + tableName + " ADD " + newColumn + " TEXT";
                Log.d(LoggerConfig.logTag(), "Adding Column : " + alterSQL);
                if (getStore() instanceof SQLiteStore) {
                    ((SQLiteStore)getStore()).executeQuery(alterSQL);
                }
                getStore().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    getStore().endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    getStore().closeDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isColumnExistInTable(String tableName, String columnName) {
        Cursor cursor = null;
        boolean isColExist = false;
        try {
            getStore().openDatabase();
            getStore().beginTransaction();
            cursor = ((SQLiteStore) getStore()).rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    String colName = cursor.getString(1);
                    if (colName.equals(columnName)) {
                        // The loop keeps scanning after a match; the flag only ever moves from
                        // false to true.
                        isColExist = true;
                    }
                } while (cursor.moveToNext());
            }
            getStore().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getStore().closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isColExist;
    }

    /**
     * Clears the stored user and tokens.
     */
    @Override
    public void cleanup() {
        // The user rows are deleted first, then the tokens row is blanked rather than removed.
        deleteUser();
        deleteTokens();
    }
}
