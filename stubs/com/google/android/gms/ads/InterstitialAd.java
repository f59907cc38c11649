// Stand-in for the mobile-ads SDK's interstitial ad. There is no ad network here: a load completes
// at once with a blank ad, and showing the blank ad closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** Only a test's own call sets this; every load then fails. */
    public static boolean failLoads;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = !failLoads;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(3); // no ad to fill the request
        }
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which closes at once. */
    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
