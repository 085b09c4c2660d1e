/*
 * Names the SQL schema scripts and their asset folder, and builds the path of the copy under the
 * app's internal files directory. For example, that path is the files directory followed by
 * "/SQL".
 */
package framework.core.android.database;

import android.content.Context;

import java.io.File;

public final class CoreDBConfig {

    public static final String CREATE_SCRIPT = "create_schema.sql";
    public static final String UPGRADE_SCRIPT = "upgrade_schema.sql";

    public static final String SCRIPT_FOLDER = "SQL";
    private CoreDBConfig() {}


    public static String getScriptFolderPath(Context context) {
        return context.getFilesDir().getPath() + File.separator + SCRIPT_FOLDER;
    }
}
