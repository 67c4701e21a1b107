/*
 * Lists notices newest first, in the same way as the letter list. Each inflated row keeps a holder
 * in its tag and gets click and long-click listeners that read that holder at tap time. getView
 * refreshes the holder's position and notice, then fills the two texts; no status changes the
 * colours here. removeItem drops a notice from the shared list and redraws.
 */
package app.ui.adapter;

import app.sdk.core.ResourceUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovan.usersdk.model.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private List<Notice> items;
    NoticeListener listener;

    public NoticeAdapter(List<Notice> items, NoticeListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Removal uses equals and takes the first match; rows are redrawn even when nothing was
     * removed.
     */
    public void removeItem(Notice item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Same reversed index as getView: with three notices, position 0 is index 2.
        return items != null ? items.get(items.size() - 1 - position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            NoticeHolder holder = new NoticeHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtil.getLayoutId(parent.getContext(),
                            "yyh_item_notify"), parent, false);
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil
                    .getViewId(parent.getContext(), "yyh_title"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtil
                    .getViewId(parent.getContext(), "yyh_time"));

            convertView.setTag(holder);
            convertView.setOnClickListener(new NoticeClickListener(this));
            convertView.setOnLongClickListener(new NoticeLongClickListener(this));
        }
        NoticeHolder holder = (NoticeHolder) convertView.getTag();
        // Must be set on every bind, because the listeners fetch position and item from this
        // holder.
        holder.position = position;
        // newest notices first
        holder.item = items.get(items.size() - 1 - position);
        holder.timeView.setText(holder.item.url);
        // A null or empty title falls back to "未命名标题" (untitled).
        if (TextUtils.isEmpty(holder.item.title)) {
            holder.titleView.setText("未命名标题");
        } else
            holder.titleView.setText(holder.item.title);
        return convertView;
    }

    static class NoticeHolder {
        int position;
        TextView titleView;
        TextView timeView;
        Notice item;

        private NoticeHolder() {}
    }

    public interface NoticeListener {
        void onItemClick(int position, Notice item);

        void onItemLongClick(int position, Notice item, View view);
    }
}
