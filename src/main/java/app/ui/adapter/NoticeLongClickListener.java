/*
 * Reports a long press on a notice row with its position, notice and the row view. It always
 * returns true, so the press is consumed and no click follows, even without a listener.
 */
package app.ui.adapter;

import android.view.View;

class NoticeLongClickListener implements View.OnLongClickListener {
    final NoticeAdapter adapter;

    NoticeLongClickListener(NoticeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.listener != null) {
            NoticeAdapter.NoticeHolder holder = (NoticeAdapter.NoticeHolder) view.getTag();
            adapter.listener.onItemLongClick(holder.position, holder.item,
                    view);
        }
        return true;
    }
}
