package com.talritec.chemicalequilibriumlite;

import android.view.View;

/**
 *  Listener that shows the interstitial advertisement when clicked.
 */
class ButtonClickListener implements View.OnClickListener  {

    final MainActivity activity;

    ButtonClickListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View view) {
        // The click only asks the activity to show the interstitial; it does not calculate.
        activity.showInterstitialAd();
    }
}
