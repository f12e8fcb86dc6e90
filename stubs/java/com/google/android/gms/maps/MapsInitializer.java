// Stand-in for the Google Maps Android API (play-services-maps, not served here): nothing needs loading.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0, the success code. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
