// Stand-in for the Fabric SDK, written for this app: only what the app calls.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Does nothing but keep the kits it was given. */
public class Fabric {
    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone()));
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits == null ? new Kit[0] : kits);
        return singleton;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
