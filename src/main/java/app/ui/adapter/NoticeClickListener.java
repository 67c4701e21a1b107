/*
 * Reports a tap on a notice row with the position and notice its holder last got from getView;
 * without a listener the tap is ignored.
 */
package app.ui.adapter;

import android.view.View;

class NoticeClickListener implements View.OnClickListener {
    final NoticeAdapter adapter;

    NoticeClickListener(NoticeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            NoticeAdapter.NoticeHolder holder = (NoticeAdapter.NoticeHolder) view.getTag();
            adapter.listener.onItemClick(holder.position, holder.item);
        }
    }
}
