package framework.core.android.database;

/**
 * Calls are expected in the order open, begin, mark successful, end, close, as BaseEntityManager
 * does.
 */
public interface PersistentStore {
    /**
     * Method to configure the underlying storage mechanism
     */
    void configure();
    /**
     * Methods to open, close, begin and terminate a transaction
     */
    void openDatabase();
    void closeDatabase();
    void beginTransaction();
    void setTransactionSuccessful();
    void endTransaction();
}
