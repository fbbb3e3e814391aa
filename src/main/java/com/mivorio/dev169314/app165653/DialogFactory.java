/*
 * Builds alert dialogs that share a title and an OK button and differ only in their message text.
 */
package com.mivorio.dev169314.app165653;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds the screens' error dialogs.
 */
final class DialogFactory {

    private DialogFactory() {
    }

    /** The playback screen's error dialog. */
    static Dialog createErrorDialog(Context context) {
        // The dialog is returned but not shown, so the caller must show it.
        return build(context, R.string.error_dialog_message);
    }

    /** The web page screen's dialog for a page that failed to load. */
    static Dialog create(Context context) {
        return build(context, R.string.page_load_error_message);
    }

    private static Dialog build(Context context, int messageId) {
        // A null listener on OK means the button only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.error_dialog_title)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
