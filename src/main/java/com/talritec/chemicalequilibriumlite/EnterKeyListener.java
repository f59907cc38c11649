/*
 * Runs the calculator input through the activity when the hardware Enter key is released, showing
 * the error dialog if reading throws; only that key event is reported as handled.
 */
package com.talritec.chemicalequilibriumlite;

import android.view.KeyEvent;
import android.view.View;

/**
 *  A listener for the enter key of the hardware keyboard.
 */
class EnterKeyListener implements View.OnKeyListener {

    final MainActivity activity;

    EnterKeyListener(MainActivity activity) {this.activity = activity;}

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Testing ACTION_UP alone gives one run per press, not one for the down event and another
        // for the up.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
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
