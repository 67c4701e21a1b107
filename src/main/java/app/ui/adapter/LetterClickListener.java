/*
 * Reports a tap on a letter row with the position and message its holder last got from getView;
 * without a listener the tap is ignored.
 */
package app.ui.adapter;

import android.view.View;

class LetterClickListener implements View.OnClickListener {
    final LetterAdapter adapter;

    LetterClickListener(LetterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            LetterAdapter.LetterHolder holder = (LetterAdapter.LetterHolder) view.getTag();
            adapter.listener.onItemClick(holder.position, holder.letter);
        }
    }
}
