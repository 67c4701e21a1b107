/*
 * Forwards taps on the real-name dialog's submit button to RealNameDialog.submit, which does all
 * the checking.
 */
package app.dialog;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final RealNameDialog dialog;

    SubmitClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.submit();
    }
}
