package com.talritec.chemicalequilibriumlite;

import android.content.DialogInterface;
import android.text.InputType;

/**
 *  Respond to a selection in the keyboard mode dialog: switch the input type
 *  of the fields and remember the selected item.
 */
class ModeDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ModeDialogListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Items follow keyboardNames. Other items change no input type but are still stored.
        if (item == 0) {
            activity.applyInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if (item == 1) {
            activity.applyInputType(InputType.TYPE_CLASS_TEXT);
        }
        else if (item == 2) {
            activity.applyInputType(InputType.TYPE_CLASS_PHONE);
        }
        activity.selectedKeyboard = item;
    }
}
