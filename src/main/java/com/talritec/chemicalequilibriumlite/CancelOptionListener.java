package com.talritec.chemicalequilibriumlite;

import android.content.DialogInterface;

/**
 *  Respond to the Cancel button by cancelling the dialog.
 */
class CancelOptionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelOptionListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // cancel() also notifies any cancel listener of the dialog before dismissing it.
        dialog.cancel();
    }
}
