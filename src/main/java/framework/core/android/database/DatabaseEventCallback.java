package framework.core.android.database;

/**
 * Listeners are called from onCreate or onUpgrade only after the schema script has run without
 * throwing.
 */
public interface DatabaseEventCallback {

    /**
     * Callback to notify database has been created
     */
    void onCreated();

    /**
     * Notify database has been updated to a new version
     * @param oldVersion Previous version of database
     * @param newVersion New replacing version of database
     */
    void onUpgraded(int oldVersion, int newVersion);
}
