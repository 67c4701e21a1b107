/*
 * Lists private messages newest first by reading the backing list from its end. Each inflated row
 * gets a holder in its tag, plus click and long-click listeners that read that holder when tapped.
 * So getView only refreshes the holder's position and message before restyling the row. The
 * listener field is package-visible for those listeners, and removeItem edits the same list and
 * redraws.
 */
package app.ui.adapter;

import app.sdk.core.ResourceUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovan.usersdk.model.PrivateMessage;

import java.util.List;

public class LetterAdapter extends BaseAdapter {

    private List<PrivateMessage> items;
    LetterListener listener;

    public LetterAdapter(List<PrivateMessage> items, LetterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Removes by equals, first match only; an absent item leaves the list unchanged, but the rows
     * are still redrawn.
     */
    public void removeItem(PrivateMessage item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Reversed index: with five messages, position 0 reads index 4 and position 4 reads index
        // 0, matching getView.
        return items != null ? items.get(items.size() - 1 - position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LetterHolder holder = new LetterHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtil.getLayoutId(parent.getContext(),
                            "yyh_item_letter"), parent, false);
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil
                    .getViewId(parent.getContext(), "yyh_title"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtil
                    .getViewId(parent.getContext(), "yyh_time"));

            // Attached only when the view is inflated. They stay correct on recycling because they
            // read the holder from the tag on each tap.
            convertView.setOnClickListener(new LetterClickListener(this));
            convertView.setOnLongClickListener(new LetterLongClickListener(this));

            convertView.setTag(holder);
        }
        LetterHolder holder = (LetterHolder) convertView.getTag();
        // Updating position and letter here is what keeps the click callbacks pointing at this
        // row's current message.
        holder.position = position;
        // newest letters first
        holder.letter = items.get(items.size() - 1 - position);
        // Status 1 greys both texts lighter; any other value uses the dark grey.
        if (holder.letter.status == 1) {
            holder.timeView.setTextColor(ResourceUtil.getColor(
                    holder.timeView.getContext(), "yyh_gray_light"));
            holder.titleView.setTextColor(ResourceUtil.getColor(
                    holder.timeView.getContext(), "yyh_gray_light"));
        } else {
            holder.timeView.setTextColor(ResourceUtil.getColor(
                    holder.timeView.getContext(), "yyh_gray_dark"));
            holder.titleView.setTextColor(ResourceUtil.getColor(
                    holder.timeView.getContext(), "yyh_gray_dark"));
        }
        holder.timeView.setText(holder.letter.link);
        // A null or empty subtitle shows "未命名标题" (untitled).
        if (TextUtils.isEmpty(holder.letter.subtitle)) {
            holder.titleView.setText("未命名标题");
        } else
            holder.titleView.setText(holder.letter.subtitle);
        return convertView;
    }

    static class LetterHolder {
        int position;
        TextView titleView;
        TextView timeView;
        PrivateMessage letter;

        private LetterHolder() {}
    }

    public interface LetterListener {
        void onItemClick(int position, PrivateMessage item);

        void onItemLongClick(int position, PrivateMessage item, View view);
    }
}
