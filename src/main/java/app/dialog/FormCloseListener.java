/*
 * Close-icon handler for FormDialog that only dismisses it, without calling the submit callback.
 */
package app.dialog;

import android.view.View;

class FormCloseListener implements View.OnClickListener {

    final FormDialog dialog;

    FormCloseListener(FormDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
