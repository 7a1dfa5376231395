package com.evvotra.callback;

import android.content.DialogInterface;

/**
 * Buttons of the alert built by AppController.showAlert.
 */
public interface OnButtonClick {
    void onPositiveButtonClicked(DialogInterface dialog);

    void onNegativeButtonClicked(DialogInterface dialog);
}
