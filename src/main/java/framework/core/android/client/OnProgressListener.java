/*
 * Reports transfer progress as a progress value together with the total and downloaded sizes in
 * kilobytes.
 */
package framework.core.android.client;

public interface OnProgressListener {

    void onProgress(int progress, double totalSizeInKb, double downloadedSizeInKb);
}
