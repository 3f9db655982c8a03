// Stand-in for Fabric's io.fabric.sdk.android.Fabric (Fabric SDK, not served by any registry):
// holds the kits it is started with; there is no Fabric service behind it.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
