package com.talritec.chemicalequilibriumlite;

import android.content.DialogInterface;

/**
 *  Respond to a selection in the keyboard mode dialog: switch the function keys
 *  and remember the selected item.
 */
class ModeDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ModeDialogListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Items map to key sets out of order: 0 selects set 2, 1 selects set 1, 2 selects set 3.
        // Other items change no keys but are still stored.
        if (item == 0) {
            activity.applyInputType(2);
        }
        else if (item == 1) {
            activity.applyInputType(1);
        }
        else if (item == 2) {
            activity.applyInputType(3);
        }
        activity.selectedKeyboard = item;
    }
}
