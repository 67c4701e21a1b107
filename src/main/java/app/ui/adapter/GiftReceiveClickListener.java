/*
 * Forwards a tap on a gift row's action button as onReceive with the holder's current position and
 * gift; a null listener makes the tap a no-op.
 */
package app.ui.adapter;

import android.view.View;

class GiftReceiveClickListener implements View.OnClickListener {
    final GiftAdapter.GiftHolder holder;
    final GiftAdapter.GiftListener listener;

    GiftReceiveClickListener(GiftAdapter.GiftHolder holder, GiftAdapter.GiftListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onReceive(holder.position, holder.gift);
        }
    }
}
