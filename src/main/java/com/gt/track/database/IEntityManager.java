package com.gt.track.database;

import com.gt.track.model.Note;
import com.gt.track.model.Tokens;
import com.gt.track.model.User;

import java.util.List;

/**
 * IEntity manager interface for custom operations.
 */

public interface IEntityManager {

    /**
     * This method update user details in User table
     *
     * @param user User Details.
     */
    void updateUser(User user);

    /**
     * This method returns a User object.
     *
     * @return User object
     */
    User getUser();

    /**
     * This method update tokens in token table
     *
     * @param tokens Tokens
     */
    void updateTokens(Tokens tokens);

    /**
     * Method return Tokens object from DB.
     * @return Tokens object
     */
    Tokens getTokens();

    /**
     * Method to update device push token.
     * @param tokens Tokens
     */
    void updateDevicePushNotificationToken(Tokens tokens);

    /**
     * Method to return all the notes from the database.
     * @return Notes list.
     */
    List<Note> getAllNotes();

    /**
     * Method to delete a Note.
     * @param noteId Note Id
     * @return number of deleted rows.
     */
    int deleteNote(int noteId);

    /**
     * Method to drop a database table.
     * @param tableName Table name
     */
    void dropTable(String tableName);

    /**
     * Method to check if the table is exists.
     * @param tableName table name
     * @return return true if the table exists else false.
     */
    boolean isTableExists(String tableName);

    /**
     * Method to check and update the database.
     */
    void checkDBUpdates();

    /**
     * Clears the stored user and tokens.
     */
    void cleanup();
}
