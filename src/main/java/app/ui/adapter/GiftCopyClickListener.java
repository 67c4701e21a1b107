/*
 * Forwards a tap on a gift row's copy area to onCopy with the holder's position and gift as bound
 * at tap time; without a listener the tap does nothing.
 */
package app.ui.adapter;

import android.view.View;

class GiftCopyClickListener implements View.OnClickListener {
    final GiftAdapter.GiftHolder holder;
    final GiftAdapter.GiftListener listener;

    GiftCopyClickListener(GiftAdapter.GiftHolder holder, GiftAdapter.GiftListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onCopy(holder.position, holder.gift);
    }
}
