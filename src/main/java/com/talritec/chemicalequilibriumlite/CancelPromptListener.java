package com.talritec.chemicalequilibriumlite;

import android.content.DialogInterface;

/**
 *  Respond to the Cancel button by cancelling the dialog.
 */
class CancelPromptListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelPromptListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // cancel() also notifies any cancel listener of the dialog before dismissing it.
        dialog.cancel();
    }
}
