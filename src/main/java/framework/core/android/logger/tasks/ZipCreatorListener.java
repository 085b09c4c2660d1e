/*
 * Receives a zip task's result: a content URI, or the creation error.
 */
package framework.core.android.logger.tasks;

import android.net.Uri;

public interface ZipCreatorListener {

    void onZipCreated(Uri uri);

    void onFailure(Exception e);
}
