package framework.core.android.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Contract for objects stored as a table row: toContentValues supplies the values to write, and
 * fromCursor fills the object from the given cursor.
 */
public interface DBSerializable {
    /**
     * Obtain the serialized object to {@link ContentValues} for local database persistence
     * @return Serialized <code>ContentValues</code> object for persistence in local database
     */
    ContentValues toContentValues();

    /**
     * Obtain a serializable object derived form a database column
     * @param cursor {@link Cursor} containing the query ready serialized object
     */
    void fromCursor(Cursor cursor);
}
