package com.talritec.chemicalequilibriumlite;

import com.google.android.gms.ads.AdListener;

/**
 *  Respond to the advertisement events: re-enable the calculate button or
 *  run the calculation.
 */
class AdEventListener extends AdListener {

    final MainActivity activity;

    AdEventListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onAdLoaded() {activity.calcButton.setEnabled(true);}

    /**
     * A failed load re-enables the calculate button, as onAdLoaded() does, so calculating stays
     * possible without an ad.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {activity.calcButton.setEnabled(true);}

    @Override
    public void onAdClosed() {
        activity.calculate();
    }
}
