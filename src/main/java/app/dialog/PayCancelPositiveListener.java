/*
 * Positive-button handler for PayCancelDialog that passes the click to the callback if one is set;
 * it does not dismiss the dialog itself.
 */
package app.dialog;

import android.view.View;

class PayCancelPositiveListener implements View.OnClickListener {

    final PayCancelDialog owner;

    PayCancelPositiveListener(PayCancelDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onClick(v);
        }
    }
}
