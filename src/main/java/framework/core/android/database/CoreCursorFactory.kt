/*
 * Cursor factory that debug-logs each query before building a plain SQLiteCursor for it.
 */
package framework.core.android.database

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import framework.core.android.logger.Log

/**
 * Factory to create cursor object in given sql query.
*/
class CoreCursorFactory : SQLiteDatabase.CursorFactory {

    /**
     * The database argument is not passed on; the cursor is built only from the driver, table and
     * query.
     */
    override fun newCursor(db: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?,
                           query: SQLiteQuery?): Cursor {
        Log.d(LOG_TAG, "$query")
        return SQLiteCursor(masterQuery, editTable, query)
    }
    companion object {
        private val LOG_TAG = CoreCursorFactory::class.java.simpleName
    }
}
