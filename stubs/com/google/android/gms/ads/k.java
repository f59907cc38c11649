// Stand-in for the mobile-ads SDK's interstitial ad. There is no ad network here: a load completes
// at once with a blank ad, and showing the blank ad closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class k {

    /** Only a test's own call sets this; every load then fails. */
    public static boolean failLoads;

    private AdListener listener;
    private boolean loaded;

    public k(Context context) {}

    /** Sets the ad unit id. */
    public void a(String adUnitId) {}

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(d_2 request) {
        loaded = !failLoads;
        if (loaded) {
            listener.a();
        } else {
            listener.onAdFailedToLoad(3); // no ad to fill the request
        }
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void b() {
        loaded = false;
        listener.c();
    }
}
