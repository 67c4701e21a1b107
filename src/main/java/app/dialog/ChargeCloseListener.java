/*
 * Click handler that only dismisses the charge dialog; nothing else runs, so no charge result
 * reaches the game through this path.
 */
package app.dialog;

import android.view.View;

/**
 * Plain close for ChargeDialog, with no callback and no logging.
 */
class ChargeCloseListener implements View.OnClickListener {

    final ChargeDialog dialog;

    ChargeCloseListener(ChargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
