package com.talritec.chemicalequilibriumlite;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 *  Respond to the Done action of the on-screen keyboard.  Attempt to perform
 *  a calculation.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    final MainActivity activity;

    EditorActionListener(MainActivity activity) {this.activity = activity;}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action calculates, and it is consumed by returning true. A calculation
        // exception is reported through showErrorDialog, not rethrown.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                activity.readInput(R.id.calculator);
            } catch (Exception e) {
                activity.showErrorDialog();
            }
            handled = true;
        }
        return handled;
    }
}
