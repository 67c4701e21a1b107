/*
 * Reports a long press on a letter row with its position, message and the row view. It always
 * returns true, so the press is consumed and no click follows, even without a listener.
 */
package app.ui.adapter;

import android.view.View;

class LetterLongClickListener implements View.OnLongClickListener {
    final LetterAdapter adapter;

    LetterLongClickListener(LetterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.listener != null) {
            LetterAdapter.LetterHolder holder = (LetterAdapter.LetterHolder) view.getTag();
            adapter.listener.onItemLongClick(holder.position, holder.letter,
                    view);
        }
        return true;
    }
}
