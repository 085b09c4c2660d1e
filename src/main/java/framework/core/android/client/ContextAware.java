/*
 * Exposes an Android Context that callers can read and later replace.
 */
package framework.core.android.client;

import android.content.Context;

public interface ContextAware {
    Context getContext();

    void setContext(Context context);
}
